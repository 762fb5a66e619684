package unnamed;

/** Attaches items out of the bag into the own character's extra slots, which the character screen shows. */
public final class ItemPicker {
    private static ItemPicker instance;

    public static ItemPicker getInstance() {
        if (instance == null) {
            instance = new ItemPicker();
        }
        return instance;
    }

    /** Into the first empty extra slot, where the server puts it. */
    public final void add(InventoryItem item) {
        ExtraSlots slots = GameSession.getInstance().getCharacter().getExtraSlots();
        slots.set(slots.get((short) 0) == null ? (short) 0 : (short) 1, item);
    }
}
