/*
 * Opens each task, reward, bank, activity and colour screen through in-game menu entries and
 * checks its flow and rules against the server's task state. open() resets that state before each
 * screen. Screens are driven with the rig's key and frame, and replies are waited for with until,
 * because they arrive from the server between frames. Text checks read the last frame's drawn
 * strings, and a few checks sample pixels of the rig's image.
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

import stubs.TasksState;

/** Tasks, encounter and travel, rewards, bank, activity pages, colour editor, each opened from the in-game menu; then their rules. */
public class TasksTest {
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    /** A fresh tasks state, logged in and in the game, with menu entry id opened. */
    static BaseScreen open(int id) {
        // Resets the server's task state and drops queued raw key events before SocialTest.open
        // logs in and opens entry id, so one test's state and keys do not carry into the next.
        TasksState.reset(server.account);
        EventQueue.clear();
        return SocialTest.open(id);
    }

    static boolean waitFor(String text) {
        // Allows up to 300 frames for the text to be drawn, which covers a server round trip.
        return until(() -> shows(text), 300);
    }

    static BaseScreen top() {
        return GameCanvas.current();
    }

    /** Presses a digit key as the canvas does: its raw code, then its game key. */
    static void digits(String number) {
        // Each digit goes to the event queue as its raw character, then through key() as the
        // translated game key, then is released; clearing after each digit keeps its events out of
        // the next one.
        for (int i = 0; i < number.length(); i++) {
            EventQueue.keyPressed(number.charAt(i));
            key(GameCanvas.getInstance().translate(number.charAt(i)));
            EventQueue.keyReleased(number.charAt(i));
            EventQueue.clear();
        }
    }

    /** The colour at x, y of the last frame. */
    static int seen(int x, int y) {
        int[] rgb = new int[1];
        TestRig.image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB; masking off the alpha lets the value compare with 0xRRGGBB constants.
        return rgb[0] & 0xffffff;
    }

    static long money() {
        return GameContext.getInstance().getPlayer().getMoney();
    }

    /** From the task list: accepts 寻找药师 through its pages and takes its follow-up to the encounter page. */
    static void acceptToTheEncounter() {
        // Entry 800 opens the task list here; the four FIREs page through the task's texts and
        // reward page to the follow-up question, by which point the row already reads in progress.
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
        assertTrue(shows("寻找药师(进行中)"));
        // Confirming the follow-up must replace the list with the encounter page.
        key(FIRE);
        assertTrue(TestRig.shown(), until(() -> top() instanceof EncounterState && shows("药铺附近"), 300));
    }

    @Test
    public void acceptATaskAndItsFollowUpOpensTheEncounter() {
        acceptToTheEncounter();
        assertTrue(shows("前往"));
    }

    @Test
    public void encounterLinkChangesTheMapThenTravels() {
        acceptToTheEncounter();
        // FIRE on the encounter's link switches the map first; the next FIRE starts travel to map
        // 3 at 12, 8, with the main canvas on top.
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("已切换到青石镇"));
        key(FIRE);
        assertTrue(until(() -> Game.getPlayerData().travelling, 300));
        assertEquals(3, Game.getPlayerData().currentMapId);
        assertEquals(12, MainCanvas.getInstance().getPosX());
        assertEquals(8, MainCanvas.getInstance().getPosY());
        assertTrue(top() == MainCanvas.getInstance());
    }

    @Test
    public void infoTextAndRewardClaim() {
        // Entry 801 shows the info text and FIRE closes it to the world; entry 802 then lists
        // rewards, where DOWN then FIRE claims the 30-coin online reward.
        assertTrue(open(801) instanceof TradeState);
        assertTrue(TestRig.shown(), waitFor("每日活动"));
        key(FIRE);
        assertTrue(top() == MainCanvas.getInstance());
        MainCanvas.getInstance().openEntry(802);
        assertTrue(TestRig.shown(), waitFor("在线奖励 金币30"));
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("领取成功:在线奖励"));
        assertTrue(TestRig.shown(), shows("30金"));
        key(FIRE);
        assertTrue(top() == MainCanvas.getInstance());
        // Reopened, the list must no longer hold the claimed row.
        MainCanvas.getInstance().openEntry(802);
        assertTrue(TestRig.shown(), waitFor("登录奖励"));
        assertFalse(shows("在线奖励"));
    }

    @Test
    public void takeALoanThenRepayWithMoney() {
        assertTrue(open(803) instanceof LoanScreen);
        assertTrue(TestRig.shown(), waitFor("贷款金额:"));
        // The loan adds 100 × 10000 = 1,000,000 and repaying takes 1,100,000, so the balance ends
        // at before − 100,000.
        long before = money();
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("贷款成功"));
        assertEquals(before + 100 * 10000, money());
        key(FIRE);
        // RIGHT_SOFT closes the loan page so that entry 804, repayment, opens from the world.
        key(RIGHT_SOFT);
        MainCanvas.getInstance().openEntry(804);
        assertTrue(TestRig.shown(), waitFor("还款总额:"));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("确认立即还贷"));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("还贷成功"));
        assertEquals(before - 10 * 10000, money());
        key(FIRE);
        assertTrue(top() == MainCanvas.getInstance());
    }

    @Test
    public void activityMenuPagesNoticeAndStore() {
        // The activity list, closed before the menu opens, leaves the icon row shown (first icon selected).
        assertTrue(open(708) instanceof ItemListScreen);
        assertTrue(until(() -> top().state == 101, 100));
        key(RIGHT_SOFT);
        // Entry 806 opens the intro screen; the same pixel is checked again after the page view
        // closes.
        MainCanvas.getInstance().openEntry(806);
        frame();
        assertEquals(0x6e5c78, seen(143, 282));
        assertTrue(top() instanceof IntroScreen);
        key(FIRE);
        assertTrue(top() instanceof PageViewScreen);
        assertTrue(TestRig.shown(), waitFor("新春活动"));
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("活动时间"));
        // The link's target shows in the link colour, not after its colour written out.
        assertTrue(TestRig.shown(), shows("访问游戏主页查看") && !shows("0x"));
        // RIGHT_SOFT, UP and FIRE leave the page for the activity screen; two more RIGHT_SOFTs
        // return to the intro.
        key(RIGHT_SOFT);
        key(UP);
        key(FIRE);
        assertTrue(top() instanceof ActivityScreen);
        key(RIGHT_SOFT);
        key(RIGHT_SOFT);
        assertTrue(top() instanceof IntroScreen);
        // The icon row shows again once the page view has closed (first icon selected).
        assertEquals(0x6e5c78, seen(143, 282));
        // The second icon answers that recharging is not possible; the third opens the store, and
        // FIRE there opens a shop that shows prices.
        key(RIGHT);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("无法充值"));
        key(FIRE);
        key(RIGHT);
        key(FIRE);
        assertTrue(top() instanceof StoreScreen);
        // Neither the store nor its shop shows the row (its first icon, unselected).
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("价格:"));
        assertTrue(seen(143, 282) != 0x31203c);
    }

    @Test
    public void applyAColourThenSaveASlotThatComesBackAfterARestart() {
        // Entry 807 opens the colour editor; LEFT_SOFT applies the current colour, returns to the
        // world and sets ColorStore slot 0 to 0xffff00.
        assertTrue(open(807) instanceof ColorEditor);
        frame();
        assertTrue(TestRig.shown(), shows("右软键退出"));
        key(LEFT_SOFT);
        assertTrue(until(() -> top() == MainCanvas.getInstance(), 300));
        assertEquals(0xffff00, ColorStore.colors[0]);
        MainCanvas.getInstance().openEntry(807);
        // Four DOWNs and FIRE pick an entry, DOWN and three RIGHTs adjust it, and LEFT_SOFT saves
        // it as custom colour 1.
        for (int i = 0; i < 4; i++) {
            key(DOWN);
        }
        key(FIRE);
        key(DOWN);
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), until(() -> top() instanceof Message && shows("自定义颜色1已保存"), 300));
        // A restart starts with no colours: they come from the server.
        java.util.Arrays.fill(ColorStore.colors, 0);
        SocialTest.open(807);
        frame();
        // After the store is zeroed, the pixel at 40, 255 must read 0xff0300 again, fetched when
        // the editor reopens.
        assertEquals(0xff0300, seen(40, 255));
    }

    // ---- rules

    @Test
    public void closingTheTaskListShowsTheHudItHid() {
        // The task list hides the HUD, so its level text is absent; after RIGHT_SOFT closes the
        // list, the next frame must draw it again.
        open(800);
        assertTrue(waitFor("送信"));
        assertFalse(shows(" Lv"));
        key(RIGHT_SOFT);
        assertTrue(top() == MainCanvas.getInstance());
        frame();
        assertTrue(TestRig.shown(), shows(" Lv"));
    }

    @Test
    public void submitWithAChosenRewardDropsTheRow() {
        open(800);
        // The third row is the completable task: FIRE shows its text, the next FIRE the reward
        // choice, and DOWN then FIRE picks the second reward.
        assertTrue(waitFor("除妖(可完成)"));
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("妖怪已经清除"));
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("皮甲"));
        key(DOWN);
        key(FIRE);
        // Submitting must leave four tasks and the list back in state 101 without the row, with
        // the chosen reward as the bag's last item.
        assertTrue(until(() -> Game.getTaskHandler().getTaskCount() == 4 && top().state == 101, 300));
        assertFalse(TestRig.shown(), shows("除妖(可完成)"));
        Inventory bag = Dispatcher.getInventory();
        assertEquals("皮甲", bag.getItem(bag.getSize() - 1).info.getName());
    }

    @Test
    public void followUpTypeTwoOpensItsPageThenPlayResumes() {
        open(800);
        assertTrue(waitFor("拜访师傅(可接)"));
        // Selects the fifth row; two FIREs after its first page reach the next text, the next FIRE
        // opens the follow-up page, and its FIRE returns to the world.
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
        key(FIRE);
        assertTrue(top() == MainCanvas.getInstance());
    }

    @Test
    public void theDailyGiftPaysOnceThenSaysItIsUsedUp() {
        // The first open of entry 808 pays out; the second must answer with
        // Colors.resultCodeOneText.
        open(808);
        assertTrue(TestRig.shown(), until(() -> top() instanceof Message && shows("领取成功"), 300));
        key(FIRE);
        MainCanvas.getInstance().openEntry(808);
        assertTrue(until(() -> top() instanceof Message, 300));
        frame();
        assertTrue(TestRig.shown(), shows(Colors.resultCodeOneText));
    }

    @Test
    public void aKeyThatScrollsTheInfoTextOrTheClaimMessageScrollsOneLine() {
        TasksState st = TasksState.reset(server.account);
        // Thirty lines, 第01行 to 第30行, joined with the /m line break, become both the info text and
        // the first reward's text.
        StringBuffer text = new StringBuffer("第01行");
        for (int i = 2; i <= 30; i++) {
            text.append("/m第").append(i < 10 ? "0" : "").append(i).append("行");
        }
        st.infoText = text.toString();
        st.rewardList.get(0)[1] = text.toString();
        EventQueue.clear();
        SocialTest.open(801);
        assertTrue(waitFor("第01行"));
        // One DOWN must scroll exactly one line, with the second line shown and the first gone.
        key(DOWN);
        assertTrue(TestRig.shown(), shows("第02行") && !shows("第01行"));
        key(FIRE);
        MainCanvas.getInstance().openEntry(802);
        assertTrue(until(() -> top().state == 101, 300));
        // The claim message repeats the reward text and must scroll the same way.
        key(FIRE);
        assertTrue(TestRig.shown(), waitFor("领取成功:第01行"));
        key(DOWN);
        assertTrue(TestRig.shown(), shows("第02行") && !shows("第01行"));
    }

    @Test
    public void theRepayPageOpenedAgainAfterItsLastMessageShowsTheLoan() {
        open(804);
        // The repay screen is kept while it says there is no loan; after a loan it is reopened as
        // the same object and must show the loan's total rather than its last message.
        BaseScreen repay = top();
        assertTrue(waitFor("无须还贷"));
        key(FIRE);
        MainCanvas.getInstance().openEntry(803);
        assertTrue(waitFor("贷款金额:"));
        key(LEFT_SOFT);
        assertTrue(waitFor("贷款成功"));
        key(FIRE);
        key(RIGHT_SOFT);
        ScreenManager.getInstance().openScreen(repay);
        assertTrue(TestRig.shown(), waitFor("还款总额:"));
    }

    @Test
    public void theLoanPageAfterALoanStillTakesKeys() {
        open(803);
        assertTrue(waitFor("贷款金额:"));
        key(LEFT_SOFT);
        assertTrue(waitFor("贷款成功"));
        key(FIRE);
        key(RIGHT_SOFT);
        MainCanvas.getInstance().openEntry(803);
        assertTrue(TestRig.shown(), waitFor("贷款金额:"));
        // With a loan already taken, RIGHT and LEFT_SOFT must still be handled and answer that a
        // loan exists, and RIGHT_SOFT still closes the page.
        key(RIGHT);
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("已有贷款"));
        key(FIRE);
        key(RIGHT_SOFT);
        assertTrue(top() == MainCanvas.getInstance());
    }

    @Test
    public void repayShortOfMoneyIsRefusedThenThePledgeRepays() {
        open(803);
        assertTrue(waitFor("贷款金额:"));
        key(RIGHT);
        key(LEFT_SOFT);
        assertTrue(waitFor("贷款成功"));
        key(FIRE);
        key(RIGHT_SOFT);
        MainCanvas.getInstance().openEntry(805);
        assertTrue(waitFor("存款利率:"));
        // Deposits all but 500 × 10000, leaving exactly 5,000,000: with 16,000,000 on hand, for
        // example, "1100" is typed.
        digits(String.valueOf(money() / 10000 - 500));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("存款成功"));
        assertEquals(500 * 10000, money());
        key(FIRE);
        key(RIGHT_SOFT);
        MainCanvas.getInstance().openEntry(804);
        assertTrue(waitFor("还款总额:"));
        // Repaying is refused for lack of money; the next LEFT_SOFT offers to take the pledge
        // instead, and confirming clears the loan with money still at 5,000,000.
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("你的身上没有这么多钱"));
        key(FIRE);
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("扣除抵押的元宝"));
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("已抵消贷款"));
        assertEquals(500 * 10000, money());
    }

    @Test
    public void aLargeDepositPreviewsItsPayoutAndAZeroOneIsRefused() {
        open(805);
        assertTrue(waitFor("存款利率:"));
        // LEFT_SOFT with nothing typed is refused as a wrong amount.
        key(LEFT_SOFT);
        assertTrue(TestRig.shown(), waitFor("您输入的金币数量有误"));
        key(FIRE);
        // Typing 300000 must preview a payout of 310500, that is 300000 plus 3.5%.
        digits("300000");
        assertTrue(TestRig.shown(), shows("310500"));
    }
}
