/*
 * Holds two extra item positions; positions outside 0 and 1 read as empty, and writes to them are
 * ignored.
 */
package unnamed;

/** A character's two extra item slots (positions 0 and 1). */
public final class ExtraSlots {
    private final InventoryItem[] items = new InventoryItem[2];

    public final InventoryItem get(short position) {
        return position >= 0 && position < items.length ? items[position] : null;
    }

    public final void set(short position, InventoryItem item) {
        if (position >= 0 && position < items.length) {
            items[position] = item;
        }
    }

    /**
     * Goes through set, so bad positions are ignored here too.
     */
    public final void remove(short position) {
        set(position, null);
    }
}
