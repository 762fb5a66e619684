package unnamed;

/** One place of an actor's item bar: the item and its cooldown. */
public final class ItemSlot {
    public ItemData item;
    /** The shortcut bar place (0..5) this slot sits in. */
    public byte index;
    /** Cooldown length in milliseconds; 0 takes the item's own. */
    public int cooldown;
    private int remaining;

    public ItemSlot(ItemData item) {
        this.item = item;
    }

    /** Starts the cooldown. */
    public final void use() {
        remaining = cooldown;
    }

    public final void update() {
        if (remaining > 0) {
            remaining -= MonsterList.TICK_MILLIS;
        }
    }

    public final boolean isReady() {
        return item != null && remaining <= 0;
    }
}
