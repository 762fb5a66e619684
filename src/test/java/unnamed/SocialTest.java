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

/** Jobs J17-J21: channels, contact lists, player list, item list and rankings, then their rules. */
public class SocialTest {
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    /** Logs in with the channel session attached, enters the game and opens menu entry id. */
    static BaseScreen open(int id) {
        GameController gc = JobsTest.login();
        com.sggame.MainMidlet.getSession();
        if (gc.state == 3) {
            key(RIGHT_SOFT);
        }
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), until(() -> GameCanvas.current() == MainCanvas.getInstance()
                && SessionLoader.getInstance().ready, 400));
        // The world loads the stage the reply named on its next frame, as it does before a player can press a key.
        frame();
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
        return until(() -> shows(text), 300);
    }

    static SocialState social() {
        return server.social.state();
    }

    @Test
    public void j17ChannelsFillFromTheServerAndALinkAddsAFriend() throws Exception {
        BaseScreen grid = open(700);
        assertTrue(grid == GridScreen.getInstance());
        GridScreen.getInstance().selectSlot((byte) 1);
        assertTrue(TestRig.shown(), waitFor("组队打副本"));
        server.social.arrive(1, "世界", SocialState.link(20002, "任盈盈") + ": 有人去华山吗");
        assertTrue(TestRig.shown(), waitFor("有人去华山吗"));
        // the slot menu: 概况 (summary) is the fourth row
        key(FIRE);
        keys(DOWN, 3);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("在线玩家: 4"));
        key(FIRE);
        assertEquals(3, grid.state);
        key(RIGHT_SOFT);
        assertEquals(0, grid.state);
        // the newest message's player link: 加为好友 is the fourth row of its menu
        social().find(20002).friend = false;
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("加为好友"));
        keys(DOWN, 3);
        key(FIRE);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已将任盈盈加为好友"));
        assertTrue(social().find(20002).friend);
        key(FIRE);
        keys(RIGHT_SOFT, 3);
    }

    @Test
    public void j18ContactListDeletesARowAndEachModeLoads() {
        int before = social().friends().size();
        BaseScreen screen = open(701);
        assertTrue(TestRig.shown(), waitFor("风清扬"));
        assertTrue(shows("在线人数:"));
        key(DOWN);
        key(FIRE);
        assertTrue(waitFor("删除"));
        keys(DOWN, 6);
        key(FIRE);
        assertTrue(waitFor("确定删除风清扬吗?"));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已将风清扬删除"));
        assertFalse(social().find(20001).friend);
        assertEquals(before - 1, social().friends().size());
        key(FIRE);
        key(RIGHT_SOFT);
        assertFalse(shows("风清扬"));
        for (int mode = 1; mode <= 5; mode++) {
            ScreenManager.getInstance().clear();
            ScreenManager.getInstance().closeScreen(screen);
            screen = new ActionScreen((byte) mode);
            ScreenManager.getInstance().openScreen(screen);
            final BaseScreen s = screen;
            assertTrue("mode " + mode, until(() -> s.state != 100, 300));
        }
        assertTrue(TestRig.shown(), shows("风清扬") || shows("任盈盈"));
    }

    @Test
    public void j19PlayerListMenuAddsAFriend() {
        open(707);
        assertTrue(TestRig.shown(), waitFor("林平之"));
        keys(DOWN, 5);
        key(FIRE);
        assertTrue(waitFor("加为好友"));
        keys(DOWN, 2);
        key(FIRE);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已将林平之加为好友"));
        assertTrue(social().find(20006).friend);
        key(FIRE);
        assertTrue(waitFor("查看资料"));
        // option 0 views the player; an online player's view offers a battle
        keys(UP, 2);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("发起战斗"));
        key(FIRE);
        assertEquals(20006, WorldState.getInstance().targetId);
    }

    @Test
    public void j20ItemListSendsAnEntryAndOpensTrade() {
        int gold = stubs.ItemState.of(TestRig.server.account).gold;
        BaseScreen screen = open(708);
        assertTrue(TestRig.shown(), waitFor("每日签到"));
        assertTrue(until(() -> screen.state == 101, 100));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("签到成功"));
        assertEquals(gold + 100, stubs.ItemState.of(TestRig.server.account).gold);
        key(FIRE);
        assertEquals(101, screen.state);
        keys(DOWN, 2);
        key(FIRE);
        assertTrue(ScreenManager.getInstance().getTopScreen() instanceof TradeScreen);
        assertTrue(TestRig.shown(), waitFor("玄铁剑"));
    }

    @Test
    public void j21RankingPagesAndOpensAProfileAndInfoPanelShows() {
        BaseScreen screen = open(710);
        assertTrue(TestRig.shown(), waitFor("令狐冲"));
        assertTrue(shows("排名:"));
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
        assertEquals(t.totalCount - ((ItemList) ScreenManager.getInstance().top()).getVisibleRows(), t.rowCount);
        key(UP);
        assertEquals(102, screen.state);
        key(RIGHT);
        assertTrue(until(() -> screen.state == 102 && t.totalCount == 3, 200));
        ScreenManager.getInstance().closeScreen(screen);
        ScreenManager.getInstance().clear();
        ScreenManager.getInstance().openScreen(new BattleScreen((byte) 6));
        assertTrue(TestRig.shown(), waitFor("服务器"));
        BaseScreen panel = ScreenManager.getInstance().getTopScreen();
        key(FIRE);
        assertTrue(ScreenManager.getInstance().getTopScreen() != panel);
        ScreenManager.getInstance().openScreen(new BattleScreen((byte) 7));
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
        int target = (first.group + 1) % 3;
        keys(DOWN, target);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已将" + first.name + "移到"));
        assertEquals(target, first.group);
        key(RIGHT_SOFT);
        assertTrue(ScreenManager.getInstance().getTopScreen() == screen);
        assertEquals(105, screen.state);
    }

    // ---- rules ----

    @Test
    public void itemListPagesSelectionAndRemoval() {
        ItemList list = new ItemList();
        list.configureExtended((short) 3, true, true, 1, true);
        int rowHeight = Metrics.lineHeight + 8;
        assertEquals((211 - Metrics.lineHeight - rowHeight) / rowHeight, list.getVisibleRows());
        assertEquals(0, list.getSelectedIndex());
        list.handleKey(DOWN);
        list.handleKey(DOWN);
        list.handleKey(DOWN);
        assertEquals(2, list.getSelectedIndex());
        assertEquals(0, list.handleKey(FIRE).action);
        assertEquals(2, list.handleKey(FIRE).index);
        assertEquals(1, list.handleKey(RIGHT_SOFT).action);
        list.removeSelected();
        assertEquals(2, list.getItemCount());
        assertEquals(1, list.getSelectedIndex());
        list.setSelectedIndex((short) -1);
        assertEquals(1, list.getLastIndex());
    }

    @Test
    public void tabKeysMoveTheTabWithinTheBar() {
        Draw.setKeyCodes(new byte[] { 12, 13, 14 });
        Draw.selectTab(0);
        assertEquals(98, Draw.switchTab(LEFT).index);
        assertEquals(0, Draw.getSelectedTab());
        Draw.switchTab(RIGHT);
        Draw.switchTab(RIGHT);
        Draw.switchTab(RIGHT);
        assertEquals(2, Draw.getSelectedTab());
        assertEquals(1, Draw.switchTab(RIGHT_SOFT).action);
    }

    @Test
    public void refusedRequestsAnswerTheirText() {
        open(707);
        assertTrue(waitFor("风清扬"));
        SocialPopup popup = new SkillAction((byte) 2, 20003, "令狐冲");
        popup.handleKey(FIRE);
        assertTrue(until(() -> popup.reply.code != 0, 200));
        assertEquals("令狐冲已经是你的好友", popup.reply.text);
        SocialPopup gift = new ItemAction((byte) 0, 99999, "无名");
        gift.handleKey(FIRE);
        assertTrue(until(() -> gift.reply.code != 0, 200));
        assertEquals("找不到该玩家", gift.reply.text);
    }

    @Test
    public void partyPushTellsMembersAndAnInviteChangesIt() {
        open(707);
        assertTrue(until(() -> Social.getInstance().inParty(), 200));
        assertEquals("任盈盈", Social.getInstance().findMember(20002));
        assertNull(Social.getInstance().findMember(20006));
        SocialPopup invite = new SkillAction(20006, "林平之", (byte) 4);
        invite.handleKey(FIRE);
        assertTrue(until(() -> Social.getInstance().findMember(20006) != null, 200));
    }

    @Test
    public void rankingPagesByTheVisibleRows() {
        TradeSession t = Game.getBattleInfo();
        open(707);
        t.dataReady = false;
        t.request((byte) 1, (byte) 0, (short) 2, (byte) 3);
        assertTrue(until(() -> t.dataReady, 200));
        assertEquals(7, t.totalCount);
        assertEquals(3, t.rowCount);
        assertTrue(t.values[0] >= t.values[1] && t.values[1] >= t.values[2]);
        assertTrue(t.ownRank > 0);
    }
}
