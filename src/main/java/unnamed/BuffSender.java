package unnamed;

/** Puts a status icon (buff id 1 to 8) on an actor for a time. */
public final class BuffSender {
    private BuffSender() {
    }

    public static void send(MobileActor affected, short id, int duration, boolean flag, int value,
            byte level, byte charIndex) {
        MonsterList list = affected.getMonsterList();
        if (list == null) {
            return;
        }
        list.putBuff(EffectSender.create(null, id, duration, value, 0, flag, level, 0, charIndex));
    }
}
