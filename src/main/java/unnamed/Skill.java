package unnamed;

/**
 * One skill of the skill tree: id, column (0..2), row, upgradable 1 when it may be upgraded now,
 * base level, level, maximum level, prerequisite ids, effect text, next level's effect text,
 * character level needed, active 0 passive else active, cooldown (ms), weaponNeed 4 when a
 * two-handed weapon is needed, shieldNeed 1 when a shield is needed.
 */
public final class Skill {
    public short id;
    public byte column;
    public byte row;
    public int upgradable;
    public int baseLevel;
    public int level;
    public int maxLevel;
    public short[] prerequisites = new short[0];
    public String effectText = "";
    public String nextEffectText = "";
    public int requiredLevel;
    public byte active;
    public int cooldown;
    public byte weaponNeed;
    public byte shieldNeed;

    public final short getId() {
        return id;
    }

    /**
     * short id, byte column, byte row, byte upgradable, byte base level, byte level, byte max level,
     * byte n + n shorts prerequisites, String effect, String next effect, short required level,
     * byte active, int cooldown, byte weapon need, byte shield need.
     */
    public static Skill read(Packet p) {
        Skill s = new Skill();
        s.id = p.readShort();
        s.column = p.readByte();
        s.row = p.readByte();
        s.upgradable = p.readByte();
        s.baseLevel = p.readByte();
        s.level = p.readByte();
        s.maxLevel = p.readByte();
        s.prerequisites = new short[p.readByte()];
        for (int x = 0; x < s.prerequisites.length; x++) {
            s.prerequisites[x] = p.readShort();
        }
        s.effectText = p.readString();
        s.nextEffectText = p.readString();
        s.requiredLevel = p.readShort();
        s.active = p.readByte();
        s.cooldown = p.readInt();
        s.weaponNeed = p.readByte();
        s.shieldNeed = p.readByte();
        return s;
    }
}
