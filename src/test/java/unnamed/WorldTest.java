package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static unnamed.TestRig.frame;
import static unnamed.TestRig.key;
import static unnamed.TestRig.server;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import org.junit.Test;

import com.sggame.GameCanvas;

import stubs.WorldState;

/** Jobs J6-J8: the stage, moving and the in-game menu, entered through the real title flow. */
public class WorldTest {
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    /** Logs in, enters the first server and waits for the player's data and its stage. */
    static World enterWorld() {
        GameController gc = JobsTest.login();
        if (gc.state == 3) {
            key(RIGHT_SOFT);
        }
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), until(() -> GameCanvas.current() == MainCanvas.getInstance() && SessionLoader.getInstance().ready, 400));
        frame();
        return World.getInstance();
    }

    static GameContext2 hero() {
        return GameContext.getInstance().getHero();
    }

    @Test
    public void j6WorldShowsHeroUnitsAndHudFromTheServer() {
        WorldState w = server.account.world;
        World world = enterWorld();
        HeroActor[] units = world.getUnits();
        assertEquals(2, units.length);
        assertTrue(units[0].isActive());
        assertEquals(6 << 4, units[0].getWorldX());
        assertFalse("slot the server sent as cleared", units[1].isActive());
        assertEquals(3 << 4, hero().getWorldX());
        assertTrue(TestRig.shown(), shows(server.account.characterName));
        // HP 150 of 340 fills 45 of the bar's 104 pixels
        int[] px = new int[1];
        TestRig.image.getRGB(px, 0, 1, 6 + 40, 22, 1, 1);
        assertEquals(0xE03030, px[0] & 0xFFFFFF);
        TestRig.image.getRGB(px, 0, 1, 6 + 50, 22, 1, 1);
        assertEquals(0x202020, px[0] & 0xFFFFFF);
        assertEquals(340, hero().getMaxHp());

        hero().place(15, 10, world.getLevelData().getModel(1));
        frame();
        assertEquals(hero().getWorldX() - Screen.width / 2, world.getCameraX());
        assertEquals(hero().getScreenX(), Screen.width / 2);
    }

    @Test
    public void j7KeysWalkOverPassableTilesAndUnitsReportMoves() {
        World world = enterWorld();
        server.account.world.moves.clear();
        for (int i = 0; i < 10; i++) {
            key(RIGHT);
            until(() -> hero().getState() == -1, 20);
        }
        // the feet stand in row 4, where columns 8-11 are wall
        assertTrue("" + hero().getWorldX(), hero().getWorldX() > 100 && hero().getWorldX() < 128);
        key(DOWN);
        until(() -> hero().getState() == -1, 20);
        int x = hero().getWorldX();
        key(RIGHT);
        until(() -> hero().getState() == -1, 20);
        assertEquals(x + 16, hero().getWorldX());

        assertTrue(until(() -> !server.account.world.moves.isEmpty(), 600));
        WorldState.Move m = server.account.world.moves.get(0);
        assertEquals(6, m.stageX);
        assertEquals(5, m.stageY);
        assertEquals(30, m.maxHp);
        assertEquals(7, m.unitType);
    }

    @Test
    public void j8MenuEntriesOpenTheirScreensAndBackReturnsToTheWorld() {
        enterWorld();
        MainCanvas main = MainCanvas.getInstance();
        int entries = main.getMenuSize();
        if (entries == 0) {
            key(LEFT_SOFT);
            assertFalse(main.isMenuOpen());
        }
        assumeTrue("no area has added a menu entry yet", entries > 0);
        for (int i = 0; i < entries; i++) {
            key(LEFT_SOFT);
            assertTrue(main.isMenuOpen());
            for (int k = 0; k < i; k++) {
                key(DOWN);
            }
            key(LEFT_SOFT);
            assertFalse(main.isMenuOpen());
            assertTrue("entry " + i, GameCanvas.current() != main);
            for (int k = 0; k < 6 && GameCanvas.current() != main; k++) {
                key(RIGHT_SOFT);
                until(() -> GameCanvas.current() == main, 20);
            }
            assertTrue("back from entry " + i, GameCanvas.current() == main);
        }
    }

    @Test
    public void terrainPassesDotsAndBlocksWallsAndOutside() {
        TileMap t = LevelData.load(0).getTerrain();
        assertTrue(t.checkTile(1, 1));
        assertTrue(t.checkTile(7, 4));
        assertFalse(t.checkTile(8, 4));
        assertFalse(t.checkTile(0, 5));
        assertFalse(t.checkTile(-1, 5));
        assertFalse(t.checkTile(30, 5));
    }

    @Test
    public void moveReportCarriesDirStageTileTypeHpAndCounter() {
        World world = enterWorld();
        HeroActor wolf = world.getUnits()[0];
        wolf.setWorldX((short) (9 << 4));
        wolf.setWorldY((short) (7 << 4));
        server.account.world.moves.clear();
        wolf.resetCounter(0);
        wolf.addCounter(5);
        wolf.sendMove((byte) 3);
        assertTrue(until(() -> server.account.world.moves.stream().anyMatch(m -> m.counter == 5), 100));
        WorldState.Move m = server.account.world.moves.stream().filter(v -> v.counter == 5).findFirst().get();
        assertEquals(6, m.stageX);
        assertEquals(5, m.stageY);
        assertEquals(9, m.tileX);
        assertEquals(7, m.tileY);
        assertEquals(30, m.maxHp);
    }

    @Test
    public void heroFilesNamedByTheReplyAreLoaded() {
        World world = enterWorld();
        assertNotNull(world.getHeroImage(0));
        assertNotNull(world.getHeroData(2));
        assertNull(world.getHeroImage(1));
    }

    @Test
    public void aReleasedUnitFadesWhereItStood() {
        World world = enterWorld();
        HeroActor wolf = world.getUnits()[0];
        short x = wolf.getWorldX();
        wolf.getMonsterList().addHit(new Hit(wolf, (byte) 0, false, 1000));
        assertTrue(until(() -> !wolf.isActive(), 400));
        assertEquals(1, world.getEffects().size());
        assertEquals(x, ((EffectActor) world.getEffects().elementAt(0)).getWorldX());
        assertTrue(until(() -> world.getEffects().isEmpty(), 10));
    }
}
