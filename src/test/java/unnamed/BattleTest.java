package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.key;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import org.junit.Test;

import com.sggame.GameCanvas;

/** J28, the turn-based battle, and BattleStepper's batching and end-of-battle rules. */
public class BattleTest {
    static final int FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    /** Logs in and enters the game on the first server. */
    static void enterGame() {
        GameController gc = JobsTest.login();
        if (gc.state == 3) {
            key(RIGHT_SOFT);
        }
        key(LEFT_SOFT);
        assertTrue(until(() -> GameCanvas.current() != gc && ScreenManager.getInstance().getScreenCount() > 0, 400));
    }

    @Test
    public void j28BattlePlaysItsRoundsToTheEndAndShowsTheResult() {
        enterGame();
        int screens = ScreenManager.getInstance().getScreenCount();
        WorldState w = WorldState.getInstance();
        // The player's profile, as the lists open it, offers the battle on a row.
        ScreenManager.getInstance().openScreen(new ProfileScreen(20001, (byte) 5, 180, 100));
        assertTrue(until(() -> shows("发起战斗"), 400));
        key(FIRE);
        assertTrue(ScreenManager.getInstance().getTopScreen() instanceof BattleScene);
        assertEquals(screens + 1, ScreenManager.getInstance().getScreenCount());
        assertTrue(until(() -> w.units.length == 4 && w.mode == WorldState.PLAYING, 400));
        assertTrue(shows("第1回合") && shows(TestRig.server.account.characterName) && shows("风清扬"));
        assertTrue(until(() -> shows(Colors.attackText), 200));
        assertTrue(TestRig.shown(), until(() -> shows("战斗胜利") || shows("战斗失败"), 40000));
        assertEquals(WorldState.OVER, w.resultCode);
        assertTrue(w.turnPlan.round >= 2);
        assertTrue(w.stands(w.firstSide) != w.stands(w.secondSide));
        assertTrue(shows(w.stands(w.firstSide) ? "战斗胜利" : "战斗失败"));
        key(FIRE);
        assertEquals(screens, ScreenManager.getInstance().getScreenCount());
    }

    @Test
    public void aRefusedBattleShowsTheServersText() {
        enterGame();
        WorldState.getInstance().start(0);
        assertTrue(until(() -> shows("没有这个对手"), 400));
        key(RIGHT_SOFT);
        assertTrue(!(ScreenManager.getInstance().getTopScreen() instanceof BattleScene));
    }

    static Unit unit(int id, int hp) {
        UnitClass model = new UnitClass((short) 1, 24, 36, 1, 1, new byte[][] { { 0 } });
        Unit u = new Unit(model);
        u.id = (short) id;
        u.hp = hp;
        u.setMaxHp(100);
        u.animator = SkillTrack.create(model, 0);
        return u;
    }

    static ScriptStep attack(int actor, int target) {
        ScriptStep s = new ScriptStep();
        s.actorId = (short) actor;
        s.kind = 1;
        s.skillId = 1;
        s.targetCount = 1;
        s.targets = new short[] { (short) target };
        s.amounts = new int[1];
        s.outcomes = new byte[1];
        return s;
    }

    /** Sets up units 1, 2 against 50, 51 with the given hp and starts BattleStepper on the steps. */
    static WorldState play(int[] hp, ScriptStep... steps) {
        WorldState w = WorldState.getInstance();
        w.units = new Unit[] { unit(1, hp[0]), unit(2, hp[1]), unit(50, hp[2]), unit(51, hp[3]) };
        w.firstSide = new byte[] { 0, 1 };
        w.secondSide = new byte[] { 2, 3 };
        w.resultCode = 0;
        ScriptTable t = new ScriptTable();
        t.stepCount = (byte) steps.length;
        t.steps = steps;
        t.actorIds = new short[steps.length];
        t.stepKinds = new byte[steps.length];
        for (int i = 0; i < steps.length; i++) {
            t.actorIds[i] = steps[i].actorId;
            t.stepKinds[i] = steps[i].kind;
        }
        t.skillIds = new short[0];
        w.turnPlan = t;
        w.setMode(WorldState.PLAYING);
        BattleStepper.reset();
        BattleStepper.getInstance().begin();
        return w;
    }

    static void advance(int ticks) {
        for (int i = 0; i < ticks; i++) {
            BattleStepper.getInstance().advance();
        }
    }

    @Test
    public void stepsWhoseActorsAndTargetsClashRunInLaterBatches() {
        ScriptStep[] s = { attack(1, 50), attack(2, 51), attack(50, 1), attack(51, 2), attack(51, 1) };
        play(new int[] { 100, 100, 100, 100 }, s);
        advance(60);
        // 50 was a target in the first batch, so its step waits.
        assertEquals(0, s[0].status);
        assertEquals(0, s[1].status);
        assertEquals(-1, s[2].status);
        s[0].status = 1;
        advance(60);
        assertEquals(-1, s[2].status);
        s[1].status = 1;
        advance(60);
        assertEquals(0, s[2].status);
        assertEquals(0, s[3].status);
        // 51 already acts in this batch.
        assertEquals(-1, s[4].status);
        s[2].status = 1;
        s[3].status = 1;
        advance(60);
        assertEquals(0, s[4].status);
        s[4].status = 1;
        advance(2);
        assertEquals(WorldState.PLAYED, WorldState.getInstance().mode);
        BattleStepper.reset();
    }

    @Test
    public void theBattleEndsOnlyWhenOneSideHasFallen() {
        WorldState w = play(new int[] { 30, 20, 40, 10 });
        advance(2);
        assertEquals(WorldState.PLAYED, w.mode);
        assertEquals(0, w.resultCode);

        w = play(new int[] { 30, 0, 0, 10 });
        advance(2);
        assertEquals(0, w.resultCode);

        w = play(new int[] { 30, 20, 0, 0 });
        advance(2);
        assertEquals(WorldState.OVER, w.resultCode);

        w = play(new int[] { 0, 0, 40, 10 });
        advance(2);
        assertEquals(WorldState.OVER, w.resultCode);

        // A unit out of the fight (flags 64) counts as fallen.
        w = play(new int[] { 30, 20, 0, 10 });
        w.units[3].flags = 64;
        advance(2);
        assertEquals(WorldState.OVER, w.resultCode);
        BattleStepper.reset();
        assertNull(w.getUnit(99));
    }
}
