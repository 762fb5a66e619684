package unnamed;

/** An actor's combat and motion stats. Reply handlers fill the public fields of a player's. */
public final class PlayerStats {
    public int level;
    public int frameDelay = 12;
    public int moveSpeed = 2;
    public short castSpeed = 6;
    public int power = 5;
    public int attackPower;
    public int defensePower;
    public int durationResist;
    public int stunChance, burnChance, freezeChance;
    public int poisonRate, bleedRate, reduceRate, specialRate;
    /** The twelve bonus percentages of the character sheet. */
    public final int[] bonuses = new int[12];

    public PlayerStats() {
    }

    /**
     * int level, int attackPower, int defensePower, short castSpeed, int frameDelay, int moveSpeed,
     * int power, then the twelve bonus ints.
     */
    public PlayerStats(Packet packet) {
        level = packet.readInt();
        attackPower = packet.readInt();
        defensePower = packet.readInt();
        castSpeed = packet.readShort();
        frameDelay = packet.readInt();
        moveSpeed = packet.readInt();
        power = packet.readInt();
        for (int i = 0; i < bonuses.length; i++) {
            bonuses[i] = packet.readInt();
        }
    }

    public static PlayerStats create(Unit unit) {
        PlayerStats s = new PlayerStats();
        s.level = unit.getLevel();
        s.frameDelay = unit.frameDelay;
        s.moveSpeed = unit.moveSpeed;
        s.castSpeed = (short) unit.castSpeed;
        s.power = unit.power;
        s.attackPower = unit.attackPower;
        s.defensePower = unit.defensePower;
        return s;
    }

    public final int getLevel() { return level; }
    /** Frames between animation steps plus 8. */
    public final int getFrameDelay() { return frameDelay; }
    public final int getMoveSpeed() { return moveSpeed; }
    public final short getCastSpeed() { return castSpeed; }
    public final int getPower() { return power; }
    public final int getAttackPower() { return attackPower; }
    public final int getDefensePower() { return defensePower; }
    public final int getDurationResist() { return durationResist; }
    public final int getStunChance() { return stunChance; }
    public final int getBurnChance() { return burnChance; }
    public final int getFreezeChance() { return freezeChance; }
    public final int getPoisonRate() { return poisonRate; }
    public final int getBleedRate() { return bleedRate; }
    public final int getReduceRate() { return reduceRate; }
    public final int getSpecialRate() { return specialRate; }
    public final int getFirstBonus() { return bonuses[0]; }
    public final int getSecondBonus() { return bonuses[1]; }
    public final int getThirdBonus() { return bonuses[2]; }
    public final int getFourthBonus() { return bonuses[3]; }
    public final int getFifthBonus() { return bonuses[4]; }
    public final int getSixthBonus() { return bonuses[5]; }
    public final int getSeventhBonus() { return bonuses[6]; }
    public final int getEighthBonus() { return bonuses[7]; }
    public final int getNinthBonus() { return bonuses[8]; }
    public final int getTenthBonus() { return bonuses[9]; }
    public final int getEleventhBonus() { return bonuses[10]; }
    public final int getTwelfthBonus() { return bonuses[11]; }
}
