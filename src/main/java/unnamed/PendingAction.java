package unnamed;

/**
 * A status or effect queued by BattleEffects for its targets. resolveTurn hands length and
 * strength to SkillEffectHandler; create takes the strength second and the length third.
 */
public final class PendingAction {
    public short type;
    /** Length in milliseconds. */
    public int length;
    public int strength;
    public byte level;
    /** 3 = the caster, else the target. */
    public byte recipient;
    public byte source;

    private PendingAction() {
    }

    public static PendingAction create(short type, int strength, int length, byte level, byte recipient, byte source) {
        PendingAction p = new PendingAction();
        p.type = type;
        p.strength = strength;
        p.length = length;
        p.level = level;
        p.recipient = recipient;
        p.source = source;
        return p;
    }
}
