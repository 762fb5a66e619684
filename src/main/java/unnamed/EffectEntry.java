/*
 * Parses one group of effect lines from a packet and renders it into a caller's buffer. The
 * constructor reads byte ids, then for each entry a kind, an effect id and an argument list.
 * appendEntries writes every entry of the group when its ids contain the requested id, and uses
 * the owning EffectList's flag to write the header once per render.
 */
package unnamed;

final class EffectEntry {
    // --- Fields ---
    private byte idCount;
    private byte[] ids;
    /**
     * The kinds, effectIds, argCounts and args arrays are parallel, all sized by this count, and
     * index l refers to the same entry in each.
     */
    private byte entryCount;
    private byte[] kinds;
    private short[] effectIds;
    private byte[] argCounts;
    private int[][] args;
    private EffectList owner;

    EffectEntry(EffectList owner, Packet packet) {
        this.owner = owner;
        idCount = packet.readByte();
        ids = new byte[idCount];
        for (int i = 0; i < idCount; i++) {
            ids[i] = packet.readByte();
        }
        entryCount = packet.readByte();
        kinds = new byte[entryCount];
        effectIds = new short[entryCount];
        argCounts = new byte[entryCount];
        args = new int[entryCount][];
        for (int i = 0; i < entryCount; i++) {
            kinds[i] = packet.readByte();
            effectIds[i] = packet.readShort();
            argCounts[i] = packet.readByte();
            args[i] = packet.readInts(argCounts[i]);
        }
    }

    static int appendEntries(EffectEntry entry, StringBuffer buffer, byte id, int start) {
        int k = start;
        // Only the first matching id matters, because the method returns after rendering all
        // entries once, so duplicate ids do not repeat them.
        for (int j = 0; j < entry.idCount; j++) {
            if (entry.ids[j] != id) {
                continue;
            }
            for (int l = 0; l < entry.entryCount; l++) {
                // Kind 0 uses 0x6A6C6A and any other kind uses 0x908858, the header's color.
                int color = (entry.kinds[l] == 0) ? 0x6A6C6A : 0x908858;
                if (EffectList.isHeaderPending(entry.owner)) {
                    buffer.append("/m");
                    buffer.append(MarkupText.coloredRgb(0x908858, Colors.effectsHeader));
                    EffectList.setHeaderPending(entry.owner, false);
                }
                String text = SkillEffectHandler.describeEffect(entry.effectIds[l], entry.args[l]);
                buffer.append("/m");
                // k carries on across groups: starting at 2 with three entries gives "(2", "(3"
                // and "(4", and returns 5 for the next group.
                String numbered = new StringBuffer("(").append(k).append(Colors.effectIndexSeparator).append(text).toString();
                k++;
                buffer.append(MarkupText.coloredRgb(color, numbered));
            }
            return k;
        }
        return k;
    }
}
