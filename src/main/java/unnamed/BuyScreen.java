package unnamed;

/** The trade tabs' first page (buy), opened from consignment (tab 1); right returns there. */
public final class BuyScreen extends TabPage {
    /** The trade tabs: buy, consign, sell. */
    public static final byte[] tabCodes = { 22, 23, 24 };

    public BuyScreen() {
        super(tabCodes, 0, 99, 1, "暂无可购买的物品");
    }
}
