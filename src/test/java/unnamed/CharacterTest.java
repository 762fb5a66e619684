package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.frame;
import static unnamed.TestRig.key;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import org.junit.Test;

import com.sggame.GameCanvas;

import stubs.CharacterRequests;
import stubs.CharacterState;
import stubs.ItemState;

/** Jobs J10-J12: attribute sheet, character screen, skill tree; then their rules. */
public class CharacterTest {
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    static CharacterState state() {
        return CharacterState.of(TestRig.server.account);
    }

    /** Logs in, enters the game with a fresh character and opens menu entry id. */
    static BaseScreen open(int id) {
        CharacterState.reset(TestRig.server.account);
        GameController gc = JobsTest.login();
        if (gc.state == 3) {
            key(RIGHT_SOFT);
        }
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), until(() -> GameCanvas.current() == MainCanvas.getInstance(), 400));
        MainCanvas.getInstance().openEntry(id);
        frame();
        return ScreenManager.getInstance().getTopScreen();
    }

    @Test
    public void j10SheetAllocatesAPointAndShowsTheResult() {
        GuildPage page = (GuildPage) open(600);
        int strength = state().strength;
        assertTrue(TestRig.shown(), shows(TestRig.server.account.characterName));
        key(FIRE);
        assertEquals(101, page.getState());
        key(RIGHT);
        key(LEFT_SOFT);
        assertEquals(104, page.getState());
        key(FIRE);
        assertTrue(until(() -> page.getState() == 103, 200));
        assertEquals(strength + 1, state().strength);
        assertEquals(strength + 1, GameSession.getInstance().getGameState().strength);
        key(FIRE);
        assertEquals(101, page.getState());
        GameContext2 other = new GameContext2();
        other.getGameState().a = "风清扬";
        GuildPage remote = new GuildPage(other, new StatsCalculator(other), false, (byte) 0,
                new ItemData[] { new ItemData(1) }, 2, "华山");
        ScreenManager.getInstance().openScreen(remote);
        frame();
        assertTrue(TestRig.shown(), shows("风清扬") && shows("华山"));
    }

    @Test
    public void j11CharacterScreenChoosesAPropertyAndShowsAnotherPlayer() {
        open(604);
        key(DOWN);
        key(FIRE);
        assertTrue(until(() -> state().propertyIndex == 1, 200));
        ScreenManager.getInstance().openScreen(new SkillScreen(20001, (byte) 0, (byte) 0, false));
        assertTrue(TestRig.shown(), until(() -> shows("风清扬"), 400));
    }

    @Test
    public void j12TreeUpgradesASkillAndShowsTheCurrencyPanel() {
        SkillScreen2 tree = (SkillScreen2) open(605);
        key(FIRE);
        key(FIRE);
        key(FIRE);
        assertEquals(14, tree.getState());
        EventQueue.keyPressed(49);
        key(-1);
        EventQueue.clear();
        assertTrue(until(() -> tree.getState() == 14, 200));
        assertEquals(2, state().findTree(101).level);
        assertEquals(2, Equipment.getInstance().getSkills(0)[0].f);
        Skill learned = new Skill();
        learned.a = 101;
        learned.f = 3;
        GameContext2 other = new GameContext2();
        other.getGameState().a = "令狐冲";
        SkillScreen2 remote = new SkillScreen2((byte) 0, (byte) 0, false, new Skill[][] { { learned }, {}, {} }, other);
        ScreenManager.getInstance().openScreen(remote);
        frame();
        assertTrue(TestRig.shown(), shows("令狐冲"));
        key(RIGHT_SOFT);
        MainCanvas.getInstance().openEntry(606);
        frame();
        assertTrue(TestRig.shown(), shows("你现在拥有:"));
    }

    @Test
    public void statsCalculatorFillsTheSlotsOfAKnownCharacter() {
        GameSession me = GameSession.getInstance();
        GameState s = me.getGameState();
        s.level = 10;
        s.experience = 1234;
        s.nextLevelExperience = 5000;
        s.strength = 20;
        s.intelligence = 12;
        s.agility = 15;
        s.vitality = 18;
        s.statPoints = 5;
        s.job = 1;
        PlayerStats p = me.getPlayerStats();
        java.util.Arrays.fill(p.sheet, 0);
        p.sheet[0] = 200;
        p.sheet[1] = 10;
        p.sheet[9] = 220;
        p.sheet[10] = 90;
        p.sheet[11] = 10;
        p.sheet[13] = 20;
        for (int i = 0; i < 6; i++) {
            Equipment.getInstance().setSlot((byte) i, null);
        }
        StatsCalculator c = new StatsCalculator(me);
        c.computeStats();
        assertEquals(10, c.stats[1]);
        assertEquals(24, c.stats[2]);
        assertEquals(68, c.stats[3]);
        assertEquals(220, c.stats[4]);
        assertEquals(20, c.stats[7]);
        assertEquals(15, c.stats[9]);
        assertEquals(220, c.stats[15]);
        assertEquals(90, c.stats[16]);
        assertEquals(5, c.stats[17]);
        assertEquals(12, c.stats[21]);
        assertEquals(24, c.stats[22]);
        assertEquals(-1, c.stats[42]);
        assertEquals(-1, c.stats[0]);
    }

    @Test
    public void allocationIsRefusedBeyondTheFreePoints() {
        open(600);
        CharacterState st = state();
        int strength = st.strength;
        StatFlags flags = Game.getFlags();
        flags.b_2 = false;
        flags.a((short) (st.statPoints + 1), (short) 0, (short) 0, (short) 0);
        assertTrue(until(() -> flags.b_2, 200));
        assertEquals(1, flags.c);
        flags.b_2 = false;
        flags.a((short) -1, (short) 1, (short) 0, (short) 0);
        assertTrue(until(() -> flags.b_2, 200));
        assertEquals(1, flags.c);
        assertEquals(strength, st.strength);
        flags.b_2 = false;
        flags.a((short) 0, (short) 0, (short) 0, (short) st.statPoints);
        assertTrue(until(() -> flags.b_2, 200));
        assertEquals(0, flags.c);
        assertEquals(0, st.statPoints);
        assertEquals(0, GameSession.getInstance().getGameState().statPoints);
    }

    @Test
    public void renameRefusesBadNamesAndKeepsAGoodOne() {
        open(601);
        String old = TestRig.server.account.characterName;
        stubs.SocialState st = TestRig.server.social.state();
        assertNotNull(CharacterRequests.nameProblem(st, "a b"));
        assertNotNull(CharacterRequests.nameProblem(st, "ab"));
        assertNotNull(CharacterRequests.nameProblem(st, "GM大人"));
        assertNotNull(CharacterRequests.nameProblem(st, "风清扬"));
        assertNull(CharacterRequests.nameProblem(st, "新名字"));
        ActionFlags actions = Game.getActions();
        actions.renameDone = false;
        Packet p = new Packet();
        p.setCommand(86);
        p.writeString("风清扬");
        actions.send(p);
        assertTrue(until(() -> actions.renameDone, 200));
        assertTrue(actions.renameResult != 0);
        actions.renameDone = false;
        p = new Packet();
        p.setCommand(86);
        p.writeString("新名字");
        actions.send(p);
        assertTrue(until(() -> actions.renameDone, 200));
        assertEquals(0, actions.renameResult);
        assertEquals("新名字", TestRig.server.account.characterName);
        actions.renameDone = false;
        TestRig.server.account.characterName = old;
        TestRig.server.account.record(0).title = old;
    }

    @Test
    public void equipMovesTheItemAndUnequipBringsItBack() {
        open(602);
        ItemState items = ItemState.reset(TestRig.server.account);
        ActionFlags actions = Game.getActions();
        actions.equipDone = false;
        Packet p = new Packet();
        p.setCommand(34);
        p.setFlag((byte) 0);
        p.writeBytes(new byte[3]);
        p.writeShort(1);
        p.writeByte(1);
        actions.send(p);
        assertTrue(until(() -> actions.equipDone, 200));
        assertEquals(0, actions.equipResult);
        assertEquals(1, actions.equipSlot);
        assertEquals(1, items.equipment.get(1).id);
        assertNull(items.find(1));
        actions.unequipDone = false;
        p = new Packet();
        p.setCommand(36);
        p.writeBytes(new byte[1]);
        p.writeByte(1);
        actions.send(p);
        assertTrue(until(() -> actions.unequipDone, 200));
        assertEquals(0, actions.unequipResult);
        assertNull(items.equipment.get(1));
        assertNotNull(items.find(1));
        actions.equipDone = false;
        actions.unequipDone = false;
        ItemState.reset(TestRig.server.account);
    }
}
