package unnamed;

/**
 * One status on an actor (id, value, remaining time), and the static calls that put a status on
 * an actor's MonsterList, replacing one with the same id.
 */
public final class EffectSender {
    public short id;
    public int value;
    /** Remaining milliseconds; 0 or less lasts until removed. */
    public int duration;
    public int rate;
    public boolean flag;
    public byte level;
    /** The status whose ending removes this one (0 none). */
    public int sourceStatus;
    public byte charIndex;
    /** The actor that caused it, or null. */
    public MobileActor source;
    /** Milliseconds run since the last damage of a status that harms over time. */
    public int elapsed;

    private EffectSender() {
    }

    /** An item's stat effect on its wearer. */
    public static void apply(MobileActor target, short id, int value, int duration, byte level) {
        put(target, null, id, duration, value, 0, false, level, 0, (byte) 0);
    }

    public static void send(MobileActor affected, MobileActor actor, short id, int duration, int value,
            int rate, boolean flag, byte level, int sourceStatus, byte charIndex) {
        put(affected, actor, id, duration, value, rate, flag, level, sourceStatus, charIndex);
    }

    public static void send(MobileActor affected, short id, int duration, int value, int rate,
            boolean flag, byte level, int sourceStatus, byte charIndex) {
        put(affected, null, id, duration, value, rate, flag, level, sourceStatus, charIndex);
    }

    private static void put(MobileActor affected, MobileActor actor, short id, int duration, int value,
            int rate, boolean flag, byte level, int sourceStatus, byte charIndex) {
        MonsterList list = affected.getMonsterList();
        if (list == null) {
            return;
        }
        list.putStatus(create(actor, id, duration, value, rate, flag, level, sourceStatus, charIndex));
    }

    static EffectSender create(MobileActor actor, short id, int duration, int value, int rate,
            boolean flag, byte level, int sourceStatus, byte charIndex) {
        EffectSender s = new EffectSender();
        s.source = actor;
        s.id = id;
        s.duration = duration;
        s.value = value;
        s.rate = rate;
        s.flag = flag;
        s.level = level;
        s.sourceStatus = sourceStatus;
        s.charIndex = charIndex;
        return s;
    }
}
