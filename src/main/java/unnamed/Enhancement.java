package unnamed;

/** The enhancement part of an item record: the gear's level, or a material's effect and the key it sends. */
public final class Enhancement {
    public int level;
    /** null when the material names no effect of its own. */
    public String effectText;
    public String effectKey;

    /** int level, String effectText ("" for none), String effectKey. */
    public static Enhancement read(Packet packet) {
        Enhancement e = new Enhancement();
        e.level = packet.readInt();
        String text = packet.readString();
        e.effectText = text.length() == 0 ? null : text;
        e.effectKey = packet.readString();
        return e;
    }
}
