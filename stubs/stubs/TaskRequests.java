// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The tasks area's requests, each answered from the account's TasksState: tasks (4 list, 6 detail,
 * 8 accept, 10 submit, 12 encounter page), travel (14) and map change (16), rewards (1312, 1360,
 * 1362, 1364), the bank (1, 3, 5, 7, 9, 11), activity texts (1366, 1368) and colours (37 apply,
 * 38 with flag 1 save).
 */
public final class TaskRequests {
    static final int DETAIL_LENGTH = 14;

    public static void register(StandInServer server) {
        server.register(4, TaskRequests::list);
        Handler before6 = server.handler(6);
        server.register(6, (s, r) -> {
            if (r.body.length == DETAIL_LENGTH || before6 == null) {
                detail(s, r);
            } else {
                before6.handle(s, r);
            }
        });
        server.register(8, TaskRequests::accept);
        server.register(10, TaskRequests::submit);
        server.register(12, TaskRequests::encounter);
        server.register(14, TaskRequests::travel);
        server.register(16, TaskRequests::mapChange);
        server.register(1312, TaskRequests::daily);
        server.register(1360, TaskRequests::info);
        server.register(1362, TaskRequests::rewardList);
        server.register(1364, TaskRequests::claim);
        server.register(1, TaskRequests::loanTable);
        server.register(3, TaskRequests::takeLoan);
        server.register(5, TaskRequests::loanRecord);
        server.register(7, TaskRequests::repay);
        server.register(9, TaskRequests::depositTable);
        server.register(11, TaskRequests::deposit);
        server.register(1366, TaskRequests::summary);
        server.register(1368, TaskRequests::activityDetail);
        server.register(37, TaskRequests::applyColor);
        Handler before38 = server.handler(38);
        server.register(38, (s, r) -> {
            if (r.flag == 1 || before38 == null) {
                saveColor(s, r);
            } else {
                before38.handle(s, r);
            }
        });
    }

    static TasksState state(Session s) {
        return TasksState.of(s.account());
    }

    // ---- tasks

    static void list(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        Frame f = new Frame(4);
        f.out.writeShort(st.tasks.size());
        for (TasksState.Task t : st.tasks) {
            f.out.writeInt(t.id);
            f.out.writeUTF(t.name);
            f.out.writeByte(t.status);
            f.out.writeByte(t.category);
        }
        s.reply(f);
    }

    /** Body: 6 zero bytes, short x, short y, int task id. */
    static int taskId(Frame r) throws IOException {
        r.in.skipBytes(6);
        r.in.readShort();
        r.in.readShort();
        return r.in.readInt();
    }

    static void detail(Session s, Frame r) throws IOException {
        TasksState.Task t = state(s).task(taskId(r));
        Frame f = new Frame(6);
        DataOutputStream out = f.out;
        if (t == null) {
            out.writeByte(0);
            out.writeUTF("该任务已经不存在了。");
            out.writeInt(0);
            out.writeUTF("");
            out.writeUTF("");
            out.writeUTF("");
            out.writeUTF("");
            out.writeByte(0);
        } else {
            int kind = t.status == 0 ? 4 : t.status == 2 ? 1 : t.status == 1 ? 0 : 3;
            out.writeByte(kind);
            out.writeUTF(t.status == 1 ? "任务「" + t.name + "」进行中:" + t.description : t.message);
            out.writeInt(t.id);
            out.writeUTF(t.name);
            out.writeUTF(t.summary);
            out.writeUTF(t.description);
            out.writeUTF(t.rewardText);
            out.writeByte(t.rewards.size());
            for (ItemState.Item i : t.rewards) {
                i.write(out);
            }
        }
        s.reply(f);
    }

    static void accept(Session s, Frame r) throws IOException {
        TasksState.Task t = state(s).task(taskId(r));
        Frame f = new Frame(8);
        DataOutputStream out = f.out;
        if (t == null || t.status != 0) {
            out.writeByte(1);
            out.writeUTF(t == null ? "该任务已经不存在了。" : "你已经接受了这个任务。");
        } else {
            t.status = 1;
            out.writeByte(0);
            out.writeByte(t.status);
            out.writeByte(t.eventText != null ? 1 : 0);
            if (t.eventText != null) {
                out.writeUTF(t.eventText);
            }
            out.writeByte(t.followUpType);
            out.writeUTF(t.followUpText);
            if (t.followUpType == 1) {
                out.writeInt(t.id);
                out.writeByte(t.stage[0]);
                out.writeInt(t.stage[1]);
                out.writeShort(t.stage[2]);
                out.writeByte(t.stage[3]);
            }
        }
        s.reply(f);
    }

    /** Body: short x, short y, int task id, short chosen reward item id (-1 none). */
    static void submit(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        r.in.readShort();
        r.in.readShort();
        int id = r.in.readInt();
        short itemId = r.in.readShort();
        TasksState.Task t = st.task(id);
        Frame f = new Frame(10);
        ItemState.Item chosen = null;
        if (t != null) {
            for (ItemState.Item i : t.rewards) {
                if (i.id == itemId) {
                    chosen = i;
                }
            }
        }
        if (t == null || t.status != 2) {
            f.out.writeByte(6);
            f.out.writeUTF("任务不能提交。");
            f.out.writeUTF("任务尚未完成,不能提交。");
        } else if (!t.rewards.isEmpty() && chosen == null) {
            f.out.writeByte(1);
            f.out.writeUTF("请选择一件奖励。");
            f.out.writeUTF("");
        } else {
            st.tasks.remove(t);
            ItemState.of(s.account()).gold += t.rewardGold;
            ItemState.Item given = null;
            if (chosen != null) {
                ItemState bag = ItemState.of(s.account());
                given = chosen.copy(bag.newId());
                bag.bag.add(given);
                st.received.add(chosen.name);
            }
            f.out.writeByte(0);
            f.out.writeInt(t.id);
            f.out.writeByte(given != null ? 1 : 0);
            if (given != null) {
                given.write(f.out);
            }
        }
        s.reply(f);
    }

    /** Body: byte stage id, int index. */
    static void encounter(Session s, Frame r) throws IOException {
        TasksState.Stage st = state(s).stages.get(r.in.readByte() + ":" + r.in.readInt());
        Frame f = new Frame(12);
        f.out.writeUTF(st == null ? "这里什么也没有。" : st.text);
        f.out.writeByte(st == null ? 0 : st.travelFlag);
        s.reply(f);
    }

    /** Body: short map, short entry point. Travel only within the current map, to one of its entry points. */
    static void travel(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        int map = r.in.readShort();
        int entry = r.in.readShort();
        Frame f = new Frame(14);
        TasksState.Stage target = null;
        for (TasksState.Stage g : st.stages.values()) {
            if (g.mapId == map && g.entry == entry) {
                target = g;
            }
        }
        if (map != st.currentMap || target == null) {
            f.out.writeByte(1);
            f.out.writeUTF("无法到达该地点。");
        } else {
            st.heroX = target.x;
            st.heroY = target.y;
            f.out.writeByte(0);
            f.out.writeShort(map);
            f.out.writeShort(st.heroX);
            f.out.writeShort(st.heroY);
        }
        s.reply(f);
    }

    /** Body: short map, byte kind. */
    static void mapChange(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        int map = r.in.readShort();
        int kind = r.in.readByte();
        String[] info = st.maps.get(map);
        Frame f = new Frame(16);
        if (info == null) {
            f.out.writeByte(1);
            f.out.writeUTF("没有这个地图。");
        } else {
            st.currentMap = map;
            f.out.writeByte(0);
            f.out.writeShort(map);
            f.out.writeByte(kind);
            f.out.writeUTF(info[0]);
            f.out.writeUTF(info[1]);
        }
        s.reply(f);
    }

    // ---- rewards

    /** The task list's mode 1 request: the daily gift, once. */
    static void daily(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        Frame f = new Frame(1312);
        if (st.dailyTaken) {
            f.out.writeByte(1);
            f.out.writeUTF("");
        } else {
            st.dailyTaken = true;
            st.coins += 10;
            f.out.writeByte(0);
            f.out.writeUTF("领取成功,获得元宝 10。");
        }
        s.reply(f);
    }

    static void info(Session s, Frame r) throws IOException {
        Frame f = new Frame(1360);
        f.out.writeUTF(state(s).infoText);
        s.reply(f);
    }

    static void rewardList(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        Frame f = new Frame(1362);
        int open = 0;
        for (Object[] e : st.rewardList) {
            open += (Integer) e[2] == 0 ? 1 : 0;
        }
        if (open == 0) {
            f.out.writeByte(1);
            f.out.writeUTF("没有可以领取的奖励。");
        } else {
            f.out.writeByte(0);
            f.out.writeUTF(st.rewardListName);
            f.out.writeShort(open);
            for (Object[] e : st.rewardList) {
                if ((Integer) e[2] == 0) {
                    f.out.writeInt((Integer) e[0]);
                    f.out.writeUTF((String) e[1]);
                }
            }
        }
        s.reply(f);
    }

    static void claim(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        int id = r.in.readInt();
        Frame f = new Frame(1364);
        Object[] entry = null;
        for (Object[] e : st.rewardList) {
            if ((Integer) e[0] == id) {
                entry = e;
            }
        }
        int paid = 0;
        if (entry == null || (Integer) entry[2] != 0) {
            f.out.writeUTF("该奖励已经领取过了。");
        } else {
            entry[2] = 1;
            paid = (Integer) entry[3];
            ItemState.of(s.account()).gold += paid;
            f.out.writeUTF("领取成功:" + entry[1]);
        }
        // What the claim paid, as ItemReward reads it: int amount, byte 0 (no item follows).
        f.out.writeInt(paid);
        f.out.writeByte(0);
        s.reply(f);
    }

    // ---- bank

    static void balances(Session s, DataOutputStream out) throws IOException {
        TasksState st = state(s);
        out.writeInt(ItemState.of(s.account()).gold * 10000);
        out.writeInt(st.coins);
        out.writeInt(st.gems);
    }

    static void loanTable(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        Frame f = new Frame(1);
        f.out.writeByte(0);
        f.out.writeByte(st.loans.size());
        for (java.util.Map.Entry<Integer, int[][]> e : st.loans.entrySet()) {
            f.out.writeInt(e.getKey());
            f.out.writeByte(e.getValue().length);
            for (int[] t : e.getValue()) {
                f.out.writeInt(t[0]);
                f.out.writeShort(t[1]);
                f.out.writeInt(t[2]);
                f.out.writeInt(t[3]);
            }
        }
        balances(s, f.out);
        s.reply(f);
    }

    /** Body: int term id. The loan adds the amount to the money, pledges coins and sets the due time. */
    static void takeLoan(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        int id = r.in.readInt();
        int amount = 0;
        int[] term = null;
        for (java.util.Map.Entry<Integer, int[][]> e : st.loans.entrySet()) {
            for (int[] t : e.getValue()) {
                if (t[0] == id) {
                    amount = e.getKey();
                    term = t;
                }
            }
        }
        String text;
        if (term == null) {
            text = "没有这种贷款。";
        } else if (st.loanPrincipal > 0) {
            text = "你在本行已有贷款,请先还清。";
        } else if (st.coins < term[3]) {
            text = "你的元宝不足以抵押这笔贷款。";
        } else {
            st.coins -= term[3];
            ItemState.of(s.account()).gold += amount;
            st.loanPrincipal = amount;
            st.loanTotal = term[2];
            st.loanPledge = term[3];
            st.loanDue = System.currentTimeMillis() + term[1] * 86400000L;
            text = "贷款成功,获得金币 " + amount + ",请在 " + term[1] + " 天内归还 " + term[2] + " 金币。";
        }
        Frame f = new Frame(3);
        f.out.writeUTF(text);
        balances(s, f.out);
        s.reply(f);
    }

    static void loanRecord(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        Frame f = new Frame(5);
        if (st.loanPrincipal == 0) {
            f.out.writeByte(0);
        } else {
            f.out.writeByte(1);
            f.out.writeInt(st.loanPrincipal);
            f.out.writeInt(st.loanTotal);
            f.out.writeInt(st.loanPledge);
            f.out.writeInt((int) Math.max(0, (st.loanDue - System.currentTimeMillis()) / 60000L));
        }
        balances(s, f.out);
        s.reply(f);
    }

    /** Body: byte way, 1 with money (refused when short; the pledge comes back), 2 with the pledged coins. */
    static void repay(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        int way = r.in.readByte();
        Frame f = new Frame(7);
        if (st.loanPrincipal == 0) {
            f.out.writeByte(1);
            f.out.writeUTF("你在本行没有贷款,无须还贷。");
        } else if (way == 1 && ItemState.of(s.account()).gold < st.loanTotal) {
            f.out.writeByte(2);
            f.out.writeUTF("你的金币不足,无法还贷。");
        } else {
            String text;
            if (way == 1) {
                ItemState.of(s.account()).gold -= st.loanTotal;
                st.coins += st.loanPledge;
                text = "还贷成功,扣除金币 " + st.loanTotal + ",抵押的元宝已退还。";
            } else {
                text = "还贷成功,抵押的 " + st.loanPledge + " 元宝已抵消贷款。";
            }
            st.loanPrincipal = 0;
            st.loanTotal = 0;
            st.loanPledge = 0;
            st.loanDue = 0;
            f.out.writeByte(0);
            f.out.writeUTF(text);
        }
        balances(s, f.out);
        s.reply(f);
    }

    static void depositTable(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        Frame f = new Frame(9);
        f.out.writeByte(st.depositTerms.length);
        for (int[] t : st.depositTerms) {
            f.out.writeShort(t[0]);
            f.out.writeInt(t[1]);
        }
        balances(s, f.out);
        s.reply(f);
    }

    /** Body: int amount in gold, short days. Pays amount * (10000 + rate) copper at the end of the period. */
    static void deposit(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        int amount = r.in.readInt();
        int days = r.in.readShort();
        int rate = -1;
        for (int[] t : st.depositTerms) {
            if (t[0] == days) {
                rate = t[1];
            }
        }
        String text;
        if (amount <= 0) {
            text = "您输入的金币数量有误。";
        } else if (rate < 0) {
            text = "没有这种存款周期。";
        } else if (ItemState.of(s.account()).gold < amount) {
            text = "你的身上没有这么多金币。";
        } else {
            TasksState.Deposit d = new TasksState.Deposit(amount, days, rate);
            ItemState.of(s.account()).gold -= amount;
            st.deposits.add(d);
            text = "存款成功:" + amount + " 金币存期 " + days + " 天,到期可取 " + (d.payout / 10000) + " 金币 " + (d.payout / 100 % 100) + " 银。";
        }
        Frame f = new Frame(11);
        f.out.writeUTF(text);
        balances(s, f.out);
        s.reply(f);
    }

    // ---- activity texts

    static void summary(Session s, Frame r) throws IOException {
        Frame f = new Frame(1366);
        f.out.writeUTF(state(s).summary);
        s.reply(f);
    }

    static void activityDetail(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        Frame f = new Frame(1368);
        f.out.writeUTF(st.detail);
        f.out.writeByte(st.links.size());
        for (Object[] l : st.links) {
            f.out.writeByte((Integer) l[0]);
            if ((Integer) l[0] == 1) {
                f.out.writeUTF((String) l[1]);
                f.out.writeUTF((String) l[2]);
            }
        }
        s.reply(f);
    }

    // ---- colours

    /** Body: int rgb. Makes it the current colour; the reply's message is "" when applied. */
    static void applyColor(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        int rgb = r.in.readInt();
        Frame f = new Frame(37);
        if ((rgb & ~0xffffff) != 0) {
            f.out.writeUTF("颜色值有误。");
        } else {
            st.colors[0] = rgb;
            f.out.writeUTF("");
        }
        s.reply(f);
    }

    /** Body: byte slot 0..3, int rgb. */
    static void saveColor(Session s, Frame r) throws IOException {
        TasksState st = state(s);
        int slot = r.in.readByte();
        int rgb = r.in.readInt();
        Frame f = new Frame(38);
        if (slot < 0 || slot > 3 || (rgb & ~0xffffff) != 0) {
            f.out.writeByte(1);
            f.out.writeUTF("保存失败:颜色有误。");
        } else {
            st.colors[slot + 1] = rgb;
            f.out.writeByte(0);
            f.out.writeUTF("自定义颜色" + (slot + 1) + "已保存。");
        }
        s.reply(f);
    }
}
