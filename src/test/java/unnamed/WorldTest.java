/*
 * Enters the game through StartTest.login and the server list, then checks the stage the server
 * sent: units, hero position, HUD bar and camera. It also checks walking over the terrain with
 * moves reported back, and that each menu entry opens its screen and returns to the world.
 * Positions are world pixels, with a tile 16 pixels wide (x << 4).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.frame;
import static unnamed.TestRig.key;
import static unnamed.TestRig.server;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import org.junit.Test;

import com.sggame.GameCanvas;

import stubs.WorldState;

/** The stage, moving and the in-game menu, entered through the real title flow. */
public class WorldTest {
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    /** Logs in, enters the first server and waits for the player's data and its stage. */
    static World enterWorld() {
        GameController gc = StartTest.login();
        // State 3 means notices are on screen; RIGHT_SOFT leaves them for the server list, and
        // LEFT_SOFT then enters the first server.
        if (gc.state == 3) {
            key(RIGHT_SOFT);
        }
        key(LEFT_SOFT);
        // Waits up to 400 frames for the main canvas and a ready session; one more frame draws the
        // stage before the world is returned.
        assertTrue(TestRig.shown(), until(() -> GameCanvas.current() == MainCanvas.getInstance() && SessionLoader.getInstance().ready, 400));
        frame();
        return World.getInstance();
    }

    static PlayerActor hero() {
        return GameContext.getInstance().getHero();
    }

    /** The stage unit of slot id - 1, as the registry holds it. */
    static HeroActor unit(int id) {
        // Looks the unit up by its short id and casts it, so an id holding another actor type
        // throws ClassCastException here.
        return (HeroActor) GameContext.getInstance().findActor((short) id);
    }

    @Test
    public void worldShowsHeroUnitsAndHudFromTheServer() {
        World world = enterWorld();
        assertTrue(unit(1).isActive());
        // Unit 1 stands at tile 6, which is 6 << 4 = 96 world pixels; the hero at tile 3 is at 48.
        assertEquals(6 << 4, unit(1).getWorldX());
        assertFalse("slot the server sent as cleared", unit(2).isActive());
        assertEquals(3 << 4, hero().getWorldX());
        assertTrue(TestRig.shown(), shows(server.account.characterName) && shows("Wolf") && !shows("Bear"));
        // HP 150 of 340 fills 45 of the bar's 104 pixels
        int[] px = new int[1];
        // The bar starts at x 6, and 150 × 104 / 340 = 45.9, cut to 45, so the fill ends at x 51:
        // x 46 reads the fill colour and x 56 the empty colour.
        TestRig.image.getRGB(px, 0, 1, 6 + 40, 22, 1, 1);
        assertEquals(0xE03030, px[0] & 0xFFFFFF);
        TestRig.image.getRGB(px, 0, 1, 6 + 50, 22, 1, 1);
        assertEquals(0x202020, px[0] & 0xFFFFFF);
        assertEquals(340, hero().getMaxHp());

        // the camera follows the hero
        hero().place(15, 10, world.getLevelData().getModel(1));
        // Placed at tile 15, 10, the hero must be drawn at the screen's horizontal centre after
        // one frame.
        frame();
        assertEquals(hero().getScreenX(), Screen.width / 2);
    }

    @Test
    public void keysWalkOverPassableTilesAndUnitsReportMoves() {
        enterWorld();
        // Clears earlier reports so the first move read below comes from this walk.
        server.account.world.moves.clear();
        // Each RIGHT starts a step; up to 20 frames wait for the hero's state to read -1 again
        // before the next key.
        for (int i = 0; i < 10; i++) {
            key(RIGHT);
            until(() -> hero().getState() == -1, 20);
        }
        // the feet stand in row 4, where columns 8-11 are wall
        assertTrue("" + hero().getWorldX(), hero().getWorldX() > 100 && hero().getWorldX() < 128);
        // One row lower there is no wall, so one more RIGHT moves a full 16 pixels.
        key(DOWN);
        until(() -> hero().getState() == -1, 20);
        int x = hero().getWorldX();
        key(RIGHT);
        until(() -> hero().getState() == -1, 20);
        assertEquals(x + 16, hero().getWorldX());

        // The report reaches the server later, so up to 600 frames are allowed; the first move
        // must name stage tile 6, 5, max HP 400 and unit type 7.
        assertTrue(until(() -> !server.account.world.moves.isEmpty(), 600));
        WorldState.Move m = server.account.world.moves.get(0);
        assertEquals(6, m.stageX);
        assertEquals(5, m.stageY);
        assertEquals(400, m.maxHp);
        assertEquals(7, m.unitType);
        // the ticks since the unit's walk began
        assertTrue("" + m.counter, m.counter > 0 && m.counter < 20);
    }

    @Test
    public void menuEntriesOpenTheirScreensAndBackReturnsToTheWorld() {
        enterWorld();
        MainCanvas main = MainCanvas.getInstance();
        Class[] screens = { EquipForgeScreen.class, PunchScreen.class, ConsignScreen.class, ItemDetailScreen.class,
            GuildPage.class, SkillScreen.class, SkillScreen.class, SkillScreen.class, SkillScreen.class,
            SkillTreeScreen.class, SkillTreeScreen.class, GridScreen.class, ActionScreen.class, ActionScreen.class,
            ActionScreen.class, ActionScreen.class, ActionScreen.class, ActionScreen.class, ItemMenuScreen.class,
            ItemListScreen.class, BattleScreen.class, BattleScreen.class, BattleScreen.class, BattleScreen.class,
            BattleScreen.class, BattleScreen.class, BattleScreen.class, BattleScreen.class, BattleMenuState.class,
            Message.class, TradeState.class, TradeState.class, LoanScreen.class, LoanScreen.class,
            LoanScreen.class, IntroScreen.class, ColorEditor.class };
        // LEFT_SOFT opens the menu, which lists the bag, and RIGHT_SOFT must close it.
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), shows("背包"));
        key(RIGHT_SOFT);
        assertFalse(shows("背包"));
        // screens holds, in menu order, the class each entry must put on top; each pass reopens
        // the menu and reaches the next entry with one DOWN from where the last pass left it.
        for (int i = 0; i < screens.length; i++) {
            key(LEFT_SOFT);
            if (i > 0) {
                // the menu keeps its place
                key(DOWN);
            }
            key(LEFT_SOFT);
            Class screen = screens[i];
            // the daily claim's answer takes its screen's place
            until(() -> GameCanvas.current().getClass() == screen, 20);
            assertEquals("entry " + i, screen, GameCanvas.current().getClass());
            // Nested screens can need several backs: up to six RIGHT_SOFTs, each waiting up to 20
            // frames, must return to the main canvas.
            for (int k = 0; k < 6 && GameCanvas.current() != main; k++) {
                key(RIGHT_SOFT);
                until(() -> GameCanvas.current() == main, 20);
            }
            assertTrue("back from entry " + i, GameCanvas.current() == main);
        }
    }

    @Test
    public void terrainPassesDotsAndBlocksWallsAndOutside() {
        // In level 0's terrain, tiles (1,1) and (7,4) pass while (8,4) and (0,5) block, and
        // columns -1 and 30 lie outside the map and are rejected.
        TileMap t = LevelData.load(0).getTerrain();
        assertTrue(t.checkTile(1, 1));
        assertTrue(t.checkTile(7, 4));
        assertFalse(t.checkTile(8, 4));
        assertFalse(t.checkTile(0, 5));
        assertFalse(t.checkTile(-1, 5));
        assertFalse(t.checkTile(30, 5));
    }
}
