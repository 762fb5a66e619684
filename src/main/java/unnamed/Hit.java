package unnamed;

/** One hit or heal waiting on its target's MonsterList: kind 0 hit points, 1 energy. */
public final class Hit {
    public final MobileActor target;
    private byte kind;
    private boolean critical;
    /** Negative heals. */
    private int amount;

    public Hit(MobileActor target, byte kind, boolean critical, int amount) {
        this.target = target;
        this.kind = kind;
        this.critical = critical;
        this.amount = amount;
    }

    public final int getAmount() {
        return amount;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final byte getKind() {
        return kind;
    }

    public final boolean isCritical() {
        return critical;
    }
}
