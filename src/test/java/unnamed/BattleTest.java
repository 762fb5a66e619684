/*
 * Plays a whole battle against the fake server through TestRig key presses. It opens entry 707
 * through SocialTest, walks the list down to 林平之, opens his profile and starts a fight from it. It
 * then waits while the rounds play out until a victory or defeat banner shows, and checks that the
 * result matches which side still stands.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.key;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import org.junit.Test;

/** The turn-based battle, started from a player's profile as the player list opens it. */
public class BattleTest {
    /**
     * Game key codes as World.handleKey reads them: 1 is down, 5 is fire.
     */
    static final int DOWN = 1, FIRE = 5;

    @Test
    public void battlePlaysItsRoundsToTheEndAndShowsTheResult() {
        SocialTest.open(707);
        assertTrue(TestRig.shown(), SocialTest.waitFor("林平之"));
        // The screen count is taken before the fight, so the test can check that the battle adds
        // exactly one screen and that fire at the end removes it again.
        int screens = ScreenManager.getInstance().getScreenCount();
        WorldState w = WorldState.getInstance();
        SocialTest.keys(DOWN, 5);
        key(FIRE);
        assertTrue(SocialTest.waitFor("查看资料"));
        key(FIRE);
        assertTrue(TestRig.shown(), until(() -> shows("发起战斗"), 400));
        key(FIRE);
        assertTrue(until(() -> ScreenManager.getInstance().getTopScreen() instanceof BattleScene, 400));
        assertEquals(screens + 1, ScreenManager.getInstance().getScreenCount());
        // Four units means the BATTLE_START reply's unit list was taken in.
        assertTrue(until(() -> w.units.length == 4 && w.mode == WorldState.PLAYING, 400));
        assertTrue(shows("第1回合") && shows(TestRig.server.account.characterName) && shows("林平之"));
        assertTrue(until(() -> shows(Colors.attackText), 200));
        // The wait is long because every round's plan is played step by step until one side falls.
        assertTrue(TestRig.shown(), until(() -> shows("战斗胜利") || shows("战斗失败"), 40000));
        assertEquals(WorldState.OVER, w.resultCode);
        // it ends only once one side has fallen
        assertTrue(w.stands(w.firstSide) != w.stands(w.secondSide));
        // firstSide holds the player's own units, so whether it stands decides which banner must
        // show.
        assertTrue(shows(w.stands(w.firstSide) ? "战斗胜利" : "战斗失败"));
        key(FIRE);
        assertEquals(screens, ScreenManager.getInstance().getScreenCount());
    }
}
