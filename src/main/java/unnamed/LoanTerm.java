package unnamed;

/** One loan term of an amount: its id, days, the gold due at the end and the coins pledged. */
public final class LoanTerm {
    public int id;
    public short days;
    public int principal;
    public int interest;
}
