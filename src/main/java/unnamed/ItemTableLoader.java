package unnamed;

/** Boot step 2: reads the item table (/data/items.txt). */
public final class ItemTableLoader {
    private ItemTableLoader() {
    }

    public static void init() {
        ItemTable.getInstance();
    }
}
