package unnamed;

/** The link bonus of an item, shown as base+bonus. */
public final class LinkInfo {
    public int base;
    public int bonus;

    public LinkInfo(Packet packet) {
        base = packet.readInt();
        bonus = packet.readInt();
    }
}
