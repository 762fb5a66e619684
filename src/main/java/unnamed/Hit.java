package unnamed;

/** One hit or heal waiting on its target's MonsterList: kind 0 hit points, 1 energy. */
public final class Hit {
    public final MobileActor target;
    private byte kind;
    private boolean critical;
    /** Negative heals. */
    private int amount;
    /** 0 hit, 1 missed, 2 dodged. */
    public int result;
    private boolean displayed = true;
    /** Actor types (Actor.getType) of the one hit and the one hitting. */
    private byte targetType, sourceType;

    /** A hit point hit of 0 on target, filled in by the caller. */
    public Hit(MobileActor target) {
        this.target = target;
    }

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

    public final void setCritical(boolean critical) {
        this.critical = critical;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    /** False for hits applied without a number over the actor (drains). */
    public final boolean isDisplayed() {
        return displayed;
    }

    public final void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public final void setTargetType(byte type) {
        targetType = type;
    }

    public final void setSourceType(byte type) {
        sourceType = type;
    }
}
