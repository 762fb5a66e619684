package unnamed;

/** One entry of the entry shop, or the reward a loot item shows: texts, price and its badge. */
public final class ShopEntry {
    public short id;
    public String name;
    public String description;
    public int cost;
    public NumberLabel animation;
    public IconSprite image;
    public SkillPanel panel;

    /** String name, String description, String label text, String icon name. */
    public static ShopEntry read(Packet packet) {
        ShopEntry e = new ShopEntry();
        e.name = packet.readString();
        e.description = packet.readString();
        e.animation = new NumberLabel(true, (byte) 1, packet.readString());
        e.image = new IconSprite(true, (byte) 10, packet.readString());
        return e;
    }
}
