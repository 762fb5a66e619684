package unnamed;

/** Browses the channel's entries (command 513): op 0 lists them, op 1 opens the picked one. */
public final class ListScreen extends SocialScreen {
    public static final int COMMAND = 513;

    public ListScreen() {
        super("浏览");
    }

    protected Packet load() {
        return request((byte) 0, 0);
    }

    protected Packet pick(int index) {
        return request((byte) 1, ids[index]);
    }

    private static Packet request(byte op, int id) {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(op);
        packet.writeInt(id);
        return packet;
    }
}
