package unnamed;

/** A deposit period in days and its rate in hundredths of a percent (350 is 3.5%). */
public final class DepositTerm {
    public short period;
    public int rate;
}
