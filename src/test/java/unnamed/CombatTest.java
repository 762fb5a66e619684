/*
 * Drives combat two ways: through the running world, where WorldTest.enterWorld and key presses
 * pit the hero against unit 1, and through standalone fighters whose damage one shared
 * BattleEffects resolves directly. The world tests poll with until, so their outcome rests on the
 * frame limits they pass. The rule tests build actors with fighter and skills with skill, then
 * call hit. hit resets the shared effects, queues one skill and one target, resolves the turn and
 * updates both fighters' status lists before any hit count is read. Every expected number follows
 * from the stats each test sets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.frame;
import static unnamed.TestRig.key;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import org.junit.Test;

/** Map combat, and the rules BattleEffects and SkillEffectHandler resolve it by. */
public class CombatTest {
    /**
     * Key codes in the form TestRig.key takes them.
     */
    static final int FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    static PlayerActor hero() {
        return GameContext.getInstance().getHero();
    }

    @Test
    public void heroAttacksAndFightsOnWithItsSkillsTheUnitDiesAndIsReleased() {
        WorldTest.enterWorld();
        HeroActor wolf = WorldTest.unit(1);
        // Unit 1 starts at 400 hit points, the base every later difference in this test is
        // measured from.
        assertEquals(400, wolf.getHitCount());

        // one press of fire: one hit, shown as the HP it took
        key(FIRE);
        // The floating text must read the HP actually lost: a fall from 400 to 370 must show
        // "-30".
        int hp = wolf.getHitCount();
        assertTrue(hp < 400);
        assertTrue(TestRig.shown(), shows("-" + (400 - hp)));

        // when the attack ends the hero fights on, with no more keys, with the skills of the shortcut
        // bar (place 1 first) until the wolf dies and is released
        assertTrue(until(() -> !Equipment.getInstance().getSlot(0).isReady(), 100));
        assertTrue(until(() -> GameContext.getInstance().findActor((short) 1) == null, 300));
        // Removal from GameContext is not enough on its own; the old reference must also report
        // inactive.
        assertFalse(wolf.isActive());
    }

    @Test
    public void aUnitStrikingWhileReelingOrHitWhileCastingFightsOn() {
        WorldTest.enterWorld();
        HeroActor wolf = WorldTest.unit(1);
        // Attacking its target leaves the wolf in its attacking state, and key 8 is then pressed
        // on the wolf in that state.
        hero().setTargetId(wolf.getOwnerId());
        ItemUse.attack(hero(), 0, (byte) 0);
        assertTrue(wolf.isAttacking());
        wolf.setTargetId(hero().getOwnerId());
        wolf.handleKey(8);
        // State 5 is reached even mid-attack; after one frame the hero's second attack lands on
        // the wolf while it is in that state.
        assertEquals(5, wolf.getState());
        frame();
        ItemUse.attack(hero(), 0, (byte) 0);
        // the cast ends and the wolf, out of reach, chases the hero and hits it
        int hp = hero().getHitCount();
        assertTrue(until(() -> hero().getHitCount() < hp, 300));
    }

    @Test
    public void aUnitAttackingWithNoTargetSwingsWhereItFaces() {
        WorldTest.enterWorld();
        HeroActor wolf = WorldTest.unit(1);
        // With no target (-1), key 8 still reaches state 5 and leaves the facing unchanged, so the
        // swing goes where the wolf already looked.
        assertEquals(-1, wolf.getTargetId());
        byte facing = wolf.getFacing();
        wolf.handleKey(8);
        assertEquals(5, wolf.getState());
        assertEquals(facing, wolf.getFacing());
    }

    /** A standalone fighter on the stage's model, registered under id. */
    static PlayerActor fighter(int id, int hp) {
        TestRig.image.getWidth();
        PlayerActor a = new PlayerActor();
        // The rule tests pass ids from 90 upward and reuse none, so no two fighters registered in
        // GameContext share an id.
        a.setOwnerId((short) id);
        // Max HP is fixed at 100 and hp sets only the current count, which lets the drain test
        // start its attacker at 50, below the cap.
        a.setMaxHp(100);
        a.setHitCount(hp);
        a.place(4, 4, new UnitClass((short) 9, 24, 32, 4, 3, new byte[][] { { 0 }, { 1 }, { 2 }, { 3 } }));
        GameContext.getInstance().register(a);
        return a;
    }

    static ItemData skill(int kind, int slot, int min, int max) {
        // Starts from table entry 99 and overwrites its kind and its stats with a single stat slot
        // rolled between min and max; every caller here passes equal bounds, so the amount is
        // exact.
        ItemData d = new ItemData(99);
        d.kind = (byte) kind;
        d.statCount = 1;
        d.statIndices = new byte[] { (byte) slot };
        d.statMins = new int[] { min };
        d.statMaxes = new int[] { max };
        return d;
    }

    /** One BattleEffects for every use, as ItemUse keeps it. */
    static final BattleEffects effects = new BattleEffects();

    /** One use of skill by a on t, resolved and applied. */
    static void hit(PlayerActor a, ItemData skill, PlayerActor t) {
        // The shared instance is reset first so that the targets and results of the previous call
        // are not resolved again.
        effects.reset();
        effects.applySkill(a, skill, a.getStats().getPower());
        effects.addTarget(t);
        effects.resolveTurn();
        // Hit counts and statuses are read only after both sides' lists are updated; the
        // attacker's update matters for drain, which heals it.
        t.getMonsterList().update();
        a.getMonsterList().update();
    }

    @Test
    public void physicalHitTakesResistanceThenArmour() {
        PlayerActor a = fighter(90, 100), t = fighter(91, 100);
        a.getStats().attackPower = 20;
        t.getStats().defensePower = 5;
        t.getStats().resists[4][0] = 50;
        hit(a, new ItemData(0), t);
        // 20 * 50% - 5
        assertEquals(95, t.getHitCount());
        // armour above the damage still leaves the one-point minimum
        t.getStats().defensePower = 50;
        hit(a, new ItemData(0), t);
        assertEquals(94, t.getHitCount());
    }

    @Test
    public void magicHitTakesMagicResistanceAndAddsElements() {
        PlayerActor a = fighter(92, 100), t = fighter(93, 100);
        ItemData fire = skill(2, 5, 40, 40);
        t.getStats().resists[5][0] = 25;
        t.getStats().defensePower = 30;
        t.getStats().flatReduction = 4;
        hit(a, fire, t);
        // 40 * 75% - 4; armour does not count against magic
        assertEquals(74, t.getHitCount());
        // the table's fire ball: 12 magic at 75% and 6 fire
        hit(a, new ItemData(2), t);
        // The ball's 12 magic becomes 9 at 75%, fire adds 6 and the flat reduction takes 4, so 74
        // falls by 11 to 63; defence 30 still plays no part.
        assertEquals(74 - (9 + 6 - 4), t.getHitCount());
    }

    @Test
    public void missAndDodgeLeaveHitPoints() {
        PlayerActor a = fighter(94, 100), t = fighter(95, 100);
        // Zero accuracy against 1000 evasion at level 60 must miss outright, leaving 100.
        a.getStats().accuracy = 0;
        t.getStats().evasion = 1000;
        t.getStats().level = 60;
        hit(a, new ItemData(0), t);
        assertEquals(100, t.getHitCount());
        // With evasion back at 0, a dodge chance of 100 alone must still avoid the whole hit.
        t.getStats().evasion = 0;
        t.getStats().dodgeChance = 100;
        hit(a, new ItemData(0), t);
        assertEquals(100, t.getHitCount());
    }

    @Test
    public void stunBlocksMovingUntilItEnds() {
        PlayerActor a = fighter(96, 100), t = fighter(97, 100);
        // ItemData(3) puts status 4609 on the target; while it lasts, walk(2) leaves the state at
        // -1, and once it is gone the same call sets it to 2.
        hit(a, new ItemData(3), t);
        assertNotNull(t.getMonsterList().getStatus(4609));
        t.walk((byte) 2);
        assertEquals(-1, t.getState());
        // 2000 ms are 25 ticks of 80 ms
        for (int i = 0; i < 25; i++) {
            t.getMonsterList().tick();
        }
        assertNull(t.getMonsterList().getStatus(4609));
        t.walk((byte) 2);
        assertEquals(2, t.getState());
    }

    @Test
    public void stunnedUnitCannotAttack() {
        WorldTest.enterWorld();
        HeroActor wolf = WorldTest.unit(1);
        wolf.setTargetId(hero().getOwnerId());
        // This status is applied through SkillEffectHandler, not BattleEffects; under it key 8
        // must neither reach state 5 nor take any hero HP.
        SkillEffectHandler.getInstance().applySkill((short) 2305, 2000, 0, (byte) 0, wolf, hero(), (byte) 1);
        int hp = hero().getHitCount();
        wolf.handleKey(8);
        hero().getMonsterList().update();
        assertEquals(hp, hero().getHitCount());
        assertTrue(wolf.getState() != 5);
    }

    @Test
    public void poisonTakesItsDamageOverItsDuration() {
        PlayerActor a = fighter(98, 100), t = fighter(99, 100);
        a.getStats().attackPower = 10;
        // the table's venom blade: 10 at once, 30 poison over 3 seconds
        hit(a, new ItemData(4), t);
        // Attack 10 takes 100 to 90 at once, and the poison's value of 10 is the 30 split over its
        // 3 seconds.
        assertEquals(90, t.getHitCount());
        EffectSender poison = t.getMonsterList().getStatus(524);
        assertNotNull(poison);
        assertEquals(10, poison.value);
        // a later hit under armour still takes the one-point minimum
        t.getStats().defensePower = 50;
        hit(a, new ItemData(0), t);
        assertEquals(89, t.getHitCount());
        // Thirteen ticks of 80 ms make 1040 ms, past one second, so one share of 10 comes off: 89
        // becomes 79.
        for (int i = 0; i < 13; i++) {
            t.getMonsterList().tick();
            t.getMonsterList().update();
        }
        assertEquals(79, t.getHitCount());
        // Thirty more ticks bring the total to 3440 ms, past the 3 seconds, so the two remaining
        // shares come off (79 to 59) and the status is gone.
        for (int i = 0; i < 30; i++) {
            t.getMonsterList().tick();
            t.getMonsterList().update();
        }
        assertEquals(59, t.getHitCount());
        assertNull(t.getMonsterList().getStatus(524));
    }

    @Test
    public void iceAndPoisonUnderTheMinimumsLastTheMinimum() {
        PlayerActor a = fighter(102, 100), t = fighter(103, 100);
        ItemData ice = skill(1, 1, 10, 10);
        ice.effectCount = 1;
        ice.effectTypes = new short[] { 523 };
        ice.effectValues = new int[] { 500 };
        ice.effectTargets = new byte[] { 0 };
        // The attacker's minimum of 2000 outweighs the 500 the effect asks for, so status 1036
        // lasts 2000.
        a.getStats().minSlowDuration = 2000;
        hit(a, ice, t);
        assertEquals(2000, t.getMonsterList().getStatus(1036).duration);
        // 30 poison over a minimum under one second: all of it in its one second
        a.getStats().minPoisonDuration = 500;
        hit(a, skill(1, 3, 30, 30), t);
        assertEquals(30, t.getMonsterList().getStatus(524).value);
    }

    @Test
    public void anAreaHitGivesEachTargetOfTheSubtypeItsBonusOnce() {
        PlayerActor a = fighter(104, 100), t = fighter(105, 100), u = fighter(106, 100);
        a.getStats().attackPower = 20;
        // With bonus 100, each target of category 1 and subcategory 3 loses 40, twice the 20
        // attack, and both end at 60; the second target must get the bonus exactly as the first
        // does.
        a.getStats().bonusVsSubtypeThree = 100;
        t.getStats().category = u.getStats().category = 1;
        t.getStats().subCategory = u.getStats().subCategory = 3;
        effects.reset();
        effects.applySkill(a, new ItemData(0), a.getStats().getPower());
        effects.addTarget(t);
        effects.addTarget(u);
        effects.resolveTurn();
        t.getMonsterList().update();
        u.getMonsterList().update();
        assertEquals(60, t.getHitCount());
        assertEquals(60, u.getHitCount());
    }

    @Test
    public void drainHealsTheAttackerUpToItsMaximum() {
        PlayerActor a = fighter(100, 50), t = fighter(101, 100);
        a.getStats().attackPower = 20;
        // the table's life drain: half of 20
        hit(a, new ItemData(5), t);
        assertEquals(80, t.getHitCount());
        assertEquals(60, a.getHitCount());
        a.setHitCount(95);
        // From 95 the same 10 would reach 105; it stops at the max HP of 100 that fighter sets.
        hit(a, new ItemData(5), t);
        assertEquals(100, a.getHitCount());
    }
}
