package unnamed;

/** One page of the entry shop. */
public final class ShopList {
    public int size;
    public ShopEntry[] entries = new ShopEntry[0];

    /** byte n, then n times: short id, int cost, then a ShopEntry record. */
    public static ShopList read(Packet packet) {
        ShopList list = new ShopList();
        list.size = packet.readByte();
        list.entries = new ShopEntry[list.size];
        for (int i = 0; i < list.size; i++) {
            short id = packet.readShort();
            int cost = packet.readInt();
            ShopEntry e = ShopEntry.read(packet);
            e.id = id;
            e.cost = cost;
            list.entries[i] = e;
        }
        return list;
    }
}
