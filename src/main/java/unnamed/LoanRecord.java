package unnamed;

/**
 * The player's loan: count 0 for none; the gold borrowed (principal), the gold due (total), the
 * coins pledged (repaid) and the time left, counted down from when the reply arrived.
 */
public final class LoanRecord {
    public int count;
    public int principal;
    public int total;
    public int repaid;
    public boolean overdue;
    public int daysLeft;
    public int hoursLeft;
    public int minutesLeft;
    private long dueTime;

    /** byte count; with a loan int principal, int total, int pledged, int minutes left. */
    public static LoanRecord read(Packet p) {
        LoanRecord r = new LoanRecord();
        r.count = p.readByte();
        if (r.count > 0) {
            r.principal = p.readInt();
            r.total = p.readInt();
            r.repaid = p.readInt();
            r.dueTime = System.currentTimeMillis() + p.readInt() * 60000L;
            r.refresh();
        }
        return r;
    }

    /** Recomputes the time left; at zero the loan is overdue. */
    public final void refresh() {
        long left = (dueTime - System.currentTimeMillis()) / 60000L;
        overdue = count == 0 || left <= 0;
        if (left < 0) {
            left = 0;
        }
        daysLeft = (int) (left / 1440);
        hoursLeft = (int) (left / 60 % 24);
        minutesLeft = (int) (left % 60);
    }
}
