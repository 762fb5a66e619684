package unnamed;

import java.util.Vector;

/**
 * An actor's item bar with its selected slot, and the actor's reaction when its target is an
 * enemy: use the first ready item, else attack.
 */
public final class SoundPlayer {
    private final MobileActor owner;
    private ItemSlot[] slots = new ItemSlot[0];
    private int selected;
    private final Vector targets = new Vector(4, 2);
    /** Reach of an area use around its first target, in pixels. */
    private static final int AREA = 48;

    public SoundPlayer(MobileActor owner) {
        this.owner = owner;
    }

    public final void setItems(ItemData[] items) {
        selected = 0;
        if (items == null) {
            slots = new ItemSlot[0];
            return;
        }
        slots = new ItemSlot[items.length];
        for (int i = 0; i < items.length; i++) {
            slots[i] = new ItemSlot(items[i]);
        }
    }

    /** Uses slots as the bar, shared with their owner; a null place is empty. */
    public final void setSlots(ItemSlot[] slots) {
        this.slots = slots;
    }

    public final void update() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].update();
            }
        }
    }

    /** The selected slot when it holds a ready item, else null. */
    public final ItemSlot getSelected() {
        if (selected < slots.length && slots[selected] != null && slots[selected].isReady()) {
            return slots[selected];
        }
        return null;
    }

    public final void select(int slot) {
        selected = slot;
    }

    public final boolean hasItem(int slot) {
        return slot >= 0 && slot < slots.length && slots[slot] != null && slots[slot].item != null;
    }

    /**
     * Chooses the targets of one use: first, then for a mode above 1 the enemies nearest to it
     * within AREA pixels, mode targets in all.
     */
    public final Vector chooseTargets(MobileActor first, int mode) {
        targets.removeAllElements();
        targets.addElement(first);
        if (mode > 1 && first != owner) {
            Vector near = GameContext.getInstance().findEnemies(owner, first, AREA);
            for (int i = 0; i < near.size() && targets.size() < mode; i++) {
                if (near.elementAt(i) != first) {
                    targets.addElement(near.elementAt(i));
                }
            }
        }
        return targets;
    }

    /** Whether actor is one of the targets chosen last. */
    public final boolean contains(MobileActor actor) {
        return targets.contains(actor);
    }

    public final void trigger() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].isReady()) {
                selected = i;
                owner.handleKey(99);
                return;
            }
        }
        owner.handleKey(8);
    }
}
