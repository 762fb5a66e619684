/*
 * Keeps a fixed-capacity list of items packed at the front of an array, with size counting the
 * filled slots. Adding places an item at the end, or merges a hidden item into an entry with the
 * same id. Reducing a count to zero removes the item and shifts later ones down so the list stays
 * packed. Lookups scan only the first size slots, except indexOfItem, which scans the whole
 * capacity.
 */
package unnamed;

public class Inventory {
    // --- Fields ---
    private InventoryItem[] items;
    /**
     * Number of filled slots at the front of items; add and append never raise it past capacity.
     */
    protected short size;
    private short capacity;

    public Inventory(short capacity) {
        this.capacity = capacity;
        this.items = new InventoryItem[this.capacity];
    }

    /**
     * Leaves items null, capacity 0 and size 0.
     */
    protected Inventory() {
    }

    // --- Methods ---

    public final void clear() {
        for (int i = 0; i < this.size; i++) {
            this.items[i] = null;
        }
        // Only the first size slots are nulled before size returns to 0.
        this.size = 0;
    }

    public final boolean add(InventoryItem item) {
        if (item == null) {
            return false;
        }

        // Merge with an existing entry of the same id
        if (item.info.isConcealed()) {
            // Merging only happens for items whose info reports hidden; the first item with the
            // same id absorbs the count, and the new object is not stored.
            for (int i = 0; i < this.size; i++) {
                InventoryItem existing = this.items[i];
                if (existing.info.getId() == item.info.getId()) {
                    int newCount = (this.items[i].getCount() + item.getCount());
                    // The sum is cast to a byte, so 100 plus 50 is stored as -106.
                    existing.count = (byte) newCount;
                    return true;
                }
            }
        }

        // Add at end
        if (this.size < this.capacity) {
            this.items[this.size] = item;
            this.size++;
            return true;
        }
        // Returns false when the inventory is full.
        return false;
    }

    public final void append(InventoryItem item) {
        // Unlike add, a full inventory drops the item without reporting it.
        if (this.size < this.capacity) {
            this.items[this.size] = item;
            this.size++;
        }
    }

    public final InventoryItem getItem(int index) {
        if (index < 0 || index >= this.size) {
            return null;
        }
        return this.items[index];
    }

    public final InventoryItem findById(short id) {
        for (int i = 0; i < this.size; i++) {
            if (this.items[i] == null) {
                continue;
            }
            InventoryItem item = this.items[i];
            if (item.info.getId() == id) {
                return this.items[i];
            }
        }
        return null;
    }

    public final InventoryItem findByDescription(String description) {
        return findByDescriptionAndCount(description, (byte) 1);
    }

    /**
     * A minCount of 1 or less matches any count; otherwise the count must be at least
     * minCount.
     */
    public final InventoryItem findByDescriptionAndCount(String description, byte minCount) {
        for (int i = 0; i < this.size; i++) {
            if (this.items[i].info.getDescription().equals(description) &&
                (minCount <= 1 || this.items[i].getCount() >= minCount)) {
                return this.items[i];
            }
        }
        return null;
    }

    public final void replaceById(short id, InventoryItem item) {
        for (int i = 0; i < this.size; i++) {
            if (this.items[i] == null) {
                continue;
            }
            InventoryItem existing = this.items[i];
            if (existing.info.getId() == id) {
                this.items[i] = item;
                return;
            }
        }
        // If not found, append
        this.append(item);
    }

    public final void setItem(int index, InventoryItem item) {
        // Writes directly, without bounds checks and without changing size, so an index at or past
        // size stays invisible to getItem.
        this.items[index] = item;
    }

    public final boolean reduceById(short id, int amount) {
        for (int i = 0; i < this.size; i++) {
            InventoryItem item = this.items[i];
            if (item.info.getId() == id) {
                return this.reduceAt(i, amount);
            }
        }
        return false;
    }

    public final boolean removeById(short id) {
        // Reduces by 99, so an item is removed only when its count is 99 or less; a count of 120
        // drops to 21.
        return this.reduceById(id, 99);
    }

    public final boolean reduceAt(int index, int amount) {
        if (index < 0 || index >= this.size) {
            return false;
        }

        int newCount = this.items[index].getCount() - amount;
        // A negative result is clamped to 0, which then triggers removal.
        this.items[index].count = (byte) (newCount < 0 ? 0 : newCount);

        if (this.items[index].getCount() <= 0) {
            this.items[index] = null;
            this.size--;
            // Shift entries down
            for (int i = index; i < this.size; i++) {
                this.items[i] = this.items[i + 1];
                this.items[i + 1] = null;
            }
        }

        return true;
    }

    public final boolean removeAt(int index) {
        return this.reduceAt(index, 99);
    }

    public final short getSize() {
        return this.size;
    }

    public final Inventory filter(ItemFilter filter) {
        // The result's capacity equals the current size. Each item is a copy sharing the same
        // info, and add may merge hidden items, so the result can hold fewer entries.
        Inventory result = new Inventory(this.size);
        for (int i = 0; i < this.size; i++) {
            InventoryItem copy = this.getItem(i).copy();
            if (filter != null) {
                if (filter.accepts(copy)) {
                    result.add(copy);
                }
            } else {
                result.add(copy);
            }
        }
        return result;
    }

    public final int indexOfItem(int unused1, int subKind, int unused2) {
        // Scans every slot up to capacity, skipping nulls, and returns the first index whose info
        // has kind 10 and the given subKind; the first and third arguments are ignored.
        for (int i = 0; i < this.capacity; i++) {
            if (this.items[i] == null) {
                continue;
            }
            InventoryItem item = this.items[i];
            if (item.info.getKind() == 10 && item.info.getSubKind() == subKind) {
                return i;
            }
        }
        // -2 marks a zero-capacity inventory and -1 any other miss.
        if (this.capacity == 0) {
            return -2;
        }
        return -1;
    }

    public final short getCapacity() {
        return this.capacity;
    }
}
