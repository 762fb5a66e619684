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

    /**
     * Combat stats BattleEffects reads. Per-element arrays: 0 fire, 1 ice, 2 lightning, 3 poison,
     * 4 physical, 5 magic.
     */
    public int attackRange;
    public final int[] minAttacks = new int[6];
    public final int[] maxAttacks = new int[6];
    /** Per element {resistance per cent, its cap}. */
    public final short[][] resists = { { 0, 75 }, { 0, 75 }, { 0, 75 }, { 0, 75 }, { 0, 75 }, { 0, 75 } };
    public final int[] penetrations = new int[6];
    /** Per element damage bonus per cent. */
    public final int[] elementBonuses = new int[6];
    public int accuracy = 100, accuracyBonus, evasion, evasionBonus, evasionReduction, evasionReductionPercent;
    public short dodgeChance;
    public int critChance, smashChance, poisonChance, ignoreEvasion, hpDrain, mpDrain;
    public int bonusVsSubtypeTwo, bonusVsSubtypeThree;
    public byte damageReductionPercent, manaShieldPercent;
    public int flatReduction, mana, vitality;
    /** Monsters are category 1; their sub category and rank. */
    public int category, subCategory, rank;
    public int minSlowDuration, minPoisonDuration;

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

    /**
     * The own player's combat values, sent with the sheet in the order of the fields above: attack,
     * defence, duration resist, three chances, four rates, attack range, per element min and max
     * attack, resistance, penetration and bonus, the six accuracy and evasion values, dodge, the six
     * chances and drains, two subtype bonuses, damage reduction and mana shield per cent, flat
     * reduction, mana, vitality, the two minimum durations; all ints.
     */
    final void readCombat(Packet p) {
        attackPower = p.readInt(); defensePower = p.readInt(); durationResist = p.readInt();
        stunChance = p.readInt(); burnChance = p.readInt(); freezeChance = p.readInt();
        poisonRate = p.readInt(); bleedRate = p.readInt(); reduceRate = p.readInt(); specialRate = p.readInt();
        attackRange = p.readInt();
        for (int i = 0; i < 6; i++) {
            minAttacks[i] = p.readInt(); maxAttacks[i] = p.readInt(); resists[i][0] = (short) p.readInt();
            penetrations[i] = p.readInt(); elementBonuses[i] = p.readInt();
        }
        accuracy = p.readInt(); accuracyBonus = p.readInt(); evasion = p.readInt(); evasionBonus = p.readInt();
        evasionReduction = p.readInt(); evasionReductionPercent = p.readInt();
        dodgeChance = (short) p.readInt();
        critChance = p.readInt(); smashChance = p.readInt(); poisonChance = p.readInt(); ignoreEvasion = p.readInt();
        hpDrain = p.readInt(); mpDrain = p.readInt();
        bonusVsSubtypeTwo = p.readInt(); bonusVsSubtypeThree = p.readInt();
        damageReductionPercent = (byte) p.readInt(); manaShieldPercent = (byte) p.readInt();
        flatReduction = p.readInt(); mana = p.readInt(); vitality = p.readInt();
        minSlowDuration = p.readInt(); minPoisonDuration = p.readInt();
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
        s.mana = unit.getMaxEnergy();
        s.vitality = unit.getMaxHp();
        s.category = 1;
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
    public final int getMinAttack() { return attackPower; }
    public final int getMaxAttack() { return attackPower + attackRange; }
    public final short getArmor() { return (short) defensePower; }
    /** min false, max true: the attack of element slot. */
    public final int getStatAttack(int slot, boolean max) { return max ? maxAttacks[slot] : minAttacks[slot]; }
    public final int getMinFireAttack() { return minAttacks[0]; }
    public final int getMaxFireAttack() { return maxAttacks[0]; }
    public final int getMinIceAttack() { return minAttacks[1]; }
    public final int getMaxIceAttack() { return maxAttacks[1]; }
    public final int getMinLightningAttack() { return minAttacks[2]; }
    public final int getMaxLightningAttack() { return maxAttacks[2]; }
    public final int getMinPoisonAttack() { return minAttacks[3]; }
    public final int getMaxPoisonAttack() { return maxAttacks[3]; }
    public final int getMinPhysicalAttack() { return minAttacks[4]; }
    public final int getMaxPhysicalAttack() { return maxAttacks[4]; }
    public final int getMinMagicAttack() { return minAttacks[5]; }
    public final int getMaxMagicAttack() { return maxAttacks[5]; }
    public final short[] getFireResist() { return resists[0]; }
    public final short[] getIceResist() { return resists[1]; }
    public final short[] getLightningResist() { return resists[2]; }
    public final short[] getPoisonResist() { return resists[3]; }
    public final short[] getPhysicalResist() { return resists[4]; }
    public final short[] getMagicResist() { return resists[5]; }
    public final int getFirePenetration() { return penetrations[0]; }
    public final int getIcePenetration() { return penetrations[1]; }
    public final int getLightningPenetration() { return penetrations[2]; }
    public final int getPoisonPenetration() { return penetrations[3]; }
    public final int getPhysicalPenetration() { return penetrations[4]; }
    public final int getMagicPenetration() { return penetrations[5]; }
    public final int getFireBonus() { return elementBonuses[0]; }
    public final int getIceBonus() { return elementBonuses[1]; }
    public final int getLightningBonus() { return elementBonuses[2]; }
    public final int getPoisonBonus() { return elementBonuses[3]; }
    public final short getPhysicalBonus() { return (short) elementBonuses[4]; }
    public final int getMagicBonus() { return elementBonuses[5]; }
    public final int getAccuracy() { return accuracy; }
    public final int getAccuracyBonus() { return accuracyBonus; }
    public final int getEvasion() { return evasion; }
    public final int getEvasionBonus() { return evasionBonus; }
    public final int getEvasionReduction() { return evasionReduction; }
    public final int getEvasionReductionPercent() { return evasionReductionPercent; }
    public final short getDodgeChance() { return dodgeChance; }
    public final int getCritChance() { return critChance; }
    public final int getSmashChance() { return smashChance; }
    public final int getPoisonChance() { return poisonChance; }
    public final int getIgnoreEvasion() { return ignoreEvasion; }
    public final int getHpDrain() { return hpDrain; }
    public final int getMpDrain() { return mpDrain; }
    public final int getBonusVsSubtypeTwo() { return bonusVsSubtypeTwo; }
    public final int getBonusVsSubtypeThree() { return bonusVsSubtypeThree; }
    public final byte getDamageReductionPercent() { return damageReductionPercent; }
    public final byte getManaShieldPercent() { return manaShieldPercent; }
    public final int getFlatReduction() { return flatReduction; }
    public final int getMana() { return mana; }
    public final int getVitality() { return vitality; }
    public final int getCategory() { return category; }
    public final int getSubCategory() { return subCategory; }
    public final int getRank() { return rank; }
    public final int getMinSlowDuration() { return minSlowDuration; }
    public final int getMinPoisonDuration() { return minPoisonDuration; }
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

    /**
     * The character sheet's values, in the order the sheet record sends them: HP, HP bonus %, MP,
     * MP bonus %, speed, defence, evasion, accuracy, critical, HP maximum, MP maximum, attack
     * min, min bonus, max, max bonus, attack rate, then min, max and rate of dark, fire, ice and
     * lightning, poison min and max, poison duration (ms), weapon min and max, block, dodge,
     * attack delay, cast delay, critical chance, fire, ice, lightning and poison resistance, HP
     * and MP regeneration, life steal, damage and magic reduction, reflect, gold and exp bonus.
     */
    public static final int SHEET_SIZE = 50;
    public final int[] sheet = new int[SHEET_SIZE];
    public final int getHp() { return sheet[0]; }
    public final int getHpBonus() { return sheet[1]; }
    public final int getMp() { return sheet[2]; }
    public final int getMpBonus() { return sheet[3]; }
    public final int getSpeed() { return sheet[4]; }
    public final int getMaxHp() { return sheet[9]; }
    public final int getMaxMp() { return sheet[10]; }
    public final int getBaseMinAttack() { return sheet[11]; }
    public final int getMinAttackBonus() { return sheet[12]; }
    public final int getBaseMaxAttack() { return sheet[13]; }
    public final int getMaxAttackBonus() { return sheet[14]; }
    public final int getAttackRate() { return sheet[15]; }
    public final int getMinDarkDamage() { return sheet[16]; }
    public final int getMaxDarkDamage() { return sheet[17]; }
    public final int getDarkRate() { return sheet[18]; }
    public final int getMinFireDamage() { return sheet[19]; }
    public final int getMaxFireDamage() { return sheet[20]; }
    public final int getFireRate() { return sheet[21]; }
    public final int getMinIceDamage() { return sheet[22]; }
    public final int getMaxIceDamage() { return sheet[23]; }
    public final int getIceRate() { return sheet[24]; }
    public final int getMinLightningDamage() { return sheet[25]; }
    public final int getMaxLightningDamage() { return sheet[26]; }
    public final int getLightningRate() { return sheet[27]; }
    public final int getMinPoisonDamage() { return sheet[28]; }
    public final int getMaxPoisonDamage() { return sheet[29]; }
    public final int getPoisonDuration() { return sheet[30]; }
    public final int getWeaponMinDamage() { return sheet[31]; }
    public final int getWeaponMaxDamage() { return sheet[32]; }
    public final int getBlockChance() { return sheet[33]; }
    public final int getAttackDelay() { return sheet[35]; }
    public final int getCastDelay() { return sheet[36]; }
    public final int getFireResistance() { return sheet[38]; }
    public final int getIceResistance() { return sheet[39]; }
    public final int getLightningResistance() { return sheet[40]; }
    public final int getPoisonResistance() { return sheet[41]; }
    public final int getHpRegen() { return sheet[42]; }
    public final int getMpRegen() { return sheet[43]; }
    public final int getLifeSteal() { return sheet[44]; }
    public final int getDamageReduction() { return sheet[45]; }
    public final int getMagicReduction() { return sheet[46]; }
    public final int getReflectDamage() { return sheet[47]; }
    public final int getGoldBonus() { return sheet[48]; }
    public final int getExpBonus() { return sheet[49]; }
    /** Value arrays of the sheet's stat boxes; [0] is the value shown. */
    public final int[] getDefense() { return new int[] { sheet[5] }; }
    public final int[] getEvasionValues() { return new int[] { sheet[6] }; }
    public final int[] getAccuracyValues() { return new int[] { sheet[7] }; }
    public final int[] getCritical() { return new int[] { sheet[8] }; }
}
