package unnamed;

/**
 * A status or effect queued by BattleEffects for its targets. resolveTurn hands value to
 * SkillEffectHandler as the effect's length and duration as its strength, so create keeps the
 * strength given second and the length given third in those fields.
 */
public final class PendingAction {
    public short type;
    /** Length in milliseconds (SkillEffectHandler's earnRate). */
    public int value;
    /** Strength (SkillEffectHandler's sub). */
    public int duration;
    public byte level;
    /** 3 = the caster, else the target. */
    public byte recipient;
    public byte source;

    private PendingAction() {
    }

    public static PendingAction create(short type, int amount, int length, byte level, byte recipient, byte source) {
        PendingAction p = new PendingAction();
        p.type = type;
        p.duration = amount;
        p.value = length;
        p.level = level;
        p.recipient = recipient;
        p.source = source;
        return p;
    }
}
