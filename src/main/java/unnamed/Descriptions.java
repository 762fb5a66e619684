package unnamed;

/** Names of the twelve equipment grid slots (column * 6 + row). */
public final class Descriptions {
    public static final String[] slotNames = { "头部", "项链", "肩部", "胸甲", "武器", "腿部",
            "手套", "披风", "戒指", "戒指", "副手", "未开放" };

    private Descriptions() {
    }
}
