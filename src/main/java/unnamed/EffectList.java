/*
 * Owns the effect groups read from one packet and renders the ones matching a target id into a
 * tooltip buffer, numbering lines across groups and writing the shared header only before the
 * first line.
 */
package unnamed;

public final class EffectList {
    // --- Fields ---
    private byte count;
    private EffectEntry[] groups;
    private boolean headerPending;

    public EffectList(Packet packet) {
        count = packet.readByte();
        groups = new EffectEntry[count];
        for (int i = 0; i < count; i++) {
            groups[i] = new EffectEntry(this, packet);
        }
    }

    // --- Methods ---

    public final StringBuffer appendEffects(StringBuffer buffer, byte targetId) {
        // Reset before each render so the header appears again, written by the first entry that
        // matches.
        headerPending = true;
        buffer.append("/m");
        // Numbering starts at 2 and is passed through each group's return value.
        int i = 2;
        for (int k = 0; k < count; k++) {
            i = EffectEntry.appendEntries(groups[k], buffer, targetId, i);
        }
        return buffer;
    }

    static boolean isHeaderPending(EffectList list) {
        return list.headerPending;
    }

    static void setHeaderPending(EffectList list, boolean pending) {
        list.headerPending = false;
    }
}
