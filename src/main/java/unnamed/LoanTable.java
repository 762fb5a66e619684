package unnamed;

/** The loans on offer: each group is an amount in gold with its terms. */
public final class LoanTable {
    private int[] groupIds = new int[0];
    private LoanTerm[][] terms = new LoanTerm[0][];

    /** byte n groups, each int amount, byte m terms of (int id, short days, int principal, int interest). */
    public static LoanTable read(Packet p) {
        LoanTable t = new LoanTable();
        byte n = p.readByte();
        t.groupIds = new int[n];
        t.terms = new LoanTerm[n][];
        for (int i = 0; i < n; ++i) {
            t.groupIds[i] = p.readInt();
            t.terms[i] = new LoanTerm[p.readByte()];
            for (int j = 0; j < t.terms[i].length; ++j) {
                LoanTerm term = new LoanTerm();
                term.id = p.readInt();
                term.days = p.readShort();
                term.principal = p.readInt();
                term.interest = p.readInt();
                t.terms[i][j] = term;
            }
        }
        return t;
    }

    public final int[] getGroupIds() {
        return groupIds;
    }

    /** The terms of the group with this id; none for an unknown id. */
    public final LoanTerm[] getItems(int groupId) {
        for (int i = 0; i < groupIds.length; ++i) {
            if (groupIds[i] == groupId) {
                return terms[i];
            }
        }
        return new LoanTerm[0];
    }
}
