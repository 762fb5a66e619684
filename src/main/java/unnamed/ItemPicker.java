package unnamed;

/** The items attached out of the bag (special equipment): kept apart from the bag once attached. */
public final class ItemPicker {
    private static ItemPicker instance;

    private final ItemList2 items = new ItemList2((short) 20);

    public static ItemPicker getInstance() {
        if (instance == null) {
            instance = new ItemPicker();
        }
        return instance;
    }

    public final void add(InventoryItem item) {
        items.add(item);
    }
}
