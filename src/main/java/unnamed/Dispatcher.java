package unnamed;

/** The player's bag: the one Inventory every screen reads and the lists filtered from it. */
public final class Dispatcher {
    private static Dispatcher instance;

    private Inventory inventory = new Inventory((short) 0);

    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public static Inventory getInventory() {
        return getInstance().inventory;
    }

    /** A short capacity, a short count, then count item records. */
    public final void load(Packet packet) {
        short capacity = packet.readShort();
        int count = packet.readShort();
        Inventory list = new Inventory(capacity);
        for (int i = 0; i < count; i++) {
            list.append(InventoryItem.read(packet));
        }
        inventory = list;
    }

    /** Copies of the bag's items that the filter accepts (all of them for a null filter). */
    public final Inventory createList(ItemFilter filter) {
        return inventory.filter(filter);
    }

    public final void replaceItem(short id, InventoryItem item) {
        inventory.replaceById(id, item);
    }

    /** Takes the item out of the bag while a request about it (an equip) is pending. */
    public final void reserve(short id) {
        InventoryItem item = inventory.findById(id);
        if (item != null) {
            inventory.reduceById(id, item.getCount());
        }
    }

    /** Puts back an item that reserve took out, when its request was refused. */
    public final void release(InventoryItem item) {
        if (item != null && inventory.findById(item.info.getId()) == null) {
            inventory.add(item);
        }
    }
}
