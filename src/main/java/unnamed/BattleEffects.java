/*
 * Accumulates one skill use's attack values, hit chances and queued side effects for an owner
 * actor, then applies them to a list of target actors. applySkill must run first. It records
 * owner, skill and power, and queues PendingActions from the skill's effect entries. Depending on
 * the skill kind, it also fills the bonus, penetration, reduction, chance and drain arrays from
 * the owner's PlayerStats and random rolls. addTarget collects targets. resolveTurn builds a Hit
 * or sends a buff for each target not yet processed, hands every queued action to
 * SkillEffectHandler and updates who targets whom. reset empties the instance for the next use.
 */
package unnamed;

/**
 * Index layout shared by bonuses, bonusPercents and penetrations: 0 fire, 1 ice, 2 lightning, 3 poison,
 * 4 physical, 5 magic.
 */
public final class BattleEffects {
    /**
     * Flat attack per slot, summed from skill stat ranges, owner attack ranges and percentages of
     * cachedDamage. Seven entries, but only kind 2 rolls into slot 6. calcDamage, getMagicAttack
     * and the physical formula in resolveTurn read it.
     */
    private int[] bonuses;
    /**
     * Percent added on top of the matching bonuses slot through MathUtil.addPercent. Slot 4 acts
     * as the physical rate, which resolveTurn adjusts per target.
     */
    private short[] bonusPercents;
    /**
     * Percent bonus taken from the owner's profile (type 0) or a pet's master (type 3), otherwise
     * 0. It scales cachedDamage for drain and is passed to calcPhysicalDamage.
     */
    private int baseLevel;
    private MobileActor owner;
    /**
     * [0] is the HP and [1] the MP amount given back to the owner on each landed physical hit.
     * Both are fixed once in applySkill from chances[6] and chances[7].
     */
    private int[] drainAmounts;
    /**
     * Subtracted from the target's matching resist before that resist is clamped.
     */
    private int[] penetrations;
    /**
     * Allocated once and reused across uses. addTarget keeps it free of duplicates by reference.
     */
    private ObjectList targets;
    /**
     * Slots 0 poison, 1 crit, 2 smash, 3 hit rate, 4 dodge, 5 ignore-evasion flag, 6 HP drain
     * percent, 7 MP drain percent, 8 bonus against subcategory 3, 9 bonus against subcategory 2.
     * Only kinds 1 and 6 fill it; the other kinds zero it.
     */
    private int[] chances;
    /**
     * [0] is a percent and [1] a flat cut of target evasion. [2] turns the target's hit count into
     * extra damage in the kind 2 branch.
     */
    private int[] reductions;
    /**
     * One base attack roll per use, so the 2313 effect and the kind 1/6 damage share the same
     * number. A nonzero value is not rolled again until init sets it back to 0.
     */
    private int cachedDamage;
    private byte tier;
    /**
     * Targeting mode: 1 by default, 6 for targetMode 2, and attribute 2314 for targetMode 3 and
     * kind 5. Exposed through getMode and setMode.
     */
    private byte mode;
    /**
     * Attack power handed to MathUtil.rollHit together with the hit rate.
     */
    private int power;
    /**
     * Actions run against each target after its damage branch. The list is cleared only when
     * resolveTurn finishes.
     */
    private ObjectList pendingActions;
    private ItemData skill;
    /**
     * Count of targets already handled. It is a byte, so counts above 127 wrap when stored.
     */
    private byte processedCount;
    /**
     * Set when calcDamage turns poison damage into a queued 524 action. Cleared only by reset.
     */
    private boolean poisonQueued;

    /**
     * targets, chances and pendingActions are allocated once. The per-use arrays are rebuilt by
     * init().
     */
    public BattleEffects() {
        this.targets = new ObjectList();
        this.chances = new int[12];
        this.pendingActions = new ObjectList(3, 1);
        // init runs last, so the per-use arrays exist before any applySkill or resolveTurn.
        this.init();
    }

    /**
     * Allocates new zeroed per-use arrays instead of clearing the old ones, and restores mode 1
     * and zero counters. chances and both lists are left for reset to clear.
     */
    private void init() {
        this.bonuses = new int[7];
        this.bonusPercents = new short[7];
        this.drainAmounts = new int[2];
        this.penetrations = new int[7];
        this.reductions = new int[3];
        this.mode = 1;
        this.tier = 0;
        this.baseLevel = 0;
        this.cachedDamage = 0;
        this.processedCount = 0;
    }

    /**
     * Duplicates are found by reference, and the loop keeps scanning after a match. owner must
     * already be set through applySkill or setOwner, or the owner id lookup throws
     * NullPointerException.
     */
    public final void addTarget(final MobileActor target) {
        boolean found = false;
        for (int i = 0; i < this.targets.size(); ++i) {
            if (this.targets.get(i) == target) {
                found = true;
            }
        }
        if (!found) {
            // A new target is pointed at the owner and marked as attacking before it joins the
            // list.
            target.setTargetId(this.owner.getOwnerId());
            target.setAttacking(true);
            this.targets.add(target);
        }
    }

    public final int size() {
        return this.targets.size();
    }

    /**
     * Resets processedCount, so the next resolveTurn covers every target.
     */
    public final void applySkill(final MobileActor owner, final ItemData skill, final int power) {
        // owner and skill are stored before anything else because the effect loop, loadStats and
        // resolveTurn all read the fields rather than the parameters.
        this.processedCount = 0;
        this.owner = owner;
        this.power = power;
        this.skill = skill;
        // Type 0 uses its own profile and type 3 its master's attackBonus. baseLevel is a percent:
        // 20 scales a cachedDamage of 50 to 50 * 120 / 100 = 60 at the drain step.
        if (this.owner.getType() == 0) {
            this.baseLevel = this.owner.getProfile().attackBonus;
        } else if (this.owner.getType() == 3) {
            this.baseLevel = ((Pet) this.owner).getMaster().attackBonus;
        } else {
            this.baseLevel = 0;
        }
        final byte sourceType = skill.sourceType;
        final byte effectCount;
        // Effects are queued only when the skill has at least one entry. Skill 3107 takes its own
        // branch, which builds two fixed actions from attributes.
        if ((effectCount = skill.effectCount) > 0) {
            final byte animation = skill.animation;
            final byte targetFlag = skill.targetFlag;
            if (skill.id != 3107) {
                // effectValue and secondaryValue each become an extra action only when attribute
                // 4354, used as their duration, is positive.
                if (skill.effectValue > 0) {
                    final int duration;
                    if ((duration = skill.getAttribute(4354)) > 0) {
                        this.queueAction(PendingAction.create((short) 29451, skill.effectValue, duration, animation, targetFlag, sourceType));
                    }
                }
                if (skill.secondaryValue > 0) {
                    final int duration;
                    if ((duration = skill.getAttribute(4354)) > 0) {
                        this.queueAction(PendingAction.create((short) 514, skill.secondaryValue, duration, animation, targetFlag, sourceType));
                    }
                }
                // Entry i pairs effectTypes[i], effectValues[i] and effectTargets[i]. Types 4354
                // and 4353 are skipped here; elsewhere they are read as the duration and chance
                // attributes.
                for (int index = 0; index < effectCount; ++index) {
                    boolean queue = false;
                    // 523/524 and the chance-based effects pass their value as the third argument
                    boolean valueAsDuration = false;
                    int duration = 0;
                    if (skill.effectTypes[index] != 4354 && skill.effectTypes[index] != 4353) {
                        switch (skill.effectTypes[index]) {
                            case 266:
                            case 269:
                            case 514:
                            case 516:
                            case 517:
                            case 518:
                            case 519:
                            case 520:
                            case 521:
                            case 773:
                            case 775:
                            case 777:
                            case 778:
                            case 779:
                            case 780:
                            case 781:
                            case 782:
                            case 783:
                            case 792:
                            case 1025:
                            case 1026:
                            case 1027:
                            case 1028:
                            case 1029:
                            case 1030:
                            case 1031:
                            case 1032:
                            case 1034:
                            case 2311:
                            case 2312:
                            case 2316:
                            case 2317:
                            case 2326:
                            case 4097:
                            case 4098:
                            case 4871:
                            case 4873:
                                // These types queue with the entry value as the second argument
                                // and attribute 4354 as the third, even when that attribute is 0.
                                duration = skill.getAttribute(4354);
                                queue = true;
                                break;
                            case 523:
                            case 524:
                                queue = true;
                                valueAsDuration = true;
                                break;
                            case 2305:
                            case 2306:
                            case 2307:
                            case 2308:
                            case 2309: {
                                int chance;
                                // A chance attribute of 0 means the entry always queues. Otherwise
                                // Metrics.nextInt(100) must come out below the chance, so a higher
                                // chance queues more often.
                                if ((chance = skill.getAttribute(4353)) == 0) {
                                    chance = 100;
                                }
                                if (Metrics.nextInt(100) < chance) {
                                    queue = true;
                                    valueAsDuration = true;
                                }
                                break;
                            }
                            // Same chance roll as above, but 2310 keeps the value in the second
                            // argument with a duration of 0.
                            case 2310: {
                                int chance;
                                if ((chance = skill.getAttribute(4353)) == 0) {
                                    chance = 100;
                                }
                                if (Metrics.nextInt(100) < chance) {
                                    queue = true;
                                }
                                break;
                            }
                            case 2313:
                                // Without a duration, 2313 is applied at once as a flat boost to
                                // fire, ice and lightning. With cachedDamage 80 and value 25, 80 *
                                // 125 / 100 - 80 = 20 goes to each of the three slots. With a
                                // duration it is queued like the timed types.
                                if ((duration = skill.getAttribute(4354)) == 0) {
                                    if (this.cachedDamage == 0) {
                                        // The roll is kept in cachedDamage, so the kind 1/6 block
                                        // below reuses it instead of rolling again.
                                        this.cachedDamage = Metrics.randomBetween(this.owner.getStats().getMinAttack(), this.owner.getStats().getMaxAttack());
                                    }
                                    final int bonus = this.cachedDamage * (100 + skill.effectValues[index]) / 100 - this.cachedDamage;
                                    this.bonuses[1] += bonus;
                                    this.bonuses[0] += bonus;
                                    this.bonuses[2] += bonus;
                                    break;
                                }
                                queue = true;
                                break;
                            default:
                                break;
                        }
                        if (queue) {
                            // valueAsDuration moves the entry value to the third argument and
                            // passes 0 as the second.
                            if (valueAsDuration) {
                                this.queueAction(PendingAction.create(skill.effectTypes[index], 0, skill.effectValues[index], animation, skill.effectTargets[index], sourceType));
                            } else {
                                this.queueAction(PendingAction.create(skill.effectTypes[index], skill.effectValues[index], duration, animation, skill.effectTargets[index], sourceType));
                            }
                        }
                    }
                }
            } else {
                // Both actions share duration 4354. 29440 carries attribute 2313 and 29449 carries
                // attribute 523; calcDamage later looks for 29449 as a status on the owner.
                final int duration = skill.getAttribute(4354);
                final int slowValue = skill.getAttribute(523);
                final PendingAction firstAction = PendingAction.create((short) 29440, skill.getAttribute(2313), duration, animation, targetFlag, sourceType);
                final PendingAction secondAction = PendingAction.create((short) 29449, slowValue, duration, animation, targetFlag, sourceType);
                this.queueAction(firstAction);
                this.queueAction(secondAction);
            }
        }
        // Kinds 1 and 6 take the physical path, which rolls hit, dodge, crit, smash and poison in
        // resolveTurn.
        if (skill.kind == 1 || skill.kind == 6) {
            final int[] skillMins = new int[6];
            final int[] skillMaxes = new int[6];
            final int effectValue = skill.effectValue;
            // Skill ranges are spread into six slots by statIndices, so each index must be below
            // 6. Slots the skill does not list keep 0 as min and max.
            for (int i = 0; i < skill.statCount; ++i) {
                skillMins[skill.statIndices[i]] = skill.statMins[i];
                skillMaxes[skill.statIndices[i]] = skill.statMaxes[i];
            }
            for (int i = 0; i < 6; ++i) {
                this.bonuses[i] += Metrics.randomBetween(skillMins[i], skillMaxes[i]);
            }
            // This overwrites bonusPercents[4] rather than adding to it; the owner's physical
            // bonus is added on top at the end of the block.
            this.bonusPercents[4] = (short) effectValue;
            final PlayerStats stats = this.owner.getStats();
            // Each chance adds a skill attribute to the owner stat with the same role. resolveTurn
            // caps crit, smash and poison at 100 when it rolls them.
            this.chances[0] = stats.getPoisonChance() + skill.getAttribute(522);
            this.chances[3] = MathUtil.addPercent(stats.getAccuracy(), stats.getAccuracyBonus()) + skill.getAttribute(513);
            this.chances[4] = stats.getDodgeChance();
            this.chances[2] = stats.getSmashChance() + skill.getAttribute(521);
            this.chances[1] = stats.getCritChance() + skill.getAttribute(520);
            // Any positive value makes rollHit ignore evasion, so the slot is held to at most 1.
            this.chances[5] = stats.getIgnoreEvasion() + skill.getAttribute(1038);
            if (this.chances[5] > 1) {
                this.chances[5] = 1;
            }
            this.chances[6] = stats.getHpDrain() + skill.getAttribute(1281);
            this.chances[7] = stats.getMpDrain() + skill.getAttribute(1282);
            this.chances[8] = stats.getBonusVsSubtypeThree() + skill.getAttribute(272);
            this.chances[9] = stats.getBonusVsSubtypeTwo() + skill.getAttribute(271);
            // targetMode 0 gives 1, 2 gives 6, and 3 reads attribute 2314 with 0 falling back to
            // 1. Other values leave mode as it was.
            if (skill.targetMode == 0) {
                this.mode = 1;
            } else if (skill.targetMode == 2) {
                this.mode = 6;
            } else if (skill.targetMode == 3) {
                this.mode = (byte) skill.getAttribute(2314);
                if (this.mode == 0) {
                    this.mode = 1;
                }
            }
            this.loadStats(stats);
            final int[] minAttacks = new int[7];
            final int[] maxAttacks = new int[7];
            // A roll already made by a 2313 entry is reused here.
            if (this.cachedDamage == 0) {
                this.cachedDamage = Metrics.randomBetween(stats.getMinAttack(), stats.getMaxAttack());
            }
            // Attributes 2320 to 2324 turn a percent of cachedDamage into fire, ice, lightning,
            // poison and magic bonus. For example, cachedDamage 80 with 2320 at 50 adds 80 * 50 /
            // 100 = 40 to fire. Slot 4 gets cachedDamage through its range instead.
            this.bonuses[0] += this.cachedDamage * this.skill.getAttribute(2320) / 100;
            this.bonuses[1] += this.cachedDamage * this.skill.getAttribute(2321) / 100;
            this.bonuses[2] += this.cachedDamage * this.skill.getAttribute(2322) / 100;
            this.bonuses[3] += this.cachedDamage * this.skill.getAttribute(2323) / 100;
            this.bonuses[5] += this.cachedDamage * this.skill.getAttribute(2324) / 100;
            int minPhysical = stats.getMinPhysicalAttack();
            final int maxPhysical = stats.getMaxPhysicalAttack();
            // A min above max is pulled down to max so the roll range stays ordered.
            if (minPhysical > maxPhysical) {
                minPhysical = maxPhysical;
            }
            // The physical range is cachedDamage plus the owner's physical range, so both ends
            // move by the same amount. Every other slot uses the owner's elemental range as it
            // stands.
            minAttacks[4] = this.cachedDamage + minPhysical;
            maxAttacks[4] = this.cachedDamage + maxPhysical;
            minAttacks[5] = stats.getMinMagicAttack();
            maxAttacks[5] = stats.getMaxMagicAttack();
            minAttacks[0] = stats.getMinFireAttack();
            maxAttacks[0] = stats.getMaxFireAttack();
            minAttacks[1] = stats.getMinIceAttack();
            maxAttacks[1] = stats.getMaxIceAttack();
            minAttacks[2] = stats.getMinLightningAttack();
            maxAttacks[2] = stats.getMaxLightningAttack();
            minAttacks[3] = stats.getMinPoisonAttack();
            maxAttacks[3] = stats.getMaxPoisonAttack();
            for (int i = 0; i < 6; ++i) {
                this.bonuses[i] += Metrics.randomBetween(minAttacks[i], maxAttacks[i]);
            }
            // The drain base is cachedDamage scaled by baseLevel, or by the profile's boostedBonus
            // when a boost session is active for a player or for a pet's master.
            int scaledDamage = this.cachedDamage * (this.baseLevel + 100) / 100;
            if (this.owner.getType() == 0 && GameSession.getInstance().isBoostActive()) {
                scaledDamage = this.cachedDamage * (((PlayerActor) this.owner).getProfile().boostedBonus + 100) / 100;
            }
            if (this.owner.getType() == 3 && ((Pet) this.owner).getMaster().getSession().isBoostActive()) {
                scaledDamage = this.cachedDamage * (((Pet) this.owner).getProfile().boostedBonus + 100) / 100;
            }
            // Drain is a percent of that base: base 60 with chances[6] at 5 gives 60 * 5 / 100 = 3
            // HP per landed hit.
            this.drainAmounts[0] = scaledDamage * this.chances[6] / 100;
            this.drainAmounts[1] = scaledDamage * this.chances[7] / 100;
            this.bonusPercents[4] += stats.getPhysicalBonus();
            if (skill.targetMode == 3) {
                this.mode = (byte) skill.getAttribute(2314);
                if (this.mode == 0) {
                    this.mode = 1;
                    return;
                }
            }
            return;
        }
        // Kind 2 is the magic path. Each listed slot adds the owner's stat attack to the skill's
        // min and max, and all seven slots are rolled.
        if (skill.kind == 2) {
            this.loadStats(owner.getStats());
            final int[] minAttacks = new int[7];
            final int[] maxAttacks = new int[7];
            for (int i = 0; i < skill.statCount; ++i) {
                // getStatAttack is called with false for the low end and true for the high end.
                minAttacks[skill.statIndices[i]] = skill.statMins[i] + owner.getStats().getStatAttack(skill.statIndices[i], false);
                maxAttacks[skill.statIndices[i]] = skill.statMaxes[i] + owner.getStats().getStatAttack(skill.statIndices[i], true);
            }
            for (int i = 0; i < 7; ++i) {
                this.bonuses[i] += Metrics.randomBetween(minAttacks[i], maxAttacks[i]);
            }
            this.addDefenseStats(owner.getStats());
            if (skill.targetMode == 3) {
                this.mode = (byte) skill.getAttribute(2314);
                if (this.mode == 0) {
                    this.mode = 1;
                }
            }
            // Magic hits never roll crit, smash, poison or drain in resolveTurn, so the chances
            // are zeroed.
            this.clearChances();
            return;
        }
        // Kind 3 is the buff path. Only the elemental and magic percentages and the mode are set;
        // resolveTurn sends a buff instead of damage.
        if (skill.kind == 3) {
            this.addDefenseStats(owner.getStats());
            if (skill.targetMode == 3) {
                this.mode = (byte) skill.getAttribute(2314);
                if (this.mode == 0) {
                    this.mode = 1;
                }
            }
            this.clearChances();
            return;
        }
        // Kind 5 takes mode straight from attribute 2314 with no fallback, so 0 stays 0.
        if (skill.kind == 5) {
            this.clearChances();
            this.mode = (byte) skill.getAttribute(2314);
        }
    }

    /**
     * Copies the owner's penetrations into the same slot layout as bonuses. reductions[1] gets the
     * flat evasion cut and reductions[0] the percent cut.
     */
    private void loadStats(final PlayerStats playerStats) {
        this.penetrations[4] = playerStats.getPhysicalPenetration();
        this.penetrations[5] = playerStats.getMagicPenetration();
        this.penetrations[0] = playerStats.getFirePenetration();
        this.penetrations[1] = playerStats.getIcePenetration();
        this.penetrations[2] = playerStats.getLightningPenetration();
        this.penetrations[3] = playerStats.getPoisonPenetration();
        this.reductions[1] = playerStats.getEvasionReduction();
        this.reductions[0] = playerStats.getEvasionReductionPercent();
    }

    /**
     * Zeroes in place because chances is allocated only once, in the constructor.
     */
    private void clearChances() {
        for (int i = 0; i < this.chances.length; ++i) {
            this.chances[i] = 0;
        }
    }

    /**
     * Index 4 of the local array is never set, so the physical slot of bonusPercents receives 0.
     */
    private void addDefenseStats(final PlayerStats playerStats) {
        final int[] array;
        (array = new int[7])[5] = playerStats.getMagicBonus();
        array[0] = playerStats.getFireBonus();
        array[1] = playerStats.getIceBonus();
        array[2] = playerStats.getLightningBonus();
        array[3] = playerStats.getPoisonBonus();
        for (int i = 0; i < 6; ++i) {
            this.bonusPercents[i] += array[i];
        }
    }

    private void queueAction(final PendingAction pendingAction) {
        this.pendingActions.add(pendingAction);
    }

    /**
     * Runs from the end of targets down to processedCount, so a second call handles only targets
     * added since the last one. Each target goes through its kind branch, then every queued
     * action, then the targeting update. Actions queued while one target is handled, by calcDamage
     * or the poison roll, also reach the targets handled after it, because the list is cleared
     * only after the loop.
     */
    public final void resolveTurn() {
        if (this.targets == null) {
            return;
        }
        for (int i = this.targets.size() - 1; i >= this.processedCount; --i) {
            final MobileActor target = (MobileActor) this.targets.get(i);
            final PlayerStats targetStats = target.getStats();
            switch (this.skill.kind) {
                case 1:
                case 6: {
                    final Hit hit = new Hit(target);
                    final int hitRate = this.chances[3];
                    final int attackPower = this.power;
                    final int ignoreEvasion = this.chances[5];
                    int evasion;
                    // Target evasion with its bonus is cut by the percent, then by the flat
                    // amount, and floored at 0. For example, 200 evasion with a 25 percent and 10
                    // flat cut gives 200 * 75 / 100 - 10 = 140.
                    if ((evasion = MathUtil.addPercent(targetStats.getEvasion(), targetStats.getEvasionBonus()) * (100 - this.reductions[0]) / 100 - this.reductions[1]) < 0) {
                        evasion = 0;
                    }
                    final int level = targetStats.getLevel();
                    boolean landed;
                    // With the flag set, rollHit gets 0 evasion instead of the computed value.
                    if (ignoreEvasion > 0) {
                        landed = MathUtil.rollHit(hitRate, 0, attackPower, level);
                    } else {
                        landed = MathUtil.rollHit(hitRate, evasion, attackPower, level);
                    }
                    // 1 = missed, 2 = dodged, 0 = hit
                    int outcome;
                    if (!landed) {
                        outcome = 1;
                    } else {
                        // Dodge is rolled only after the hit lands. A miss also clears the
                        // target's attacking flag; a dodge does not.
                        final short dodgeChance = targetStats.getDodgeChance();
                        outcome = Metrics.nextInt(100) < dodgeChance ? 2 : 0;
                    }
                    if (outcome == 1) {
                        hit.result = 1;
                        target.setAttacking(false);
                    } else if (outcome == 2) {
                        hit.result = 2;
                    } else {
                        final byte animation;
                        if ((animation = this.skill.animation) > 0) {
                            target.getMonsterList().playEffect(animation);
                        }
                        // A landed hit strips status 2308 from the target and sets its action to
                        // 4.
                        if (target.getMonsterList() != null && target.getMonsterList().hasStatus(2308)) {
                            target.getMonsterList().removeStatus((short) 2308);
                            target.getMonsterList().setAction((byte) 4);
                        }
                        // The bonus against a subtype counts for this target alone.
                        short physicalRate = this.bonusPercents[4];
                        // Only category 1 targets receive the subcategory bonus; all others use
                        // the rate as it stands.
                        if (targetStats.getCategory() == 1) {
                            if (targetStats.getSubCategory() == 3) {
                                physicalRate += this.chances[8];
                            } else if (targetStats.getSubCategory() == 2) {
                                physicalRate += this.chances[9];
                            }
                        }
                        boolean critical = false;
                        // Caps are written back into chances, so later targets in the same turn
                        // roll against the capped value.
                        if (this.chances[1] > 0) {
                            if (this.chances[1] > 100) {
                                this.chances[1] = 100;
                            }
                            if (Metrics.nextInt(100) < this.chances[1]) {
                                critical = true;
                            }
                        }
                        boolean smash = false;
                        if (this.chances[2] > 0) {
                            if (this.chances[2] > 100) {
                                this.chances[2] = 100;
                            }
                            if (Metrics.nextInt(100) < this.chances[2]) {
                                smash = true;
                            }
                        }
                        boolean poison = false;
                        if (this.chances[0] > 0) {
                            if (this.chances[0] > 100) {
                                this.chances[0] = 100;
                            }
                            if (Metrics.nextInt(100) < this.chances[0]) {
                                poison = true;
                            }
                        }
                        int smashDamage = 0;
                        // Smash adds a share of target vitality: one eighth for category 1 rank 2
                        // targets and one quarter otherwise. Vitality 400 gives 50 or 100. The
                        // target is also knocked back.
                        if (smash) {
                            final int vitality = targetStats.getVitality();
                            final boolean heavyTarget = targetStats.getCategory() == 1 && targetStats.getRank() == 2;
                            smashDamage = heavyTarget ? vitality / 8 : vitality / 4;
                            target.setKnockedBack(true);
                        }
                        // The level argument switches from baseLevel to the profile's boostedBonus
                        // when the owner, or a pet's master, is in state 5.
                        int damage = MathUtil.calcPhysicalDamage(this.bonuses[4], physicalRate, this.baseLevel);
                        if (this.owner.getType() == 0 && this.owner.getProfile().state == 5) {
                            damage = MathUtil.calcPhysicalDamage(this.bonuses[4], physicalRate, ((PlayerActor) this.owner).getProfile().boostedBonus);
                        }
                        if (this.owner.getType() == 3 && ((Pet) this.owner).getMaster().state == 5) {
                            damage = MathUtil.calcPhysicalDamage(this.bonuses[4], physicalRate, ((Pet) this.owner).getProfile().boostedBonus);
                        }
                        if (critical) {
                            // A critical hit doubles the damage by a left shift.
                            damage <<= 1;
                            hit.setCritical(true);
                        }
                        final EffectSender drainStatus;
                        // Status 4097 on the owner heals it by a percent of this damage, taken
                        // before resist and armor: 120 damage with value 10 heals 12. No heal is
                        // made while a boost session is active.
                        if ((drainStatus = this.owner.getMonsterList().getStatus(4097)) != null) {
                            boolean boosted = false;
                            if (this.owner instanceof PlayerActor && GameSession.getInstance().isBoostActive()) {
                                boosted = true;
                            }
                            if (this.owner instanceof Pet && ((Pet) this.owner).getMaster().getSession().isBoostActive()) {
                                boosted = true;
                            }
                            if (!boosted) {
                                final Hit heal = new Hit(this.owner);
                                heal.setAmount(damage * drainStatus.value / 100);
                                heal.setTargetType(this.owner.getType());
                                this.owner.getMonsterList().addHit(heal);
                            }
                        }
                        final EffectSender reflectStatus;
                        // Status 4098 on the target fires skill 523 on the owner, using the status
                        // value.
                        if ((reflectStatus = target.getMonsterList().getStatus(4098)) != null) {
                            SkillEffectHandler.getInstance().applySkill((short) 523, reflectStatus.value, 0, (byte) 0, this.owner, null, (byte) 1);
                        }
                        int physicalResist;
                        // Resist is the first entry minus penetration, capped by the second entry
                        // and floored at -75. Negative resist raises damage: 100 damage, resist
                        // -20 and armor 10 give 100 * 120 / 100 - 10 = 110.
                        if ((physicalResist = target.getStats().getPhysicalResist()[0] - this.penetrations[4]) > target.getStats().getPhysicalResist()[1]) {
                            physicalResist = target.getStats().getPhysicalResist()[1];
                        } else if (physicalResist < -75) {
                            physicalResist = -75;
                        }
                        final short armor = target.getStats().getArmor();
                        int physicalDamage;
                        if ((physicalDamage = damage * (100 - physicalResist) / 100 - armor) < 0) {
                            physicalDamage = 0;
                        }
                        final int baseTotal = smashDamage + physicalDamage;
                        final int magicAttack = this.getMagicAttack();
                        // Magic resist is the smaller of the two entries; penetration is
                        // subtracted inside the applyResist call.
                        final short magicResist = target.getStats().getMagicResist()[0] > target.getStats().getMagicResist()[1]
                                ? target.getStats().getMagicResist()[1] : target.getStats().getMagicResist()[0];
                        int magicDamage;
                        // calcDamage can queue 523 and 524 actions and set poisonQueued as side
                        // effects, in addition to returning elemental damage.
                        if ((magicDamage = MathUtil.applyResist(magicAttack, magicResist - this.penetrations[5]) + this.calcDamage(targetStats) - target.getStats().getFlatReduction()) < 0) {
                            magicDamage = 0;
                        }
                        int totalDamage = baseTotal + magicDamage;
                        // Poison queues a third of the damage so far, before drain, vulnerability,
                        // reduction and mana shield, for 3000: a total of 90 gives 30.
                        if (poison) {
                            this.queueAction(PendingAction.create((short) 1, totalDamage / 3, 3000, (byte) 0, (byte) 2, (byte) 1));
                        }
                        // Drain is added to the owner as Hits with a negative, hidden amount; the
                        // MP one has kind 1.
                        if (this.drainAmounts[0] > 0) {
                            final Hit drain;
                            (drain = new Hit(this.owner)).setDisplayed(false);
                            drain.setAmount(-this.drainAmounts[0]);
                            this.owner.getMonsterList().addHit(drain);
                        }
                        if (this.drainAmounts[1] > 0) {
                            final Hit drain;
                            (drain = new Hit(this.owner)).setKind((byte) 1);
                            drain.setDisplayed(false);
                            drain.setAmount(-this.drainAmounts[1]);
                            this.owner.getMonsterList().addHit(drain);
                        }
                        final EffectSender vulnerability;
                        // Status 2317 adds a percent of the physical part only: physicalDamage 100
                        // with value 20 adds 20.
                        if ((vulnerability = target.getMonsterList().getStatus(2317)) != null) {
                            totalDamage += physicalDamage * vulnerability.value / 100;
                        }
                        byte reduction;
                        // Reduction is capped at 100 and removed as a percent of the total.
                        if ((reduction = target.getStats().getDamageReductionPercent()) > 100) {
                            reduction = 100;
                        }
                        int finalDamage = totalDamage - MathUtil.percentOf(totalDamage, reduction);
                        // part of the damage is taken from mana, at 150% of the absorbed amount
                        if (target.getStats().getManaShieldPercent() > 0) {
                            final int mana = target.getStats().getMana();
                            final byte shieldPercent = target.getStats().getManaShieldPercent();
                            int absorbed;
                            // Example: finalDamage 100 with a 30 percent shield absorbs 30 at a
                            // cost of 45 mana. With only 30 mana, the whole 30 is spent and only
                            // 30 * 100 / 150 = 20 is absorbed, so 80 damage remains.
                            final int manaCost = (absorbed = finalDamage * shieldPercent / 100) * 150 / 100;
                            if (mana > manaCost) {
                                final Hit manaHit;
                                (manaHit = new Hit(target)).setAmount(manaCost);
                                manaHit.setKind((byte) 1);
                                target.getMonsterList().addHit(manaHit);
                            } else {
                                final Hit manaHit;
                                (manaHit = new Hit(target)).setAmount(mana);
                                manaHit.setKind((byte) 1);
                                absorbed = mana * 100 / 150;
                                target.getMonsterList().addHit(manaHit);
                            }
                            finalDamage -= absorbed;
                        }
                        hit.setAmount(finalDamage);
                        target.getMonsterList().update();
                    }
                    // On a miss or dodge, queued 2305 to 2309 actions are removed, so neither this
                    // target nor those handled after it this turn receive them.
                    if (hit.result > 0) {
                        for (int j = this.pendingActions.size() - 1; j >= 0; --j) {
                            final PendingAction pendingAction;
                            if ((pendingAction = (PendingAction) this.pendingActions.get(j)).type == 2306 || pendingAction.type == 2307 || pendingAction.type == 2305
                                    || pendingAction.type == 2308 || pendingAction.type == 2309) {
                                this.pendingActions.removeAt(j);
                            }
                        }
                    }
                    // A landed hit that ends at zero or below is raised to 1, unless poisonQueued is
                    // set.
                    if (hit.getAmount() <= 0 && hit.result == 0 && !this.poisonQueued) {
                        hit.setAmount(1);
                    }
                    // The Hit is added even on a miss or dodge, carrying that result for the
                    // target.
                    hit.setTargetType(target.getType());
                    hit.setSourceType(this.owner.getType());
                    target.getMonsterList().addHit(hit);
                    break;
                }
                case 2: {
                    final Hit hit = new Hit(target);
                    final int magicAttack = this.getMagicAttack();
                    int magicResist;
                    // Unlike the physical branch, magic resist here is clamped the same way as
                    // physical resist: capped by the second entry and floored at -75.
                    if ((magicResist = target.getStats().getMagicResist()[0] - this.penetrations[5]) > target.getStats().getMagicResist()[1]) {
                        magicResist = target.getStats().getMagicResist()[1];
                    } else if (magicResist < -75) {
                        magicResist = -75;
                    }
                    int magicDamage;
                    if ((magicDamage = MathUtil.applyResist(magicAttack, magicResist) + this.calcDamage(target.getStats()) - target.getStats().getFlatReduction()) < 0) {
                        magicDamage = 0;
                    }
                    int totalDamage = magicDamage;
                    final EffectSender vulnerability;
                    if ((vulnerability = target.getMonsterList().getStatus(2317)) != null) {
                        // Status 2317 raises the whole magic damage by its value as a percent.
                        totalDamage += MathUtil.addPercent(magicDamage, vulnerability.value) - magicDamage;
                    }
                    byte reduction;
                    if ((reduction = target.getStats().getDamageReductionPercent()) > 100) {
                        reduction = 100;
                    }
                    int finalDamage = totalDamage - MathUtil.percentOf(totalDamage, reduction);
                    // part of the damage is taken from mana, at 150% of the absorbed amount
                    if (target.getStats().getManaShieldPercent() > 0) {
                        final int mana = target.getStats().getMana();
                        final byte shieldPercent = target.getStats().getManaShieldPercent();
                        int absorbed;
                        final int manaCost = (absorbed = finalDamage * shieldPercent / 100) * 150 / 100;
                        if (mana > manaCost) {
                            final Hit manaHit;
                            (manaHit = new Hit(target)).setAmount(manaCost);
                            manaHit.setKind((byte) 1);
                            target.getMonsterList().addHit(manaHit);
                        } else {
                            final Hit manaHit;
                            (manaHit = new Hit(target)).setAmount(mana);
                            manaHit.setKind((byte) 1);
                            absorbed = mana * 100 / 150;
                            target.getMonsterList().addHit(manaHit);
                        }
                        finalDamage -= absorbed;
                    }
                    // reductions[2] adds that percent of the target's hit count, only for target
                    // types 0, 1 and 3.
                    if (this.reductions[2] > 0) {
                        int hitBonus = 0;
                        if (target.getType() == 1 || target.getType() == 0 || target.getType() == 3) {
                            hitBonus = target.getHitCount() * this.reductions[2] / 100;
                        }
                        finalDamage += hitBonus;
                    }
                    hit.setKind((byte) 0);
                    hit.setAmount(finalDamage);
                    // Magic hits never miss, so any result of zero or below becomes 1 unless
                    // poisonQueued is set.
                    if (hit.getAmount() <= 0 && !this.poisonQueued) {
                        hit.setAmount(1);
                    }
                    target.getMonsterList().update();
                    hit.setTargetType(target.getType());
                    hit.setSourceType(this.owner.getType());
                    if (this.skill.animation > 0) {
                        target.getMonsterList().playEffect(this.skill.animation);
                    }
                    target.getMonsterList().addHit(hit);
                    break;
                }
                // Buffs last for attribute 4354. The source type is 0 when the owner targets
                // itself.
                case 3: {
                    if (this.skill.animation > 0) {
                        target.getMonsterList().playEffect(this.skill.animation);
                        target.getMonsterList().attachEffect(this.skill.animation);
                    }
                    final int duration = this.skill.getAttribute(4354);
                    BuffSender.send(target, this.skill.buffId, duration, true, 0, this.skill.animation, target == this.owner ? (byte) 0 : this.skill.sourceType);
                    break;
                }
                default:
                    break;
            }
            // Recipient 3 sends the action to the owner instead of the target. Because this runs
            // once per target, an owner-directed action applies once for each target handled.
            for (int j = this.pendingActions.size() - 1; j >= 0; --j) {
                final PendingAction pendingAction = (PendingAction) this.pendingActions.get(j);
                final MobileActor recipient = pendingAction.recipient == 3 ? this.owner : target;
                SkillEffectHandler.getInstance().applySkill(pendingAction.type, pendingAction.length, pendingAction.strength, pendingAction.level, recipient, this.owner, target == this.owner ? (byte) 0 : this.skill.sourceType);
            }
            final short ownerId = this.owner.getOwnerId();
            // Only a target with no current target, other than the owner, is changed. A player
            // target (type 0) switches only when its state is -1 and its sound player contains the
            // owner, and is then put in state 8. Any other target turns on the owner, and a player
            // owner targets it back; it shows hurt or alert.
            if (target.getTargetId() == -1 && target != this.owner) {
                if (target.getType() == 0) {
                    if (target.getState() == -1 && target.getSoundPlayer().contains(this.owner)) {
                        target.setTargetId(ownerId);
                        target.setState((byte) 8);
                    }
                } else {
                    if (this.owner.getType() == 0) {
                        this.owner.setTargetId(target.getOwnerId());
                    }
                    target.setTargetId(ownerId);
                    if (target.getSoundPlayer().contains(this.owner)) {
                        target.getRenderer().showHurt();
                    } else if (this.owner.getType() != 0 || target.getType() != 3) {
                        target.getRenderer().showAlert();
                    }
                }
            }
        }
        this.pendingActions.clear();
        // Every target now counts as processed, so another call without new targets does no work.
        this.processedCount = (byte) this.targets.size();
    }

    /**
     * Works out the fire, ice, lightning and poison part of a hit. Each resist is the first entry
     * minus penetration, capped by the second entry and floored at -75. Each attack is its bonus
     * plus percent, with fire, ice and lightning floored at 0. Ice damage makes sure a 523 action
     * is queued, poison becomes a 524 action, and the other three are returned as a sum.
     */
    private int calcDamage(final PlayerStats playerStats) {
        final int[] resists;
        (resists = new int[4])[0] = playerStats.getFireResist()[0] - this.penetrations[0];
        if (resists[0] > playerStats.getFireResist()[1]) {
            resists[0] = playerStats.getFireResist()[1];
        }
        resists[1] = playerStats.getIceResist()[0] - this.penetrations[1];
        if (resists[1] > playerStats.getIceResist()[1]) {
            resists[1] = playerStats.getIceResist()[1];
        }
        resists[2] = playerStats.getLightningResist()[0] - this.penetrations[2];
        if (resists[2] > playerStats.getLightningResist()[1]) {
            resists[2] = playerStats.getLightningResist()[1];
        }
        resists[3] = playerStats.getPoisonResist()[0] - this.penetrations[3];
        if (resists[3] > playerStats.getPoisonResist()[1]) {
            resists[3] = playerStats.getPoisonResist()[1];
        }
        for (int i = 0; i < 4; ++i) {
            if (resists[i] < -75) {
                resists[i] = -75;
            }
        }
        final int[] attacks;
        (attacks = new int[4])[0] = MathUtil.addPercent(this.bonuses[0], this.bonusPercents[0]);
        if (attacks[0] < 0) {
            attacks[0] = 0;
        }
        attacks[1] = MathUtil.addPercent(this.bonuses[1], this.bonusPercents[1]);
        if (attacks[1] < 0) {
            attacks[1] = 0;
        }
        attacks[2] = MathUtil.addPercent(this.bonuses[2], this.bonusPercents[2]);
        if (attacks[2] < 0) {
            attacks[2] = 0;
        }
        attacks[3] = MathUtil.addPercent(this.bonuses[3], this.bonusPercents[3]);
        final int[] damages;
        // Any ice damage ensures a 523 action exists, since one target's hit may already have
        // queued it.
        if ((damages = MathUtil.applyResists(attacks, resists))[1] > 0) {
            final PendingAction slowAction = this.findAction(523);
            final EffectSender slowStatus = this.owner.getMonsterList().getStatus(29449);
            // An existing 523 action keeps its length (value) unless it, or the 29449 status
            // value when that status is present, is below the owner's minimum. In that case its
            // length is raised to the minimum.
            if (slowAction != null) {
                int value = slowAction.length;
                if (slowStatus != null) {
                    value = slowStatus.value;
                }
                final PlayerStats ownerStats = this.owner.getStats();
                if (value < ownerStats.getMinSlowDuration()) {
                    slowAction.length = ownerStats.getMinSlowDuration();
                }
            } else {
                // With no existing action, the length comes from attribute 523, or from the
                // owner's 29449 status value when present, and is raised to the owner's minimum.
                int duration = this.skill.getAttribute(523);
                if (slowStatus != null) {
                    duration = slowStatus.value;
                }
                final PlayerStats ownerStats = this.owner.getStats();
                PendingAction newAction;
                if (duration < ownerStats.getMinSlowDuration()) {
                    newAction = PendingAction.create((short) 523, 0, ownerStats.getMinSlowDuration(), this.skill.animation, this.skill.targetFlag, (byte) 1);
                } else {
                    newAction = PendingAction.create((short) 523, 0, duration, this.skill.animation, this.skill.targetFlag, (byte) 1);
                }
                this.queueAction(newAction);
            }
        }
        // Poison element damage is not added to the direct total. It becomes a queued 524 action,
        // and poisonQueued is set.
        if (damages[3] > 0) {
            final PlayerStats ownerStats = this.owner.getStats();
            int duration = this.skill.getAttribute(524);
            final EffectSender poisonStatus;
            if ((poisonStatus = this.owner.getMonsterList().getStatus(29450)) != null) {
                duration = poisonStatus.value;
            }
            final int minDuration = ownerStats.getMinPoisonDuration();
            if (duration < minDuration) {
                duration = minDuration;
            }
            // A duration that is still 0 after the minimum falls back to 2000.
            if (duration == 0) {
                duration = 2000;
            }
            // The value is the damage split per 1000 of duration. For example, 90 damage over 3000
            // gives 90 / 3 = 30. A duration under 1000 counts as one such part.
            this.queueAction(PendingAction.create((short) 524, damages[3] / (duration < 1000 ? 1 : duration / 1000), duration, (byte) 0, (byte) 0, (byte) 1));
            // poisonQueued is set here until the next reset(). While it is set, the one-point minimum
            // damage below is skipped.
            this.poisonQueued = true;
        }
        // Poison is left out because it is delivered through the queued 524 action.
        return damages[0] + damages[1] + damages[2];
    }

    /**
     * Returns the first queued action of the given type, or null if none is queued.
     */
    private PendingAction findAction(final int type) {
        for (int size = this.pendingActions.size(), i = 0; i < size; ++i) {
            final PendingAction pendingAction = (PendingAction) this.pendingActions.get(i);
            if (type == pendingAction.type) {
                return pendingAction;
            }
        }
        return null;
    }

    /**
     * Magic slot 5 bonus plus its percent, shared by both damage branches.
     */
    private int getMagicAttack() {
        return MathUtil.addPercent(this.bonuses[5], this.bonusPercents[5]);
    }

    /**
     * addTarget reads owner, so it must be set before targets are added.
     */
    public final void setOwner(final MobileActor owner) {
        this.owner = owner;
    }

    public final byte getMode() {
        return this.mode;
    }

    public final void setMode(final byte mode) {
        this.mode = mode;
    }

    public final byte getProcessedCount() {
        return this.processedCount;
    }

    /**
     * Call between uses. applySkill adds onto bonuses and keeps a nonzero cachedDamage, so without
     * reset values from the last use carry over. init then reallocates the per-use arrays.
     */
    public final void reset() {
        this.owner = null;
        this.skill = null;
        this.targets.clear();
        this.pendingActions.clear();
        this.clearChances();
        this.poisonQueued = false;
        this.init();
    }
}
