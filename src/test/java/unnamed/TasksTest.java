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

import stubs.ItemState;
import stubs.TasksState;

/** Jobs J22-J27: tasks, encounter and travel, rewards, bank, activity pages, colour editor; then their rules. */
public class TasksTest {
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    /** A fresh tasks state, logged in and in the game, with menu entry id opened. */
    static BaseScreen open(int id) {
        TasksState.reset(server.account);
        EventQueue.clear();
        BaseScreen top = SocialTest.open(id);
        EventQueue.clear();
        return top;
    }

    static TasksState st() {
        return TasksState.of(server.account);
    }

    static ItemState bag() {
        return ItemState.of(server.account);
    }

    static boolean waitFor(String text) {
        return until(() -> shows(text), 300);
    }

    static BaseScreen top() {
        return GameCanvas.current();
    }

    /** Presses a digit key as the canvas does: its raw code, then its game key. */
    static void digit(int d) {
        EventQueue.keyPressed(48 + d);
        key(GameCanvas.getInstance().translate(48 + d));
        EventQueue.keyReleased(48 + d);
        EventQueue.clear();
    }

    static void bankReply(java.util.function.BooleanSupplier ready) {
        assertTrue(until(ready, 300));
    }

    @Test
    public void j22AcceptATaskAndItsFollowUpOpensTheEncounter() {
        assertTrue(open(800) instanceof BattleMenuState);
        assertTrue(TestRig.shown(), waitFor("寻找药师(可接)"));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("村长托你"));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("药师三天前"));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("经验 500"));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("是否立即前往药师"));
        assertEquals(1, st().task(101).status);
        assertEquals(1, Game.getTaskHandler().findTask(101).status);
        key(FIRE);
        assertTrue(top() instanceof EncounterState);
        assertTrue(TestRig.shown(), waitFor("药铺附近"));
        assertTrue(shows("前往"));
    }

    @Test
    public void j22SubmitPaysTheChosenReward() {
        open(800);
        assertTrue(waitFor("除妖(可完成)"));
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("妖怪已经清除"));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("皮甲"));
        key(DOWN);
        int money = bag().gold;
        key(FIRE);
        assertTrue(until(() -> st().task(103) == null && Game.getTaskHandler().getTaskCount() == 4, 300));
        assertEquals(money + 50, bag().gold);
        assertEquals("皮甲", st().received.get(0));
        assertTrue(ItemState.of(server.account).bag.stream().anyMatch(i -> i.name.equals("皮甲")));
        assertTrue(until(() -> ((BattleMenuState) top()).state == 101, 100));
        assertFalse(shows("除妖(可完成)"));
    }

    @Test
    public void j22ModeOneSendsItsRequestAndShowsTheAnswer() {
        open(808);
        assertTrue(TestRig.shown(), until(() -> top() instanceof Message && shows("领取成功"), 300));
        assertTrue(st().dailyTaken);
        key(FIRE);
        assertTrue(top() == MainCanvas.getInstance());
        ScreenManager.getInstance().openScreen(new BattleMenuState((byte) 1));
        assertTrue(until(() -> top() instanceof Message, 300));
        frame();
        assertTrue(TestRig.shown(), shows(Colors.resultCodeTwoText));
    }

    @Test
    public void j23EncounterPageTravelsToTheLinkedMap() {
        open(800);
        ScreenManager.getInstance().openScreen(new EncounterState((byte) 1, 0));
        assertTrue(TestRig.shown(), waitFor("药铺附近"));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已切换到青石镇"));
        assertEquals(3, st().currentMap);
        assertEquals(3, Game.getPlayerData().currentMapId);
        key(FIRE);
        assertTrue(until(() -> Game.getPlayerData().travelling, 300));
        assertEquals(12, st().heroX);
        assertEquals(12, MainCanvas.getInstance().getPosX());
        assertEquals(8, MainCanvas.getInstance().getPosY());
        assertTrue(top() == MainCanvas.getInstance());
    }

    @Test
    public void j24InfoTextAndRewardClaim() {
        assertTrue(open(801) instanceof TradeState);
        assertTrue(TestRig.shown(), waitFor("每日活动"));
        key(FIRE);
        assertFalse(top() instanceof TradeState);
        MainCanvas.getInstance().openEntry(802);
        assertTrue(TestRig.shown(), waitFor("在线奖励 金币30"));
        int money = bag().gold;
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("领取成功:在线奖励"));
        assertTrue(TestRig.shown(), shows("30金"));
        assertEquals(1, st().rewardList.get(1)[2]);
        assertEquals(money + 30, bag().gold);
        key(FIRE);
        assertFalse(top() instanceof TradeState);
    }

    @Test
    public void j25TakeALoanThenRepayWithMoney() {
        int gold = bag().gold;
        LoanScreen bank = (LoanScreen) open(803);
        Connection c = Game.getConnection();
        assertTrue(until(() -> c.loanTable != null && shows("贷款金额:"), 300));
        key(RIGHT);
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("贷款成功"));
        assertEquals(500, st().loanPrincipal);
        assertEquals(gold + 500, bag().gold);
        assertEquals(250, st().coins);
        assertEquals((gold + 500) * 10000, GameContext.getInstance().getPlayer().getMoney());
        key(FIRE);
        bank.exit();
        MainCanvas.getInstance().openEntry(804);
        assertTrue(TestRig.shown(), waitFor("还款总额:"));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("确认立即还贷"));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("还贷成功"));
        assertEquals(0, st().loanPrincipal);
        assertEquals(gold - 50, bag().gold);
        assertEquals(500, st().coins);
        key(FIRE);
        assertFalse(top() instanceof LoanScreen);
    }

    @Test
    public void j25DepositATypedAmount() {
        int gold = bag().gold;
        open(805);
        assertTrue(TestRig.shown(), waitFor("存款利率:"));
        digit(1);
        digit(0);
        digit(0);
        assertTrue(TestRig.shown(), shows("3.5%"));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("存款成功"));
        assertEquals(1, st().deposits.size());
        assertEquals(1035000L, st().deposits.get(0).payout);
        assertEquals(7, st().deposits.get(0).days);
        assertEquals(gold - 100, bag().gold);
    }

    @Test
    public void j26ActivityMenuPagesNoticeAndStore() {
        assertTrue(open(806) instanceof IntroScreen);
        key(FIRE);
        assertTrue(top() instanceof PageViewScreen);
        assertTrue(TestRig.shown(), waitFor("新春活动"));
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("活动时间"));
        assertTrue(Game.getActivityNotice().detail.indexOf("访问游戏主页查看") > 0);
        key(RIGHT_SOFT);
        assertEquals(101, top().state);
        key(UP);
        key(FIRE);
        assertTrue(top() instanceof ActivityScreen);
        key(RIGHT_SOFT);
        key(RIGHT_SOFT);
        assertTrue(top() instanceof IntroScreen);
        key(RIGHT);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("无法充值"));
        key(FIRE);
        assertEquals(101, top().state);
        key(RIGHT);
        key(FIRE);
        assertTrue(top() instanceof StoreScreen);
    }

    @Test
    public void j27ApplyAPaletteColourThenSaveACustomSlot() {
        assertTrue(open(807) instanceof ColorEditor);
        frame();
        key(LEFT_SOFT);
        assertTrue(until(() -> !(top() instanceof ColorEditor), 300));
        assertEquals(0xffff00, st().colors[0]);
        assertEquals(0xffff00, ColorStore.colors[0]);
        ColorStore.colors[1] = 0xff0000;
        MainCanvas.getInstance().openEntry(807);
        frame();
        key(DOWN);
        key(DOWN);
        key(DOWN);
        key(DOWN);
        assertEquals(107, top().state);
        key(FIRE);
        assertEquals(108, top().state);
        key(DOWN);
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), until(() -> top() instanceof Message && shows("自定义颜色1已保存"), 300));
        assertEquals(0xff0300, st().colors[1]);
        assertEquals(0xff0300, ColorStore.colors[1]);
    }

    // ---- rules

    @Test
    public void acceptingTwiceIsRefusedWithTheServerText() {
        open(800);
        assertTrue(waitFor("送信"));
        st().task(102).status = 1;
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("送信」进行中"));
        st().task(102).status = 0;
        key(FIRE);
        key(FIRE);
        assertTrue(waitFor("把信送到驿站"));
        key(FIRE);
        assertTrue(waitFor("驿站的老王"));
        st().task(102).status = 1;
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("你已经接受了这个任务"));
    }

    @Test
    public void submitWithoutTheTaskDoneShowsTheAlternateText() {
        open(800);
        assertTrue(waitFor("除妖"));
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertTrue(waitFor("妖怪已经清除"));
        key(FIRE);
        st().task(103).status = 1;
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("任务尚未完成"));
        assertEquals(6, Game.getTaskHandler().submitCode);
    }

    @Test
    public void repayWithCoinsShortIsRefusedThenGemsRepay() {
        open(803);
        Connection c = Game.getConnection();
        assertTrue(until(() -> c.loanTable != null && shows("贷款金额:"), 300));
        key(LEFT_SOFT);
        assertTrue(waitFor("贷款成功"));
        bag().gold = 10;
        ((LoanScreen) top()).exit();
        MainCanvas.getInstance().openEntry(804);
        assertTrue(waitFor("还款总额:"));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("你的身上没有这么多钱"));
        c.statusReady = false;
        c.submit((byte) 1);
        bankReply(() -> c.statusReady);
        assertEquals(2, c.statusCode);
        assertEquals(100, st().loanPrincipal);
        c.statusReady = false;
        key(FIRE);
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("扣除抵押的元宝"));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("已抵消贷款"));
        assertEquals(0, st().loanPrincipal);
        assertEquals(450, st().coins);
    }

    @Test
    public void aZeroDepositIsRefusedOnBothSides() {
        open(805);
        assertTrue(waitFor("存款利率:"));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("您输入的金币数量有误"));
        Connection c = Game.getConnection();
        c.depositMessageReady = false;
        Packet p = new Packet(11);
        p.writeInt(0);
        p.writeShort(7);
        c.send(p);
        bankReply(() -> c.depositMessageReady);
        assertEquals("您输入的金币数量有误。", c.depositMessage);
        assertTrue(st().deposits.isEmpty());
    }

    @Test
    public void depositRatePaysByThePeriodChosen() {
        open(805);
        assertTrue(waitFor("存款利率:"));
        digit(2);
        digit(0);
        key(DOWN);
        key(RIGHT);
        assertTrue(TestRig.shown(), shows("8.0%"));
        key(LEFT_SOFT);
        assertTrue(waitFor("存款成功"));
        assertEquals(30, st().deposits.get(0).days);
        assertEquals(20L * 10800, st().deposits.get(0).payout);
    }

    @Test
    public void followUpTypeTwoOpensItsPageThenPlayResumes() {
        open(800);
        assertTrue(waitFor("拜访师傅(可接)"));
        for (int i = 0; i < 4; i++) {
            key(DOWN);
        }
        key(FIRE);
        assertTrue(waitFor("师傅有话要说"));
        key(FIRE);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("有件事要交给你"));
        key(FIRE);
        assertTrue(top() instanceof FollowUpState);
        assertTrue(TestRig.shown(), waitFor("有件事要交给你"));
        key(FIRE);
        assertTrue(top() == MainCanvas.getInstance());
        assertEquals(1, st().task(105).status);
    }

    @Test
    public void leavingTheEncounterPageLeavesNoOverlays() {
        assertTrue(open(0) == MainCanvas.getInstance());
        ScreenManager.getInstance().openScreen(new EncounterState((byte) 1, 0));
        assertTrue(TestRig.shown() + top() + ScreenManager.getInstance().getDepth(), waitFor("药铺附近"));
        key(RIGHT_SOFT);
        assertTrue(top() == MainCanvas.getInstance());
        assertEquals(0, ScreenManager.getInstance().getDepth());
    }

    @Test
    public void readersJoinTheirReplies() {
        open(802);
        assertTrue(waitFor("登录奖励"));
        LoanGroup list = Game.getRewardHandler().rewardList;
        assertEquals(2, list.count);
        assertEquals(11, list.items[0].value);
        assertEquals("在线奖励 金币30", list.items[1].label);
        assertTrue(Connection.getInstance().records != null);
    }
}
