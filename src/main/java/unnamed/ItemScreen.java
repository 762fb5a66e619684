package unnamed;

/** The character tabs' page right of the bag, which opens it; left returns to the bag. */
public final class ItemScreen extends TabPage {

    public ItemScreen() {
        super(null, 2, 98, 1, null);
    }
}
