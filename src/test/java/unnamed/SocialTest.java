/*
 * Drives the social screens from a fresh login. open logs in with the channel session, enters the
 * world and opens a menu entry; the tests then press keys and poll the drawn text with waitFor
 * against the stub social server, whose state social() exposes for expected names and for checking
 * changes. entry opens further entries over the same world. Most tests below the rules marker
 * build ItemList, MenuList and the tab bar directly and check their key handling alone; the party
 * test goes through the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.frame;
import static unnamed.TestRig.key;
import static unnamed.TestRig.server;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import org.junit.Test;

import com.sggame.GameCanvas;

import stubs.SocialState;

/** Channels, contact lists, player list, item list and rankings, then their rules. */
public class SocialTest {
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    /** Logs in with the channel session attached, enters the game and opens menu entry id. */
    static BaseScreen open(int id) {
        GameController gc = StartTest.login();
        com.sggame.MainMidlet.getSession();
        // A controller left in state 3 by login needs one RIGHT_SOFT before LEFT_SOFT enters the
        // game.
        if (gc.state == 3) {
            key(RIGHT_SOFT);
        }
        key(LEFT_SOFT);
        // Both the world canvas and the session loader's ready flag are awaited, for up to 400.
        assertTrue(TestRig.shown(), until(() -> GameCanvas.current() == MainCanvas.getInstance()
                && SessionLoader.getInstance().ready, 400));
        // The world loads the stage the reply named on its next frame, as it does before a player can press a key.
        frame();
        // The first tab is selected before the entry opens, so the tab bar's static selection does
        // not depend on earlier tests.
        Draw.selectTab(0);
        MainCanvas.getInstance().openEntry(id);
        frame();
        return ScreenManager.getInstance().getTopScreen();
    }

    static void keys(int key, int times) {
        for (int i = 0; i < times; i++) {
            key(key);
        }
    }

    static boolean waitFor(String text) {
        // Polls for up to 300 and returns the result, so callers can pass it to assertTrue.
        return until(() -> shows(text), 300);
    }

    static SocialState social() {
        return server.social.state();
    }

    /** Opens menu entry id over the world the player is in. */
    static BaseScreen entry(int id) {
        MainCanvas.getInstance().openEntry(id);
        frame();
        return ScreenManager.getInstance().getTopScreen();
    }

    @Test
    public void channelLinkAndSlotMenuAnswerFromTheServer() {
        assertTrue(open(700) == GridScreen.getInstance());
        // Five LEFTs move to the first channel, and one RIGHT then shows the channel with 出售.
        keys(LEFT, 5);
        key(RIGHT);
        assertTrue(TestRig.shown(), waitFor("出售"));
        // the slot menu: 概况 (summary) is the fourth row
        key(FIRE);
        keys(DOWN, 3);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("在线玩家: "));
        key(FIRE);
        key(RIGHT_SOFT);
        // the newest message's player link: 查看信息 is the second row of its menu
        key(DOWN);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("职业: 法师"));
        assertTrue(shows("林平之"));
        key(FIRE);
        keys(RIGHT_SOFT, 3);
        // slot 4: the member list is drawn whole, up to the screen's right edge; 更多's 加入黑名单 names the blacklist
        entry(700);
        assertTrue(TestRig.shown(), waitFor("出售"));
        keys(RIGHT, 3);
        key(FIRE);
        keys(DOWN, 3);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("风清扬"));
        assertEquals(0xb0c4de, TasksTest.seen(359, 40));
        key(RIGHT_SOFT);
        key(DOWN);
        key(FIRE);
        keys(DOWN, 5);
        key(FIRE);
        keys(DOWN, 2);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("加入黑名单?"));
        keys(RIGHT_SOFT, 4);
    }

    @Test
    public void aPlayerLinkInTheSystemChannelOpensHisInfo() throws Exception {
        assertTrue(open(700) == GridScreen.getInstance());
        SocialState.Person p = social().find(20004);
        // The stub server pushes a system message carrying a link to person 20004; it becomes the
        // newest row, reached with DOWN.
        server.social.arrive(0, "系统", SocialState.link(p.id, p.name) + "升到了新的等级");
        keys(LEFT, 5);
        assertTrue(TestRig.shown(), waitFor("升到了新的等级"));
        // its menu: 查看信息 is the second row
        key(DOWN);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("职业: " + SocialState.PROFESSIONS[p.profession]));
        key(FIRE);
        keys(RIGHT_SOFT, 2);
    }

    @Test
    public void eachModeShowsItsListAndARemovalLeavesTheOtherList() {
        open(701);
        assertTrue(TestRig.shown(), waitFor("在线人数:"));
        key(RIGHT);
        assertTrue(TestRig.shown(), waitFor("费用:"));
        // The master is the stub's first relation; after removal it must still appear in the
        // friend list, reached again with UP and LEFT.
        String master = social().relations().get(0).name;
        assertTrue(shows(master));
        // 删除 is the seventh command; the row leaves 师徒 and stays among the friends
        key(DOWN);
        key(FIRE);
        keys(DOWN, 6);
        key(FIRE);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已将" + master + "移出"));
        key(FIRE);
        key(RIGHT_SOFT);
        key(UP);
        key(LEFT);
        assertTrue(TestRig.shown(), waitFor("在线人数:") && shows(master));
        // The next RIGHTs walk the remaining modes: totals with a title, channel receive settings,
        // then the first pet's name; entry 706 then lists the first friend.
        key(RIGHT);
        key(RIGHT);
        assertTrue(TestRig.shown(), waitFor("总数: ") && shows("初出茅庐"));
        key(RIGHT);
        assertTrue(TestRig.shown(), waitFor("全部接收") && shows("世界"));
        key(RIGHT);
        assertTrue(TestRig.shown(), waitFor(social().pets.get(0).name));
        key(RIGHT_SOFT);
        entry(706);
        assertTrue(TestRig.shown(), waitFor(social().friends().get(0).name));
    }

    @Test
    public void playerListAddsAFriendOnceAndRefusesTheSecond() {
        open(707);
        assertTrue(TestRig.shown(), waitFor("林平之"));
        // Five DOWNs select 林平之 and FIRE opens his menu, where two DOWNs reach 加为好友.
        keys(DOWN, 5);
        key(FIRE);
        assertTrue(waitFor("加为好友"));
        keys(DOWN, 2);
        key(FIRE);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已将林平之加为好友"));
        key(FIRE);
        // the menu is back on 加为好友
        assertTrue(waitFor("查看资料"));
        // The same two presses now bring the server's refusal, since the stub already lists him as
        // a friend.
        key(FIRE);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("林平之已经是你的好友"));
    }

    @Test
    public void interactionsOfferTakingAnApprenticeOfTheOwnProfession() {
        open(707);
        assertTrue(TestRig.shown(), waitFor("林平之"));
        // 风清扬, the first row, shares the player's profession, which the sheet read at entry set
        key(FIRE);
        assertTrue(waitFor("加为好友"));
        // Four DOWNs reach the apprentice command, which appears only because the professions
        // match.
        keys(DOWN, 4);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor(Colors.optionOwnerAction));
    }

    @Test
    public void itemListSignsInOnceAndOpensTrade() {
        // Gold is read before signing in so that the 100 reward can be checked against it.
        int gold = stubs.ItemState.of(TestRig.server.account).gold;
        BaseScreen screen = open(708);
        assertTrue(TestRig.shown(), waitFor("每日签到"));
        assertTrue(until(() -> screen.state == 101, 100));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("签到成功"));
        key(FIRE);
        // A second sign-in attempt brings noResultText instead of another reward.
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor(Colors.noResultText));
        assertEquals(gold + 100, stubs.ItemState.of(TestRig.server.account).gold);
        key(FIRE);
        // Two DOWNs and FIRE open trade; buying 玄铁剑 appends it as the bag's last entry.
        keys(DOWN, 2);
        key(FIRE);
        assertTrue(ScreenManager.getInstance().getTopScreen() instanceof TradeScreen);
        assertTrue(TestRig.shown(), waitFor("玄铁剑"));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已买下玄铁剑"));
        Inventory bag = Dispatcher.getInventory();
        assertEquals("玄铁剑", bag.getItem(bag.getSize() - 1).info.getName());
    }

    @Test
    public void rankingPagesAndOpensAProfileAndInfoPanelShows() {
        BaseScreen screen = open(710);
        assertTrue(TestRig.shown(), waitFor("令狐冲"));
        assertTrue(shows("排名:"));
        // DOWN then FIRE opens the second row's menu, whose second command shows a profile at
        // level 40; RIGHT_SOFT returns to the ranking.
        key(DOWN);
        key(FIRE);
        assertTrue(waitFor("查看资料"));
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("等级: 40"));
        key(RIGHT_SOFT);
        assertTrue(ScreenManager.getInstance().getTopScreen() == screen);
        // paging forward, then the next tab (profession 1 only)
        TradeSession t = Game.getBattleInfo();
        String first = t.names[0];
        key(RIGHT_SOFT);
        assertEquals(101, screen.state);
        key(RIGHT);
        assertTrue(until(() -> screen.state == 101 && !t.names[0].equals(first), 200));
        // After paging forward, the start row is the total less the visible rows, which is the
        // last full page: for example 20 entries with 7 visible rows start at 13.
        assertEquals(t.totalCount - ((ItemList) ScreenManager.getInstance().top()).getVisibleRows(), t.rowCount);
        // UP moves the keys to the tabs (state 102), where RIGHT loads the next tab, which holds 3
        // entries.
        key(UP);
        assertEquals(102, screen.state);
        key(RIGHT);
        assertTrue(until(() -> screen.state == 102 && t.totalCount == 3, 200));
        key(RIGHT_SOFT);
        // mode 5 has no own line
        entry(715);
        // Entry 715 shows the names without the 排名: line.
        assertTrue(TestRig.shown(), waitFor("令狐冲") && !shows("排名:"));
        key(RIGHT_SOFT);
        BaseScreen panel = entry(716);
        // FIRE closes the panel of entry 716; entry 717 then shows pets.
        assertTrue(TestRig.shown(), waitFor("服务器"));
        key(FIRE);
        assertTrue(ScreenManager.getInstance().getTopScreen() != panel);
        entry(717);
        assertTrue(TestRig.shown(), waitFor("宠物: "));
    }

    @Test
    public void contactCommandMovesTheFirstRowToAnotherGroup() {
        BaseScreen screen = open(701);
        SocialState.Person first = social().friends().get(0);
        assertTrue(TestRig.shown(), waitFor(first.name));
        assertTrue(until(() -> screen.state == 101, 100));
        key(DOWN);
        key(FIRE);
        keys(DOWN, 5);
        key(FIRE);
        BaseScreen move = ScreenManager.getInstance().getTopScreen();
        assertTrue(move instanceof SellAction);
        assertTrue(until(() -> move.state == 101, 200));
        // The target is the next of three groups, wrapping: a friend in group 2 goes to group 0
        // with no DOWN press.
        int target = (first.group + 1) % 3;
        keys(DOWN, target);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已将" + first.name + "移到"));
        // The stub's person object itself must change group, and RIGHT_SOFT returns to the list in
        // state 105.
        assertEquals(target, first.group);
        key(RIGHT_SOFT);
        assertTrue(ScreenManager.getInstance().getTopScreen() == screen);
        assertEquals(105, screen.state);
    }

    // ---- rules ----

    @Test
    public void aListAfterTheChannelsDrawsItsOwnBackground() {
        open(700);
        entry(701);
        int[] px = new int[1];
        // Reads one pixel at 300, 100; the mask drops the alpha byte before it is compared with
        // the list's background.
        TestRig.image.getRGB(px, 0, 1, 300, 100, 1, 1);
        assertEquals(0x10202c, px[0] & 0xFFFFFF);
    }

    @Test
    public void itemListPagesSelectionAndRemoval() {
        ItemList list = new ItemList();
        // Configures three rows, which fixes the bounds the key checks below rely on.
        list.configureExtended((short) 3, true, true, 1, true);
        int rowHeight = Metrics.lineHeight + 8;
        // Visible rows are a 211-pixel height less one title line and one row, divided by the row
        // height: line height 16 gives rows of 24 and (211 - 16 - 24) / 24 = 7.
        assertEquals((211 - Metrics.lineHeight - rowHeight) / rowHeight, list.getVisibleRows());
        assertEquals(0, list.getSelectedIndex());
        list.handleKey(DOWN);
        list.handleKey(DOWN);
        list.handleKey(DOWN);
        // Three DOWNs from 0 stop at 2, the last of the three rows.
        assertEquals(2, list.getSelectedIndex());
        assertEquals(0, list.handleKey(FIRE).action);
        assertEquals(2, list.handleKey(FIRE).index);
        assertEquals(1, list.handleKey(RIGHT_SOFT).action);
        // Removing the last row moves the selection to the new last row, 1, and getLastIndex keeps
        // 1 even after the selection is cleared to -1.
        list.removeSelected();
        assertEquals(2, list.getItemCount());
        assertEquals(1, list.getSelectedIndex());
        list.setSelectedIndex((short) -1);
        assertEquals(1, list.getLastIndex());
        // a page loaded while the keys are on the list: its first row takes them
        list.handleKey(FIRE);
        assertEquals(0, list.getSelectedIndex());
    }

    @Test
    public void channelListKeysWithNothingSelectedOrAtTheNewestItem() {
        TestRig.frame();
        MenuList list = new MenuList(30, 10);
        for (int i = 0; i < 3; ++i) {
            list.add(new MenuItem((byte) 0, i, "", SocialState.link(20001 + i, "p" + i), "", 200, 0xFFFFFF));
        }
        list.setFocus(true, false);
        // With no row selected, LEFT and RIGHT select nothing, while UP selects row 0.
        list.handleKey(LEFT);
        list.handleKey(RIGHT);
        assertEquals(-1, list.getSelected());
        list.handleKey(UP);
        assertEquals(0, list.getSelected());
        // At row 2, the newest of the three, LEFT does not move the selection.
        list.setSelected((byte) 2);
        list.handleKey(LEFT);
        assertEquals(2, list.getSelected());
    }

    @Test
    public void tabKeysMoveTheTabWithinTheBar() {
        Draw.setKeyCodes(new byte[] { 12, 13, 14 });
        Draw.selectTab(0);
        // LEFT on the first tab returns index 98 and stays on tab 0; RIGHT stops at tab 2, the
        // last of the three key codes; RIGHT_SOFT returns action 1.
        assertEquals(98, Draw.switchTab(LEFT).index);
        assertEquals(0, Draw.getSelectedTab());
        Draw.switchTab(RIGHT);
        Draw.switchTab(RIGHT);
        Draw.switchTab(RIGHT);
        assertEquals(2, Draw.getSelectedTab());
        assertEquals(1, Draw.switchTab(RIGHT_SOFT).action);
    }

    @Test
    public void partyPushTellsMembersAndAnInviteChangesIt() {
        open(707);
        assertTrue(until(() -> Social.getInstance().inParty(), 200));
        // The party push names member 20002 and leaves out 20006 until the invite built for 20006
        // is confirmed with FIRE.
        assertEquals("任盈盈", Social.getInstance().findMember(20002));
        assertNull(Social.getInstance().findMember(20006));
        SocialPopup invite = new SkillAction(20006, "林平之", (byte) 4);
        invite.handleKey(FIRE);
        assertTrue(until(() -> Social.getInstance().findMember(20006) != null, 200));
    }
}
