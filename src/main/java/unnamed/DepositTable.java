package unnamed;

/** The deposit periods on offer. */
public final class DepositTable {
    public DepositTerm[] entries = new DepositTerm[0];

    /** byte n, then n of (short period, int rate). */
    public static DepositTable read(Packet p) {
        DepositTable t = new DepositTable();
        t.entries = new DepositTerm[p.readByte()];
        for (int i = 0; i < t.entries.length; ++i) {
            DepositTerm e = new DepositTerm();
            e.period = p.readShort();
            e.rate = p.readInt();
            t.entries[i] = e;
        }
        return t;
    }
}
