package unnamed;

/** The channel kind the server knows each of GridScreen's slots 1 to 5 by, indexed by slot - 1. */
public final class SlotKinds {
    public static final byte[] BY_SLOT = { 1, 2, 3, 4, 5 };

    private SlotKinds() {
    }
}
