/*
 * Fills stats with display values taken from the context's GameState and PlayerStats, and fills
 * extraStats with secondary values. computeStats and computeStatsWithItems share one layout. They
 * differ only in where the item triples from index 42 come from: the six Equipment slots, or an
 * array the caller passes. Both first reset every stats entry to -1, so entries neither method
 * writes, such as 0 and 24 to 26, read -1 afterwards. computeExtraStats is separate from both and
 * can run in either order. When state.job is 5, intelligence takes the place of strength in every
 * damage call.
 */
package unnamed;

public final class StatsCalculator {
    private PlayerActor context;
    /**
     * Layout: 1 is level, and 2 and 3 are experience percent and hundredths. 4 to 16 hold vitals,
     * attributes and defenses, 17 is stat points, 18 to 20 are combined damage and 21 to 23 are
     * physical damage. 27 to 41 are element triples, and 42 to 59 hold three values per item.
     */
    public int[] stats = new int[60];
    /**
     * computeExtraStats rewrites all 17 entries.
     */
    public int[] extraStats = new int[17];
    private int[] reserved = new int[12];

    public StatsCalculator(PlayerActor context) { this.context = context; }
    public final void computeStats() {
        int index;
        for(index = 0; index < this.stats.length; ++index) {
            this.stats[index] = -1;
        }

        GameState state = this.context.getGameState();
        PlayerStats player = this.context.getPlayerStats();
        this.stats[1] = state.level;
        // The ratio is a double, so the hundredths survive. Experience 1 of 8 gives 0.125, so
        // stats[2] is 12 and stats[3] is 1250 % 100 = 50. A zero nextLevelExperience throws
        // nothing, because double division doesn't throw.
        double expRatio = (double)state.experience / state.nextLevelExperience;
        this.stats[2] = (int)(expRatio * 100.0D);
        this.stats[3] = (int)(expRatio * 10000.0D) % 100;
        this.stats[4] = MathUtil.addPercent(player.getHp(), player.getHpBonus());
        this.stats[5] = MathUtil.addPercent(player.getMp(), player.getMpBonus());
        this.stats[6] = player.getSpeed();
        this.stats[7] = state.strength;
        this.stats[8] = state.intelligence;
        this.stats[9] = state.agility;
        this.stats[10] = state.vitality;
        this.stats[11] = player.getDefense()[0];
        this.stats[12] = player.getEvasionValues()[0];
        this.stats[13] = player.getAccuracyValues()[0];
        this.stats[14] = player.getCritical()[0];
        this.stats[15] = player.getMaxHp();
        this.stats[16] = player.getMaxMp();
        // Damage arrays are indexed by element, going by the getters: 4 physical, 5 dark, 0 fire,
        // 1 ice, 2 lightning, 3 poison. Index 6 is never set, and the item code copies only 0 to
        // 5.
        int[] minDamage = new int[7];
        int[] maxDamage = new int[7];
        int[] rates = new int[7];
        minDamage[4] = player.getBaseMinAttack() + player.getMinAttackBonus();
        maxDamage[4] = player.getBaseMaxAttack() + player.getMaxAttackBonus();
        rates[4] = player.getAttackRate();
        // The physical minimum and maximum go through scaleAttack with the attack rate and the
        // job's attribute; stats[23] is always 0.
        if(state.job != 5) {
            this.stats[21] = MathUtil.scaleAttack(minDamage[4], rates[4], state.strength);
            this.stats[22] = MathUtil.scaleAttack(maxDamage[4], rates[4], state.strength);
            this.stats[23] = 0;
        } else {
            this.stats[21] = MathUtil.scaleAttack(minDamage[4], rates[4], state.intelligence);
            this.stats[22] = MathUtil.scaleAttack(maxDamage[4], rates[4], state.intelligence);
            this.stats[23] = 0;
        }

        minDamage[5] = player.getMinDarkDamage();
        maxDamage[5] = player.getMaxDarkDamage();
        rates[5] = player.getDarkRate();
        // Each element fills a triple of min, max and a constant third value. Fire is stored raw,
        // while the other elements go through addPercent with 0.
        this.stats[27] = MathUtil.addPercent(minDamage[5], 0);
        this.stats[28] = MathUtil.addPercent(maxDamage[5], 0);
        this.stats[29] = 0;
        minDamage[0] = player.getMinFireDamage();
        maxDamage[0] = player.getMaxFireDamage();
        rates[0] = player.getFireRate();
        this.stats[30] = minDamage[0];
        this.stats[31] = maxDamage[0];
        this.stats[32] = 2;
        minDamage[1] = player.getMinIceDamage();
        maxDamage[1] = player.getMaxIceDamage();
        rates[1] = player.getIceRate();
        this.stats[33] = MathUtil.addPercent(minDamage[1], 0);
        this.stats[34] = MathUtil.addPercent(maxDamage[1], 0);
        this.stats[35] = 3;
        minDamage[2] = player.getMinLightningDamage();
        maxDamage[2] = player.getMaxLightningDamage();
        rates[2] = player.getLightningRate();
        this.stats[36] = MathUtil.addPercent(minDamage[2], 0);
        this.stats[37] = MathUtil.addPercent(maxDamage[2], 0);
        this.stats[38] = 4;
        minDamage[3] = player.getMinPoisonDamage();
        maxDamage[3] = player.getMaxPoisonDamage();
        rates[3] = player.getPoisonRate();
        // Poison becomes damage per whole second. If addPercent yields 300 and the duration is
        // 2500, stats[40] = 2 and stats[39] = 150. Durations from 1 to 999 give 0 seconds, the
        // guard skips the division, and the unsplit value stays.
        if(player.getPoisonDuration() > 0) {
            this.stats[39] = MathUtil.addPercent(minDamage[3], 0);
            this.stats[40] = player.getPoisonDuration() / 1000;
            if(this.stats[40] != 0) {
                this.stats[39] /= this.stats[40];
            }

            this.stats[41] = 5;
        } else {
            this.stats[39] = 0;
            this.stats[40] = 0;
            this.stats[41] = 5;
        }

        // The combined range comes from computeBaseDamage over all elements with no slot. From the
        // maximum call, both the first value (stats[19]) and the second value (stats[20]) are
        // kept.
        if(state.job != 5) {
            this.stats[18] = MathUtil.computeBaseDamage(minDamage, rates, null, state.strength)[0];
        } else {
            this.stats[18] = MathUtil.computeBaseDamage(minDamage, rates, null, state.intelligence)[0];
        }

        // This first computes with strength and then recomputes for job 5, the same choice as the
        // branch above.
        int[] maxResult = MathUtil.computeBaseDamage(maxDamage, rates, null, state.strength);
        if(state.job == 5) {
            maxResult = MathUtil.computeBaseDamage(maxDamage, rates, null, state.intelligence);
        }

        this.stats[19] = maxResult[0];
        // A minimum above the maximum is lowered to it, so stats[18] never exceeds stats[19].
        if(this.stats[18] > this.stats[19]) {
            this.stats[18] = this.stats[19];
        }

        this.stats[20] = maxResult[1];
        // three values per equipment slot, starting at index 42
        index = 42;
        // Empty slots write nothing, so later triples shift down. With slot 1 empty, slot 2 lands
        // at 45, and the unused tail stays -1. Six triples end at index 59, the last entry.
        Equipment equipment = Equipment.getInstance();

        for(int slotIndex = 0; slotIndex < 6; ++slotIndex) {
            ItemSlot slot;
            if((slot = equipment.getSlot(slotIndex)) != null) {
                ItemData item;
                // Kinds other than 1, 2 and 6 get a triple of zeros.
                if((item = slot.item).kind != 1 && item.kind != 2 && item.kind != 6) {
                    this.stats[index++] = 0;
                    this.stats[index++] = 0;
                    this.stats[index++] = 0;
                } else {
                    int[] itemMin = new int[6];
                    int[] itemMax = new int[6];
                    int[] itemRates = new int[6];
                    int bonusPercent;
                    int j;
                    // Kinds 1 and 6 start from the player's element damage. Kind 2 starts from
                    // zero because new int arrays are zero-filled, so only its own bonuses count.
                    // Rates are copied for every kind.
                    if(item.kind == 1 || item.kind == 6) {
                        for(j = 0; j < 6; ++j) {
                            itemMin[j] = minDamage[j];
                            itemMax[j] = maxDamage[j];
                        }
                    }

                    for(j = 0; j < 6; ++j) {
                        itemRates[j] = rates[j];
                    }

                    // Attribute 2313 is a percent of weapon damage, added to elements 0, 1 and 2
                    // unless attribute 4354 is nonzero. Weapon minimum 40 with 2313 at 25 gives 40
                    // × 125 / 100 − 40 = 10 for each of the three minimums.
                    if((bonusPercent = item.getAttribute(2313)) > 0 && item.getAttribute(4354) == 0) {
                        int minBonus = player.getWeaponMinDamage() * (bonusPercent + 100) / 100 - player.getWeaponMinDamage();
                        int maxBonus = player.getWeaponMaxDamage() * (bonusPercent + 100) / 100 - player.getWeaponMaxDamage();
                        itemMin[0] += minBonus;
                        itemMin[1] += minBonus;
                        itemMin[2] += minBonus;
                        itemMax[0] += maxBonus;
                        itemMax[1] += maxBonus;
                        itemMax[2] += maxBonus;
                    }

                    // Attributes 2320 to 2324 are percents of weapon damage for elements 0, 1, 2,
                    // 3 and 5 in turn. Integer division truncates, so a maximum of 33 at 10 adds
                    // 3.
                    itemMin[2] += player.getWeaponMinDamage() * item.getAttribute(2322) / 100;
                    itemMax[2] += player.getWeaponMaxDamage() * item.getAttribute(2322) / 100;
                    itemMin[0] += player.getWeaponMinDamage() * item.getAttribute(2320) / 100;
                    itemMax[0] += player.getWeaponMaxDamage() * item.getAttribute(2320) / 100;
                    itemMin[1] += player.getWeaponMinDamage() * item.getAttribute(2321) / 100;
                    itemMax[1] += player.getWeaponMaxDamage() * item.getAttribute(2321) / 100;
                    itemMin[3] += player.getWeaponMinDamage() * item.getAttribute(2323) / 100;
                    itemMax[3] += player.getWeaponMaxDamage() * item.getAttribute(2323) / 100;
                    itemMin[5] += player.getWeaponMinDamage() * item.getAttribute(2324) / 100;
                    itemMax[5] += player.getWeaponMaxDamage() * item.getAttribute(2324) / 100;
                    // rateBonus changes only the physical rate at index 4.
                    itemRates[4] += item.rateBonus;

                    // Each affix adds flat min and max to the element it names. Element values
                    // outside 0 to 5 match no case and are ignored. statIndices, statMins and
                    // statMaxes must hold at least statCount entries.
                    for(j = 0; j < item.statCount; ++j) {
                        switch(item.statIndices[j]) {
                        case 0:
                            itemMin[0] += item.statMins[j];
                            itemMax[0] += item.statMaxes[j];
                            break;
                        case 1:
                            itemMin[1] += item.statMins[j];
                            itemMax[1] += item.statMaxes[j];
                            break;
                        case 2:
                            itemMin[2] += item.statMins[j];
                            itemMax[2] += item.statMaxes[j];
                            break;
                        case 3:
                            itemMin[3] += item.statMins[j];
                            itemMax[3] += item.statMaxes[j];
                            break;
                        case 4:
                            itemMin[4] += item.statMins[j];
                            itemMax[4] += item.statMaxes[j];
                            break;
                        case 5:
                            itemMin[5] += item.statMins[j];
                            itemMax[5] += item.statMaxes[j];
                        }
                    }

                    // A first affix on element 3 makes the triple mirror stats[39] to [41], using
                    // the raw statMins[0] rather than the summed itemMin. Affix 300 with attribute
                    // 524 at 3000 gives 100, 3 and 5. Attribute 524 must be at least 1000 here,
                    // since 0 seconds makes the integer division throw ArithmeticException.
                    if(item.statCount > 0 && item.statIndices[0] == 3) {
                        this.stats[index++] = item.statMins[0] / (item.getAttribute(524) / 1000);
                        this.stats[index++] = item.getAttribute(524) / 1000;
                        this.stats[index++] = 5;
                    } else {
                        // Otherwise computeItemDamage on the minimums gives the first value, and
                        // on the maximums the second and third; the equipped slot is passed along.
                        this.stats[index++] = MathUtil.computeItemDamage(itemMin, itemRates, slot, state.job != 5?state.strength:state.intelligence)[0];
                        int[] itemResult = MathUtil.computeItemDamage(itemMax, itemRates, slot, state.job != 5?state.strength:state.intelligence);
                        this.stats[index++] = itemResult[0];
                        this.stats[index++] = itemResult[1];
                    }
                }
            }
        }

        // Stat points are written last, after all triples.
        this.stats[17] = this.context.getGameState().statPoints;
    }

    /**
     * Block and dodge chances are floored at 0, while the other entries are copied as returned and
     * may be negative.
     */
    public final void computeExtraStats() {
        PlayerStats player = this.context.getPlayerStats();
        this.extraStats[0] = player.getBlockChance();
        if(this.extraStats[0] < 0) {
            this.extraStats[0] = 0;
        }

        this.extraStats[1] = player.getDodgeChance();
        if(this.extraStats[1] < 0) {
            this.extraStats[1] = 0;
        }

        // These count down from 13, so an attack delay of 5 gives 8.
        this.extraStats[15] = 13 - player.getAttackDelay();
        this.extraStats[16] = 13 - player.getCastDelay();
        this.extraStats[2] = player.getCritChance();
        this.extraStats[3] = player.getFireResistance();
        this.extraStats[4] = player.getIceResistance();
        this.extraStats[5] = player.getLightningResistance();
        this.extraStats[6] = player.getPoisonResistance();
        this.extraStats[7] = player.getHpRegen();
        this.extraStats[8] = player.getMpRegen();
        this.extraStats[9] = player.getLifeSteal();
        this.extraStats[10] = player.getDamageReduction();
        this.extraStats[11] = player.getMagicReduction();
        this.extraStats[12] = player.getReflectDamage();
        this.extraStats[13] = player.getGoldBonus();
        this.extraStats[14] = player.getExpBonus();
    }

    /**
     * Runs the same steps as computeStats, but takes items in place of the equipment slots and
     * passes null in place of a slot to computeItemDamage.
     */
    public final void computeStatsWithItems(ItemData[] items) {
        int index;
        for(index = 0; index < this.stats.length; ++index) {
            this.stats[index] = -1;
        }

        GameState state = this.context.getGameState();
        PlayerStats player = this.context.getPlayerStats();
        this.stats[1] = state.level;
        double expRatio = (double)state.experience / state.nextLevelExperience;
        this.stats[2] = (int)(expRatio * 100.0D);
        this.stats[3] = (int)(expRatio * 10000.0D) % 100;
        this.stats[4] = MathUtil.addPercent(player.getHp(), player.getHpBonus());
        this.stats[5] = MathUtil.addPercent(player.getMp(), player.getMpBonus());
        this.stats[6] = player.getSpeed();
        this.stats[7] = state.strength;
        this.stats[8] = state.intelligence;
        this.stats[9] = state.agility;
        this.stats[10] = state.vitality;
        this.stats[11] = player.getDefense()[0];
        this.stats[12] = player.getEvasionValues()[0];
        this.stats[13] = player.getAccuracyValues()[0];
        this.stats[14] = player.getCritical()[0];
        this.stats[15] = player.getMaxHp();
        this.stats[16] = player.getMaxMp();
        int[] minDamage = new int[7];
        int[] maxDamage = new int[7];
        int[] rates = new int[7];
        minDamage[4] = player.getBaseMinAttack() + player.getMinAttackBonus();
        maxDamage[4] = player.getBaseMaxAttack() + player.getMaxAttackBonus();
        rates[4] = player.getAttackRate();
        if(state.job != 5) {
            this.stats[21] = MathUtil.scaleAttack(minDamage[4], rates[4], state.strength);
            this.stats[22] = MathUtil.scaleAttack(maxDamage[4], rates[4], state.strength);
            this.stats[23] = 0;
        } else {
            this.stats[21] = MathUtil.scaleAttack(minDamage[4], rates[4], state.intelligence);
            this.stats[22] = MathUtil.scaleAttack(maxDamage[4], rates[4], state.intelligence);
            this.stats[23] = 0;
        }

        minDamage[5] = player.getMinDarkDamage();
        maxDamage[5] = player.getMaxDarkDamage();
        rates[5] = player.getDarkRate();
        this.stats[27] = MathUtil.addPercent(minDamage[5], 0);
        this.stats[28] = MathUtil.addPercent(maxDamage[5], 0);
        this.stats[29] = 0;
        minDamage[0] = player.getMinFireDamage();
        maxDamage[0] = player.getMaxFireDamage();
        rates[0] = player.getFireRate();
        this.stats[30] = minDamage[0];
        this.stats[31] = maxDamage[0];
        this.stats[32] = 2;
        minDamage[1] = player.getMinIceDamage();
        maxDamage[1] = player.getMaxIceDamage();
        rates[1] = player.getIceRate();
        this.stats[33] = MathUtil.addPercent(minDamage[1], 0);
        this.stats[34] = MathUtil.addPercent(maxDamage[1], 0);
        this.stats[35] = 3;
        minDamage[2] = player.getMinLightningDamage();
        maxDamage[2] = player.getMaxLightningDamage();
        rates[2] = player.getLightningRate();
        this.stats[36] = MathUtil.addPercent(minDamage[2], 0);
        this.stats[37] = MathUtil.addPercent(maxDamage[2], 0);
        this.stats[38] = 4;
        minDamage[3] = player.getMinPoisonDamage();
        maxDamage[3] = player.getMaxPoisonDamage();
        rates[3] = player.getPoisonRate();
        // Poison splits into damage per whole second exactly as in computeStats.
        if(player.getPoisonDuration() > 0) {
            this.stats[39] = MathUtil.addPercent(minDamage[3], 0);
            this.stats[40] = player.getPoisonDuration() / 1000;
            if(this.stats[40] != 0) {
                this.stats[39] /= this.stats[40];
            }

            this.stats[41] = 5;
        } else {
            this.stats[39] = 0;
            this.stats[40] = 0;
            this.stats[41] = 5;
        }

        if(state.job != 5) {
            this.stats[18] = MathUtil.computeBaseDamage(minDamage, rates, null, state.strength)[0];
        } else {
            this.stats[18] = MathUtil.computeBaseDamage(minDamage, rates, null, state.intelligence)[0];
        }

        int[] maxResult = MathUtil.computeBaseDamage(maxDamage, rates, null, state.strength);
        if(state.job == 5) {
            maxResult = MathUtil.computeBaseDamage(maxDamage, rates, null, state.intelligence);
        }

        this.stats[19] = maxResult[0];
        if(this.stats[18] > this.stats[19]) {
            this.stats[18] = this.stats[19];
        }

        this.stats[20] = maxResult[1];
        // three values per item, starting at index 42
        index = 42;

        // Every entry writes a triple, so item k always lands at 42 + 3k. That allows at most 6
        // items, and each entry must be non-null, since kind is read unchecked.
        for(int itemIndex = 0; itemIndex < items.length; ++itemIndex) {
            ItemData item;
            if((item = items[itemIndex]).kind == 1 || item.kind == 2 || item.kind == 6) {
                int[] itemMin = new int[6];
                int[] itemMax = new int[6];
                int[] itemRates = new int[6];
                int bonusPercent;
                int j;
                if(item.kind == 1 || item.kind == 6) {
                    for(j = 0; j < 6; ++j) {
                        itemMin[j] = minDamage[j];
                        itemMax[j] = maxDamage[j];
                    }
                }

                for(j = 0; j < 6; ++j) {
                    itemRates[j] = rates[j];
                }

                if((bonusPercent = item.getAttribute(2313)) > 0 && item.getAttribute(4354) == 0) {
                    int minBonus = player.getWeaponMinDamage() * (bonusPercent + 100) / 100 - player.getWeaponMinDamage();
                    int maxBonus = player.getWeaponMaxDamage() * (bonusPercent + 100) / 100 - player.getWeaponMaxDamage();
                    itemMin[0] += minBonus;
                    itemMin[1] += minBonus;
                    itemMin[2] += minBonus;
                    itemMax[0] += maxBonus;
                    itemMax[1] += maxBonus;
                    itemMax[2] += maxBonus;
                }

                itemMin[2] += player.getWeaponMinDamage() * item.getAttribute(2322) / 100;
                itemMax[2] += player.getWeaponMaxDamage() * item.getAttribute(2322) / 100;
                itemMin[0] += player.getWeaponMinDamage() * item.getAttribute(2320) / 100;
                itemMax[0] += player.getWeaponMaxDamage() * item.getAttribute(2320) / 100;
                itemMin[1] += player.getWeaponMinDamage() * item.getAttribute(2321) / 100;
                itemMax[1] += player.getWeaponMaxDamage() * item.getAttribute(2321) / 100;
                itemMin[3] += player.getWeaponMinDamage() * item.getAttribute(2323) / 100;
                itemMax[3] += player.getWeaponMaxDamage() * item.getAttribute(2323) / 100;
                itemMin[5] += player.getWeaponMinDamage() * item.getAttribute(2324) / 100;
                itemMax[5] += player.getWeaponMaxDamage() * item.getAttribute(2324) / 100;
                itemRates[4] += item.rateBonus;

                for(j = 0; j < item.statCount; ++j) {
                    switch(item.statIndices[j]) {
                    case 0:
                        itemMin[0] += item.statMins[j];
                        itemMax[0] += item.statMaxes[j];
                        break;
                    case 1:
                        itemMin[1] += item.statMins[j];
                        itemMax[1] += item.statMaxes[j];
                        break;
                    case 2:
                        itemMin[2] += item.statMins[j];
                        itemMax[2] += item.statMaxes[j];
                        break;
                    case 3:
                        itemMin[3] += item.statMins[j];
                        itemMax[3] += item.statMaxes[j];
                        break;
                    case 4:
                        itemMin[4] += item.statMins[j];
                        itemMax[4] += item.statMaxes[j];
                        break;
                    case 5:
                        itemMin[5] += item.statMins[j];
                        itemMax[5] += item.statMaxes[j];
                    }
                }

                // The same element-3 rule applies: attribute 524 must be at least 1000.
                if(item.statCount > 0 && item.statIndices[0] == 3) {
                    this.stats[index++] = item.statMins[0] / (item.getAttribute(524) / 1000);
                    this.stats[index++] = item.getAttribute(524) / 1000;
                    this.stats[index++] = 5;
                } else {
                    this.stats[index++] = MathUtil.computeItemDamage(itemMin, itemRates, null, state.job != 5?state.strength:state.intelligence)[0];
                    int[] itemResult = MathUtil.computeItemDamage(itemMax, itemRates, null, state.job != 5?state.strength:state.intelligence);
                    this.stats[index++] = itemResult[0];
                    this.stats[index++] = itemResult[1];
                }
            } else {
                this.stats[index++] = 0;
                this.stats[index++] = 0;
                this.stats[index++] = 0;
            }
        }

        this.stats[17] = this.context.getGameState().statPoints;
    }
}
