package unnamed;

/**
 * A character's worn equipment (slots 1 to 12), its look, and the set effects of the worn items;
 * getInstance() is the own character's, which also keeps the fire setting.
 */
public final class GameConfig {
    private static GameConfig instance;

    private final InventoryItem[] slots = new InventoryItem[13];
    public int lookId;
    public int lookColor;
    private EffectList effects;
    private boolean manualFire;

    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /** Off: the hero keeps attacking its target by itself. */
    public final boolean isManualFire() {
        return manualFire;
    }

    public final void setManualFire(boolean manual) {
        manualFire = manual;
    }

    public final InventoryItem getItem(byte slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    /** Puts item in slot; source is where it came from (1 the bag). */
    public final void equip(byte slot, byte source, InventoryItem item) {
        if (slot >= 0 && slot < slots.length) {
            slots[slot] = item;
        }
    }

    public final void unequip(byte slot) {
        if (slot >= 0 && slot < slots.length) {
            slots[slot] = null;
        }
    }

    /** The set effects of the worn items, or null before they are known. */
    public final EffectList getEffects() {
        return effects;
    }

    public final void setEffects(EffectList effects) {
        this.effects = effects;
    }
}
