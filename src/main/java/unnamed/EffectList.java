package unnamed;

public final class EffectList {
    // --- Fields ---
    private byte count;
    private EffectEntry[] groups;
    private boolean headerShown;

    public EffectList(Packet packet) {
        count = packet.readByte();
        groups = new EffectEntry[count];
        for (int i = 0; i < count; i++) {
            groups[i] = new EffectEntry(this, packet);
        }
    }

    // --- Methods ---

    public final StringBuffer appendEffects(StringBuffer buffer, byte targetId) {
        headerShown = true;
        buffer.append("/m");
        int i = 2;
        for (int k = 0; k < count; k++) {
            i = EffectEntry.appendEntries(groups[k], buffer, targetId, i);
        }
        return buffer;
    }

    static boolean isHeaderShown(EffectList list) {
        return list.headerShown;
    }

    static void setHeaderShown(EffectList list, boolean shown) {
        list.headerShown = false;
    }
}
