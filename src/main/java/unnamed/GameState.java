package unnamed;

/** A player's record: class and the stats that item requirements are checked against. */
public final class GameState {
    private static final String[] CLASS_NAMES = {
        "\u65e0", "\u6218\u58eb", "\u6cd5\u5e08", "\u5f13\u624b", "\u523a\u5ba2", "\u7267\u5e08"
    };
    // Indexed by faction (or job) number; other numbers are white.
    private static final int[] COLORS = {
        0xFFFFFF, 0xFF6600, 0x33CCFF, 0x66FF33, 0xFF33CC, 0xFFFF00
    };

    public byte classId;
    public int damageStat;
    public int defenseStat;

    public static String className(int classId) {
        if (classId >= 0 && classId < CLASS_NAMES.length) {
            return CLASS_NAMES[classId];
        }
        return new StringBuffer("\u804c\u4e1a").append(classId).toString();
    }

    public static int colorOf(byte faction) {
        if (faction >= 0 && faction < COLORS.length) {
            return COLORS[faction];
        }
        return 0xFFFFFF;
    }
}
