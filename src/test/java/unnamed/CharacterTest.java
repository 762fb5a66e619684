/*
 * Tests the character screens by driving game keys through TestRig against the fake server. open
 * resets the server's character and item state, logs in, gets to the main canvas and opens a menu
 * entry, so each test starts from a fresh character. The tests step through menus by counted key
 * presses. They wait with until for screen states or shown text before checking the session,
 * inventory and shortcut data that the screens changed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.frame;
import static unnamed.TestRig.key;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sggame.GameCanvas;

import stubs.CharacterState;
import stubs.ItemState;

/** Attribute sheet, character screen, skill tree; then their rules. */
public class CharacterTest {
    /**
     * LEFT_SOFT and RIGHT_SOFT are the game codes the tests send for the two soft keys; the rest
     * match World.handleKey.
     */
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    /** Logs in, enters the game with a fresh character and opens menu entry id. */
    static BaseScreen open(int id) {
        CharacterState.reset(TestRig.server.account);
        ItemState.reset(TestRig.server.account);
        GameController gc = StartTest.login();
        com.sggame.MainMidlet.getSession();
        // Only when login leaves the controller in state 3 is the right soft key needed before the
        // left one reaches the main canvas.
        if (gc.state == 3) {
            key(RIGHT_SOFT);
        }
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), until(() -> GameCanvas.current() == MainCanvas.getInstance(), 400));
        MainCanvas.getInstance().openEntry(id);
        frame();
        // Whatever screen is on top after the frame is returned; callers cast it to the type they
        // expect, so a wrong entry fails with a ClassCastException.
        return top();
    }

    static BaseScreen top() {
        return ScreenManager.getInstance().getTopScreen();
    }

    static void keys(int key, int times) {
        for (int i = 0; i < times; i++) {
            key(key);
        }
    }

    /** A device key as the canvas hands it on: its raw code to EventQueue, then its game code. */
    static void press(int raw) {
        // The raw code goes to EventQueue before the game code is handled, so code that reads
        // EventQueue.getKeyCode, as World.handleKey does for digits, sees it.
        EventQueue.keyPressed(raw);
        key(GameCanvas.getInstance().translate(raw));
        EventQueue.keyReleased(raw);
    }

    @Test
    public void sheetFromTheBagTabAllocatesAPoint() {
        open(501);
        key(LEFT);
        GuildPage page = (GuildPage) top();
        assertTrue(TestRig.shown(), shows("34.00%") && shows("36-77"));
        GameSession me = GameSession.getInstance();
        int vitality = me.getGameState().vitality, max = me.getMaxHp();
        me.setHitCount(120);
        key(FIRE);
        keys(DOWN, 3);
        key(RIGHT);
        key(LEFT_SOFT);
        key(FIRE);
        assertTrue(until(() -> page.getState() == 103, 200));
        assertEquals(vitality + 1, me.getGameState().vitality);
        // Max HP must both grow and agree with the value PlayerStats computes.
        assertTrue(me.getMaxHp() > max && me.getMaxHp() == me.getPlayerStats().getMaxHp());
        // Current HP set to 120 beforehand must be unchanged: raising vitality lifts the maximum
        // without touching the current value.
        assertEquals(120, me.getHitCount());
    }

    @Test
    public void characterScreenShowsTheBonusesThenEquipsAndUnequips() {
        SkillScreen screen = (SkillScreen) open(601);
        assertTrue(TestRig.shown(), shows("火焰抗性:4%") && shows("36-77"));
        key(RIGHT);
        key(FIRE);
        keys(DOWN, 4);
        key(FIRE);
        key(FIRE);
        assertTrue(until(() -> screen.getState() == 101 && shows("青锋剑"), 200));
        // Item id 1 leaving the bag shows the equip took it. Its return after unequipping shows
        // the reverse.
        assertNull(Dispatcher.getInventory().findById((short) 1));
        key(FIRE);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        assertTrue(until(() -> screen.getState() == 101 && shows("武器"), 200));
        assertNotNull(Dispatcher.getInventory().findById((short) 1));
    }

    @Test
    public void replacingAWornItemPutsItBackInTheBag() {
        new ItemsTest().freshAccount();
        ItemsTest.buy(ItemsTest.open(504), 1);
        ItemsTest.back();
        SkillScreen screen = (SkillScreen) ItemsTest.reopen(601);
        key(RIGHT);
        key(FIRE);
        keys(DOWN, 3);
        // the armour cell: 皮甲 is worn, then from its menu 装备 offers 铁甲, which replaces it
        keys(FIRE, 2);
        assertTrue(until(() -> screen.getState() == 101 && Dispatcher.getInventory().findById((short) 11) == null, 200));
        keys(FIRE, 4);
        assertTrue(TestRig.shown(), until(() -> screen.getState() == 101 && Dispatcher.getInventory().findById((short) 11) != null, 200));
    }

    @Test
    public void treeUpgradesBindsWithTheArrowsAndShowsTheCurrency() {
        SkillTreeScreen tree = (SkillTreeScreen) open(605);
        keys(FIRE, 3);
        press(49);
        assertTrue(until(() -> tree.getState() == 14, 200));
        // The first skill goes up to level 2 after the upgrade and digit key 1.
        assertEquals(2, Equipment.getInstance().getSkills(0)[0].level);
        key(FIRE);
        key(RIGHT);
        key(FIRE);
        press(50);
        assertEquals(15, tree.getState());
        press(-2);
        key(FIRE);
        assertTrue(until(() -> tree.getState() == 14 || tree.getState() == 13, 200));
        // press(50) is digit key 2, which maps to slot index 1 (50 - 49).
        assertEquals(102, SkillSession.getInstance().getSlots()[1]);
        key(RIGHT_SOFT);
        MainCanvas.getInstance().openEntry(606);
        frame();
        assertTrue(TestRig.shown(), shows("你现在拥有:"));
    }

    /** The channels, 林平之's link, 详细资料: his character screen in a popup. */
    static void openHisDetail() {
        open(700);
        key(RIGHT);
        assertTrue(until(() -> shows("林平之"), 300));
        key(DOWN);
        key(FIRE);
        keys(DOWN, 5);
        key(FIRE);
    }

    @Test
    public void anotherPlayersScreenSheetAndTreeOpenFromAChannelLink() {
        // his bar holds six skills, one more than the own
        int[] his = CharacterState.of(CharacterState.of(TestRig.server.social.state().find(20006))).shortcuts;
        // This is set on the fake server's state before his screens open and put back to 0
        // afterwards, so later tests see his usual bar.
        his[5] = 102;
        openHisDetail();
        assertTrue(TestRig.shown(), until(() -> shows("林平之") && shows("590"), 400));
        key(LEFT);
        assertTrue(TestRig.shown(), shows("林平之") && shows("59-123"));
        key(12);
        assertTrue(TestRig.shown(), shows("致命一击:5%"));
        key(12);
        key(11);
        assertTrue(TestRig.shown(), shows("铁布衫"));
        key(11);
        his[5] = 0;
        key(RIGHT_SOFT);
        GameSession me = GameSession.getInstance();
        // The own max and current HP are saved here and restored at the end, because this test
        // overwrites them on the shared session.
        int max = me.getMaxHp(), hp = me.getHitCount();
        // Both 1000 and 900 lie above his 590, so any of his values leaking into the own session
        // would change the HP checked below.
        me.setMaxHp(1000);
        me.setHitCount(900);
        keys(RIGHT, 3);
        assertTrue(top() instanceof SkillTreeScreen);
        assertTrue(TestRig.shown(), shows("林平之"));
        // his stats tab on the way (his maximum 590) left the own HP as it was
        assertEquals(900, me.getHitCount());
        me.setMaxHp(max);
        me.setHitCount(hp);
    }

    @Test
    public void tabTitlesAndKeyHintShowOnlyOnTheScreenThatSetThem() {
        openHisDetail();
        assertTrue(TestRig.shown(), until(() -> shows("590"), 400));
        key(LEFT);
        key(RIGHT_SOFT);
        key(RIGHT_SOFT);
        // After two backs, the channel title shows and the 属性 tab title of his sheet no longer
        // does.
        assertTrue(TestRig.shown(), shows("消息频道") && !shows("属性"));
        // the channel screen stays open: back to its first tab, where the channel tests start
        keys(RIGHT_SOFT, 2);
        key(LEFT);
        MainCanvas.getInstance().openEntry(501);
        key(LEFT);
        key(RIGHT);
        assertTrue(TestRig.shown(), top() instanceof EquipForgeScreen && !shows("属性"));
        MainCanvas.getInstance().openEntry(805);
        MainCanvas.getInstance().openEntry(605);
        keys(FIRE, 2);
        assertTrue(TestRig.shown(), top() instanceof SkillTreeScreen && !shows("更正"));
    }

    @Test
    public void renameFormRefusesBadNamesChargesAndShowsTheNewName() {
        SkillScreen screen = (SkillScreen) open(601);
        String old = GameSession.getInstance().getProfile().name;
        // Only index 3 may change the name. Index 2 is a taken name answered with a message. Index
        // 4 renames back to the old name, which is then expected to hold.
        String[] names = { "a b", "ab", "风清扬", "新名字", old };
        key(FIRE);
        for (int i = 0; i < names.length; i++) {
            key(FIRE);
            key(FIRE);
            key(LEFT_SOFT);
            FormHolder form = FormHolder.getInstance();
            ((TextField) form.get(0)).setString(names[i]);
            // The form's OK goes straight to the screen's commandAction rather than through a key
            // press.
            screen.commandAction(form.getOkCommand(), form);
            assertTrue(until(() -> screen.getState() == 99, 200));
            if (i == 2) {
                assertTrue(TestRig.shown(), until(() -> shows("该名字已被使用"), 100));
                key(FIRE);
            }
            assertEquals(i == 3 ? "新名字" : old, GameSession.getInstance().getProfile().name);
            // deleteAll clears the form's items so the next pass builds its form afresh.
            form.deleteAll();
        }
        int gold = GameSession.getInstance().gold;
        key(RIGHT_SOFT);
        key(RIGHT_SOFT);
        MainCanvas.getInstance().openEntry(606);
        frame();
        // The currency screen is expected to show 20 less than the gold read just before leaving.
        assertTrue(TestRig.shown(), shows(String.valueOf(gold - 20)));
    }
}
