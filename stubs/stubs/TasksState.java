// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tasks area's state of one account: tasks with their rewards and follow-ups, the stages and
 * maps they lead to, the reward list, the bank's tables with the player's loan, money and
 * deposits, the activity texts and the player's colours.
 */
public final class TasksState {
    private static final Map<Account, TasksState> states = new IdentityHashMap<>();

    public static final class Task {
        public final int id;
        public final String name;
        /** 0 open, 1 accepted, 2 ready to submit, 3 done, 4 an event (shows its category). */
        public int status;
        public final int category;
        public String summary = "";
        public String description = "";
        public String message = "";
        public String rewardText = "";
        public int rewardGold;
        public final List<ItemState.Item> rewards = new ArrayList<>();
        /** 0 nothing, 1 an encounter page (stage), 2 a follow-up page. */
        public int followUpType;
        public String followUpText = "";
        public int[] stage;
        public String eventText;

        Task(int id, String name, int status, int category) {
            this.id = id;
            this.name = name;
            this.status = status;
            this.category = category;
        }
    }

    /** An encounter page: its text with a link to mapId, travel open or not, the entry tile. */
    public static final class Stage {
        public final String text;
        public final int travelFlag;
        public final int mapId;
        public final int x;
        public final int y;

        Stage(String text, int travelFlag, int mapId, int x, int y) {
            this.text = text;
            this.travelFlag = travelFlag;
            this.mapId = mapId;
            this.x = x;
            this.y = y;
        }
    }

    public static final class Deposit {
        public final int amount;
        public final int days;
        public final int rate;
        public final long payout;

        Deposit(int amount, int days, int rate) {
            this.amount = amount;
            this.days = days;
            this.rate = rate;
            this.payout = (long) amount * (10000 + rate);
        }
    }

    public final List<Task> tasks = new ArrayList<>();
    /** "stageId:index" -> stage. */
    public final Map<String, Stage> stages = new java.util.HashMap<>();
    public final Map<Integer, String[]> maps = new java.util.HashMap<>();
    public int currentMap = 1;
    public int heroX = 5;
    public int heroY = 5;
    /** Items the player received as task rewards (also put in the bag). */
    public final List<String> received = new ArrayList<>();

    public boolean dailyTaken;
    public String infoText = "每日活动:/m1. 每天登录领取奖励/m2. 完成任务获得双倍经验";
    public String rewardListName = "可领取的奖励";
    /** id, label, claimed (0/1), gold. */
    public final List<Object[]> rewardList = new ArrayList<>();

    /** coins (元宝, pledged for loans) and gems; the gold is ItemState's, sent to the bank in copper (10000 a gold). */
    public int coins = 500;
    public int gems = 20;
    /** amount in gold -> terms of {id, days, due gold, pledge in coins}. */
    public final Map<Integer, int[][]> loans = new java.util.LinkedHashMap<>();
    public int loanPrincipal;
    public int loanTotal;
    public int loanPledge;
    public long loanDue;
    /** {days, rate in hundredths of a percent}. */
    public final int[][] depositTerms = { {7, 350}, {30, 800}, {90, 1500} };
    public final List<Deposit> deposits = new ArrayList<>();

    public String summary = "新春活动火热进行中:登录即送好礼,充值(研究版不开放)另有惊喜。";
    public String detail = "活动时间:全天/m活动内容:/m1. 每日登录领取元宝/m2. 完成日常任务获得额外奖励/m3. 活动商城限时折扣";
    /** type, label, target. */
    public final List<Object[]> links = new ArrayList<>();

    /** [0] current, [1..4] custom slots. */
    public final int[] colors = { 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00 };

    public static synchronized TasksState of(Account account) {
        return states.computeIfAbsent(account, a -> new TasksState());
    }

    public static synchronized TasksState reset(Account account) {
        states.remove(account);
        return of(account);
    }

    private TasksState() {
        Task t = new Task(101, "寻找药师", 0, 0);
        t.summary = "村长托你去寻找失踪的药师。";
        t.description = "药师三天前进山采药,至今未归。去青石镇打听他的下落。";
        t.rewardText = "经验 500, 金币 20";
        t.rewardGold = 20;
        t.followUpType = 1;
        t.followUpText = "是否立即前往药师最后出现的地方?";
        t.stage = new int[] {1, 0, 2, 0};
        tasks.add(t);
        t = new Task(102, "送信", 0, 1);
        t.summary = "把信送到驿站。";
        t.description = "驿站的老王在等这封信。";
        t.eventText = "获得 驿站通行证";
        tasks.add(t);
        t = new Task(103, "除妖", 2, 0);
        t.summary = "清除山道上的妖怪。";
        t.message = "妖怪已经清除,来领取奖励吧。";
        t.rewardText = "金币 50, 以下奖励任选其一:";
        t.rewardGold = 50;
        t.rewards.add(item(9001, "青铜剑", 200));
        t.rewards.add(item(9002, "皮甲", 201));
        tasks.add(t);
        t = new Task(104, "节日庆典", 4, 3);
        t.summary = "节日庆典期间每天都有惊喜。";
        tasks.add(t);
        t = new Task(105, "拜访师傅", 0, 1);
        t.summary = "师傅有话要说。";
        t.description = "回门派拜见师傅。";
        t.followUpType = 2;
        t.followUpText = "师傅:你来得正好,有件事要交给你。";
        tasks.add(t);
        stages.put("1:0", new Stage("药师在青石镇的药铺附近出现过。/m<ID=1|3|前往青石镇>", 1, 3, 12, 8));
        maps.put(1, new String[] {"新手村", ""});
        maps.put(3, new String[] {"青石镇", "是否立即前往?"});
        rewardList.add(new Object[] {11, "登录奖励 金币10", 0, 10});
        rewardList.add(new Object[] {12, "在线奖励 金币30", 0, 30});
        loans.put(100, new int[][] { {1, 7, 110, 50}, {2, 15, 120, 60} });
        loans.put(500, new int[][] { {3, 7, 550, 250}, {4, 30, 650, 300} });
        loans.put(1000, new int[][] { {5, 30, 1300, 600} });
        links.add(new Object[] {1, "活动详情", "访问游戏主页查看"});
        links.add(new Object[] {0, "", ""});
    }

    private static ItemState.Item item(int id, String name, int kind) {
        ItemState.Item i = new ItemState.Item(id, name, kind, 0);
        i.description = name;
        i.count = 1;
        return i;
    }

    public Task task(int id) {
        for (Task t : tasks) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }
}
