package unnamed;

/** The read side of a packet, as the record readers take it. */
public interface ReadableData {
    byte readByte();

    short readShort();

    int readInt();

    String readString();
}
