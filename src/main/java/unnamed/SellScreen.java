package unnamed;

/** The trade tabs' last page (sell), opened from consignment (tab 1); left returns there. */
public final class SellScreen extends TabPage {

    public SellScreen() {
        super(BuyScreen.tabCodes, 2, 98, 1, "暂无可出售的物品");
    }
}
