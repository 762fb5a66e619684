package unnamed;

/** The character tabs' last page, right of the skill tree; left returns to the tree. */
public final class ShopScreen extends TabPage {

    public ShopScreen() {
        super(GuildPage.sequence, 4, 98, 3, null);
    }
}
