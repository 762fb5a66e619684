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
    /** Strength and vitality, which an item's requirements name (Colors.damageRequirementLabel). */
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

    /** The colour of a rarity or quality index (InventoryItem's palette); white outside it. */
    public static int rarityColor(byte index) {
        return index >= 0 && index < InventoryItem.palette.length ? InventoryItem.palette[index] : 0xFFFFFF;
    }

    private static final String[] LEVELS = { "幼年", "成长", "成年", "精英", "传说" };
    private static final String[] RATINGS = { "普通", "优秀", "杰出", "卓越", "完美" };

    public static String levelText(byte level) {
        return level >= 0 && level < LEVELS.length ? LEVELS[level] : String.valueOf(level);
    }

    public static String ratingText(byte rating) {
        return rating >= 0 && rating < RATINGS.length ? RATINGS[rating] : String.valueOf(rating);
    }

    /** Name, badge, job, emblem, level. */
    public String name = "";
    public byte badge;
    public short emblem;
    public int level = 1;
    public byte job = 1;
    public int experience;
    public int nextLevelExperience = 100;
    public int strength, intelligence, agility, vitality;
    /** Free attribute points; then the skill points of the normal and expert pages. */
    public int statPoints;
    public int skillPoints, expertSkillPoints;
    private boolean expert;

    public final boolean isExpert() {
        return expert;
    }

    /**
     * String name, byte badge, byte job, short emblem, byte level, int experience, int experience
     * of the next level, four shorts strength, intelligence, agility, vitality, short free points,
     * short skill points, short expert skill points, boolean expert.
     */
    public final void read(Packet p) {
        name = p.readString();
        badge = p.readByte();
        job = p.readByte();
        classId = job;
        emblem = p.readShort();
        level = p.readByte();
        experience = p.readInt();
        nextLevelExperience = p.readInt();
        damageStat = strength = p.readShort();
        intelligence = p.readShort();
        agility = p.readShort();
        defenseStat = vitality = p.readShort();
        statPoints = p.readShort();
        skillPoints = p.readShort();
        expertSkillPoints = p.readShort();
        expert = p.readBoolean();
    }
}
