package unnamed;

import java.util.Hashtable;

/**
 * A skill or usable item as BattleEffects resolves it, read from /data/skills.txt, one skill a
 * line of key=value words (lists comma separated):
 * <pre>
 * id=5 kind=2 source=1 anim=2 flag=0 value=0 value2=0 mode=0 buff=0 cooldown=1500
 *   stats=SLOT,MIN,MAX,...  effects=TYPE,VALUE,TARGET,...  attrs=ID,VALUE,...
 * </pre>
 * An id without a line is a plain physical attack.
 */
public final class ItemData {
    private static Hashtable table;

    public int id;
    /** 1 and 6 physical, 2 magic, 3 buff, 5 other. */
    public byte kind = 1;
    public byte sourceType;
    public byte animation;
    public byte targetFlag;
    public int effectValue, secondaryValue;
    /** 0 one target, 2 an area, 3 as many as attribute 2314. */
    public byte targetMode;
    public short buffId;
    /** Milliseconds. */
    public int cooldown = 1000;
    public byte effectCount;
    public short[] effectTypes = new short[0];
    public int[] effectValues = new int[0];
    public byte[] effectTargets = new byte[0];
    /** Element slot (0 fire, 1 ice, 2 lightning, 3 poison, 4 physical, 5 magic) and its range. */
    public int statCount;
    public byte[] statIndices = new byte[0];
    public int[] statMins = new int[0];
    public int[] statMaxes = new int[0];
    private int[] attributes = new int[0];
    /** Added to the physical attack rate by this skill (the character sheet's damage rows). */
    public int rateBonus;

    public ItemData(int id) {
        this.id = id;
        Hashtable f = (Hashtable) rows().get(new Integer(id));
        if (f == null) {
            return;
        }
        kind = (byte) LevelData.intField(f, "kind", 1);
        sourceType = (byte) LevelData.intField(f, "source", 0);
        animation = (byte) LevelData.intField(f, "anim", 0);
        targetFlag = (byte) LevelData.intField(f, "flag", 0);
        effectValue = LevelData.intField(f, "value", 0);
        secondaryValue = LevelData.intField(f, "value2", 0);
        targetMode = (byte) LevelData.intField(f, "mode", 0);
        buffId = (short) LevelData.intField(f, "buff", 0);
        cooldown = LevelData.intField(f, "cooldown", 1000);
        int[] e = ints(f, "effects");
        effectCount = (byte) (e.length / 3);
        effectTypes = new short[effectCount];
        effectValues = new int[effectCount];
        effectTargets = new byte[effectCount];
        for (int i = 0; i < effectCount; i++) {
            effectTypes[i] = (short) e[i * 3];
            effectValues[i] = e[i * 3 + 1];
            effectTargets[i] = (byte) e[i * 3 + 2];
        }
        int[] s = ints(f, "stats");
        statCount = s.length / 3;
        statIndices = new byte[statCount];
        statMins = new int[statCount];
        statMaxes = new int[statCount];
        for (int i = 0; i < statCount; i++) {
            statIndices[i] = (byte) s[i * 3];
            statMins[i] = s[i * 3 + 1];
            statMaxes[i] = s[i * 3 + 2];
        }
        attributes = ints(f, "attrs");
        rateBonus = LevelData.intField(f, "rate", 0);
    }

    /** The skill's id as the skill tables key it. */
    public final short getId() {
        return (short) id;
    }

    /** The value of attribute id (pairs of id and value in attrs), 0 when absent. */
    public final int getAttribute(int id) {
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i] == id) {
                return attributes[i + 1];
            }
        }
        return 0;
    }

    private static int[] ints(Hashtable f, String key) {
        String v = (String) f.get(key);
        return v == null ? new int[0] : LevelData.parseInts(v);
    }

    static Hashtable rows() {
        if (table == null) {
            table = new Hashtable();
            String[] lines = LevelData.readLines("/data/skills.txt");
            for (int i = 0; i < lines.length; i++) {
                Hashtable f = LevelData.parseFields(lines[i]);
                table.put(new Integer(LevelData.intField(f, "id", 0)), f);
            }
        }
        return table;
    }
}
