/*
 * Tests the bag (entry 501), sockets (502), consignment (503) and shop (504) screens against stub
 * server state that freshAccount resets before every test. Each test therefore starts from the
 * same bag of 13 items. The helpers work the UI only through key presses: open enters the world
 * and waits for the bag; menu walks the bag's list to an item by its index in Dispatcher's
 * inventory and picks a row of that item's menu; notice waits for the result text, checks it and
 * dismisses it. Screen state and phase values are compared as the screens set them. The last test
 * checks two data rules without any screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.key;
import static unnamed.TestRig.server;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import org.junit.Before;
import org.junit.Test;

import com.sggame.GameCanvas;

import stubs.CharacterState;
import stubs.ItemRequests;
import stubs.ItemState;

/** Bag, sockets, consignment and entry shop from the in-game menu, then the rules the bag's actions rest on. */
public class ItemsTest {
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    @Before
    public void freshAccount() {
        // The server-side bag and character are reset and queued events cleared before every test,
        // so no test sees another's purchases, equips or consignments.
        ItemState.reset(server.account);
        CharacterState.reset(server.account);
        EventQueue.clear();
    }

    /** Enters the world (the bag is loaded as the game is entered) and opens in-game menu entry id. */
    static BaseScreen open(int id) {
        WorldTest.enterWorld();
        // The bag arrives only after entering the world; 13 is the size of the reset bag.
        assertTrue(until(() -> Dispatcher.getInventory().getSize() == 13, 400));
        return reopen(id);
    }

    static BaseScreen reopen(int id) {
        MainCanvas.getInstance().openEntry(id);
        TestRig.frame();
        return GameCanvas.current();
    }

    /** Backs out to the world. */
    static void back() {
        // Presses RIGHT_SOFT at most six times, each followed by a short wait, and stops as soon
        // as the world canvas is current.
        for (int k = 0; k < 6 && GameCanvas.current() != MainCanvas.getInstance(); k++) {
            key(RIGHT_SOFT);
            until(() -> GameCanvas.current() == MainCanvas.getInstance(), 20);
        }
    }

    static int indexOf(int id) {
        Inventory list = Dispatcher.getInventory();
        for (int i = 0; i < list.getSize(); i++) {
            if (list.getItem(i).info.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    static InventoryItem item(int id) {
        return Dispatcher.getInventory().findById((short) id);
    }

    /** From the bag's list: item id's description, then its menu, row picked. */
    static void menu(BaseScreen bag, int id, int row) {
        // In state 102 one FIRE is pressed before the cursor moves.
        if (bag.state == 102) {
            key(FIRE);
        }
        // Presses LEFT twelve times, one fewer than the 13 items open waits for, then indexOf(id)
        // RIGHTs; a missing id gives -1 and so no RIGHT at all.
        for (int k = 0; k < 12; k++) {
            key(LEFT);
        }
        for (int k = indexOf(id); k > 0; k--) {
            key(RIGHT);
        }
        // Two FIREs open the item's description and then its menu, which must be state 105; row
        // DOWN presses then choose the command.
        key(FIRE);
        key(FIRE);
        assertEquals(105, bag.state);
        for (int k = 0; k < row; k++) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** Waits for the notice (state 103), checks its text and dismisses it. */
    static void notice(BaseScreen bag, String text) {
        // State 103 is the notice; the frame after it draws the text before shows checks it.
        assertTrue(TestRig.shown(), until(() -> bag.state == 103, 300));
        TestRig.frame();
        assertTrue(TestRig.shown(), shows(text));
        key(FIRE);
    }

    @Test
    public void bagShowsTooltipsAndIdentifies() {
        BaseScreen s = open(501);
        assertTrue(s instanceof EquipForgeScreen);
        key(FIRE);
        key(FIRE);
        // The first item's tooltip must show its name and 40/100.
        assertTrue(TestRig.shown(), shows("青锋剑") && shows("40/100"));
        key(RIGHT_SOFT);
        menu(s, 2, 0);
        // Identifying item 2 returns to the list (state 101) with one screen on the stack; the
        // item gains its extra and the scroll, id 12, leaves the bag.
        assertTrue(until(() -> s.state == 101 && ScreenManager.getInstance().getDepth() == 1, 300));
        assertTrue(TestRig.shown(), shows("护符"));
        assertEquals(1, item(2).info.getHasExtra());
        assertNull("the identify scroll is used up", item(12));
    }

    @Test
    public void refusalsShowTheTextThatNamesTheirCause() {
        BaseScreen s = open(501);
        // Row 1 of item 12's menu discards it after two confirmations; item 2's identify is then
        // refused with the second result text, and item 6 leaves the bag for the character's extra
        // slot 0, which entry 601 shows.
        menu(s, 12, 1);
        key(FIRE);
        key(FIRE);
        notice(s, Colors.discardDoneText);
        menu(s, 2, 0);
        notice(s, Colors.identifyResult2Text);
        menu(s, 6, 0);
        notice(s, "白马");
        assertNull(item(6));
        back();
        reopen(601);
        assertEquals("白马", GameSession.getInstance().getCharacter().getExtraSlots().get((short) 0).info.getName());
    }

    @Test
    public void bagCountsFollowWhatTheServerTookAndGave() {
        BaseScreen s = open(501);
        menu(s, 5, 0);
        notice(s, "传送符已激活");
        // Using item 5 takes one from its count, leaving 1.
        assertEquals(1, item(5).getCount());
        menu(s, 10, 0);
        assertTrue(until(() -> s.state == 20, 300));
        assertTrue(TestRig.shown(), shows("金创药"));
        key(FIRE);
        key(FIRE);
        notice(s, "获得金创药");
        // The opened item adds the potion as the bag's last entry, with a count of 2.
        assertEquals(2, Dispatcher.getInventory().getItem(Dispatcher.getInventory().getSize() - 1).getCount());
        // HP is set to 100 first so that the heal of 50 shows as 150.
        GameSession.getInstance().setHitCount(100);
        menu(s, 3, 0);
        notice(s, "使用了回春丹");
        assertTrue(until(() -> GameSession.getInstance().getHitCount() == 150, 300));
    }

    @Test
    public void forgingAddsTheChosenEffect() {
        BaseScreen s = open(501);
        menu(s, 11, 1);
        key(FIRE);
        // State 17 offers the effect choices: the first forge takes defence 6, and on the second
        // forge one RIGHT moves to attack 5.
        assertTrue(until(() -> s.state == 17, 300));
        assertTrue(TestRig.shown(), shows("防御+6"));
        key(FIRE);
        key(FIRE);
        notice(s, "强化成功(def6)");
        assertTrue(item(11).info.describe().toString().indexOf("防御力+6") >= 0);
        menu(s, 11, 1);
        key(RIGHT);
        key(FIRE);
        key(FIRE);
        notice(s, "强化成功(atk5)");
        assertTrue(item(11).info.describe().toString().indexOf("攻击力+5") >= 0);
    }

    @Test
    public void aMaterialsOwnEffectIsForgedAfterATargetWithNoChoices() {
        ItemState st = ItemState.of(server.account);
        ItemState.Item armour = st.find(11);
        BaseScreen s = open(501);
        // The armour is removed only on the server, after the client bag has loaded it; the forge
        // then reaches state 16 instead of 17, and the armour is put back before the material's
        // attack 5 is forged.
        st.bag.remove(armour);
        menu(s, 11, 1);
        key(FIRE);
        assertTrue(until(() -> s.state == 16, 300));
        st.bag.add(armour);
        key(RIGHT);
        key(FIRE);
        key(FIRE);
        notice(s, "强化成功(atk5)");
    }

    @Test
    public void aFullyDevelopedWeaponOffersEveryRow() {
        // refineFlag 1 on the server's weapon makes its menu long enough to reach row 10, whose
        // recast warning is checked.
        ItemState.of(server.account).find(1).refineFlag = 1;
        BaseScreen s = open(501);
        menu(s, 1, 10);
        TestRig.frame();
        assertTrue(TestRig.shown(), shows("重铸将重新生成"));
    }

    @Test
    public void requirementsAreCheckedAgainstTheSheetsStrengthAndVitality() {
        // Opening the sheet (600) once loads the strength and vitality that the requirement
        // colours are computed from.
        open(600);
        back();
        // Only an unmet requirement is drawn in red: the weapon's damage requirement of 10 is met
        // and the armour's defence requirement of 20 is not.
        String red = MarkupText.coloredRgb(0xFF0000, Colors.damageRequirementLabel + 10);
        assertFalse(item(1).info.describe().toString().indexOf(red) >= 0);
        red = MarkupText.coloredRgb(0xFF0000, Colors.defenseRequirementLabel + 20);
        assertTrue(item(11).info.describe().toString().indexOf(red) >= 0);
    }

    @Test
    public void equippingIntoATakenSlotGivesTheOldItemBack() {
        BaseScreen s = open(501);
        menu(s, 11, 0);
        notice(s, "已装备皮甲");
        back();
        // Row 1 of the shop buys a second armour, which becomes the bag's last entry and is then
        // equipped over the first.
        buy(reopen(504), 1);
        back();
        s = reopen(501);
        menu(s, Dispatcher.getInventory().getItem(Dispatcher.getInventory().getSize() - 1).info.getId(), 0);
        notice(s, "已装备铁甲");
        // The replaced armour returns to the bag under its old id, 11.
        assertEquals("皮甲", item(11).info.getName());
    }

    @Test
    public void socketAWeapon() {
        BaseScreen s = open(502);
        // The fee is shown before three FIREs confirm; phase 103 follows the reply, and the weapon
        // then has two extras entries.
        assertTrue(TestRig.shown(), shows("打孔费:1000金"));
        key(FIRE);
        key(FIRE);
        key(FIRE);
        assertTrue(until(() -> s.phase == 103, 300));
        TestRig.frame();
        assertTrue(TestRig.shown(), shows("打孔成功"));
        assertEquals(2, item(1).info.getExtras().entryCount());
    }

    @Test
    public void consignCountAndPriceZeroRefused() {
        BaseScreen s = open(503);
        // FIRE, two DOWNs and two FIREs bring the form to phase 108 with the price still zero,
        // where FIRE sends nothing.
        key(FIRE);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        key(FIRE);
        assertEquals(108, s.phase);
        key(FIRE);
        assertEquals("a zero price is not sent", 108, s.phase);
        key(DOWN);
        // These presses change the fields so that the next FIRE is sent; the fee message follows
        // and item 3's count falls to 1.
        for (int k = 0; k < 5; k++) {
            key(RIGHT);
        }
        key(UP);
        key(LEFT);
        key(FIRE);
        assertTrue(until(() -> GameCanvas.current() instanceof Message, 300));
        assertTrue(TestRig.shown(), shows("托管费"));
        assertEquals(1, item(3).getCount());
    }

    @Test
    public void consigningTheLastItemHandsTheKeysBackToTheTabs() {
        java.util.List bag = ItemState.of(server.account).bag;
        // The server bag is cut to its first item before entering, so the client loads a bag of
        // one item.
        bag.subList(1, bag.size()).clear();
        WorldTest.enterWorld();
        assertTrue(until(() -> Dispatcher.getInventory().getSize() == 1, 400));
        BaseScreen s = reopen(503);
        for (int k : new int[] {FIRE, FIRE, FIRE, DOWN, RIGHT, FIRE}) {
            key(k);
        }
        assertTrue(until(() -> GameCanvas.current() instanceof Message, 300));
        key(FIRE);
        // With the only item consigned, dismissing the message leaves the screen in phase 102.
        assertEquals(102, s.phase);
    }

    /** From the shop's first page, buys entry row. */
    static void buy(BaseScreen s, int row) {
        // Waits for the first page (phase 102), enters it, moves RIGHT row times and confirms
        // twice; success is read from the message shown.
        assertTrue(until(() -> s.phase == 102, 300));
        key(FIRE);
        for (int k = 0; k < row; k++) {
            key(RIGHT);
        }
        key(FIRE);
        key(FIRE);
        assertTrue(until(() -> GameCanvas.current() instanceof Message, 300));
        assertTrue(TestRig.shown(), shows("购买成功"));
    }

    @Test
    public void shopGivesTheItemTheEntryOffers() {
        BaseScreen s = open(504);
        assertTrue(until(() -> s.phase == 102, 300));
        // Page one offers 小还丹 x5 and page two 千里马; LEFT returns to page one before row 0 is
        // bought.
        assertTrue(TestRig.shown(), shows("小还丹") && shows("x5"));
        key(RIGHT);
        assertTrue(until(() -> s.phase == 102, 300));
        assertTrue(TestRig.shown(), shows("千里马"));
        key(LEFT);
        buy(s, 0);
        // The bought entry is appended after the 13 reset items, at index 13, and keeps the count
        // and use type the shop offered.
        InventoryItem bought = Dispatcher.getInventory().getItem(13);
        assertEquals("小还丹", bought.info.getName());
        assertEquals(5, bought.getCount());
        assertEquals(1, bought.info.getUseType());
    }

    @Test
    public void anEmptyShopPageKeepsThePager() {
        Object[][] page = ItemRequests.SHOP[1];
        // SHOP is shared static stub data, so the emptied page is restored in finally even if an
        // assert fails.
        ItemRequests.SHOP[1] = new Object[0][];
        try {
            BaseScreen s = open(504);
            assertTrue(until(() -> s.phase == 102, 300));
            key(RIGHT);
            assertTrue(until(() -> s.phase == 102, 300));
            // FIRE on the empty page changes nothing: the phase stays 102 and the empty text is
            // drawn.
            key(FIRE);
            assertEquals(102, s.phase);
            assertTrue(TestRig.shown(), shows(Colors.emptyText));
        } finally {
            ItemRequests.SHOP[1] = page;
        }
    }

    @Test
    public void setRarityKeepsItsValueAndClearEmptiesALongList() {
        ItemInfo info = new ItemInfo();
        // setRarity must store exactly the value it was given, and clear must empty a list of 130
        // appended entries.
        info.setRarity((byte) 3);
        assertEquals(3, info.getRarity());
        Inventory list = new Inventory((short) 200);
        for (int i = 0; i < 130; i++) {
            list.append(new InventoryItem());
        }
        list.clear();
        assertEquals(0, list.getSize());
    }
}
