package unnamed;

/**
 * A person row of the social lists: the player list (profession, level, quality, marks, type)
 * and ActionScreen's lists (description, rarity, group key, online flag, value text).
 */
public final class ListRow {
    public int id;
    public String name = "";
    public byte profession;
    public short level;
    public byte quality;
    public byte marked;
    public byte highlighted;
    public byte type;
    public int description;
    public byte rarity;
    public byte ownerKey;
    public byte equipped;
    public String valueText = "";

    /** The ActionScreen row: id, name, level, rarity, group key, online flag, value text. */
    public static ListRow readRow(Packet p) {
        ListRow row = new ListRow();
        row.id = p.readInt();
        row.name = p.readString();
        row.description = p.readInt();
        row.rarity = p.readByte();
        row.ownerKey = p.readByte();
        row.equipped = p.readByte();
        row.valueText = p.readString();
        return row;
    }

    /** The player-list row: id, name, profession, level, quality, marked, highlighted, type. */
    public static ListRow readPerson(Packet p) {
        ListRow row = new ListRow();
        row.id = p.readInt();
        row.name = p.readString();
        row.profession = p.readByte();
        row.level = p.readShort();
        row.quality = p.readByte();
        row.marked = p.readByte();
        row.highlighted = p.readByte();
        row.type = p.readByte();
        return row;
    }
}
