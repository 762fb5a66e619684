package unnamed;

/** One skill of a character as the character screen shows it. */
public final class CharacterSkill {
    public short id;
    public byte kind;
    public int level;
    public int maxLevel;
    public int cooldown;
    public int requiredLevel;
    public byte upgradable;
    public String effectText = "";
    public String nextEffectText = "";
}
