// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Requests of the social screens (protocol-social.md): channels and their popups, the contact
 * lists (ActionScreen), the player list, the item list, rankings and info panels. Every answer
 * comes from SocialState and the request's fields; channel messages and the party are pushed
 * (520, 510) once the player's data is loaded (after the reply to 200) and whenever they change.
 */
public final class SocialRequests {
    static final int SUMMARY_LENGTH = 5;
    static final int EXTRA_INFO_LENGTH = 8;
    static final int SELF = 10001;

    private final SocialState state = new SocialState();
    private final StandInServer server;
    private Session last;
    /** The contact list shown last (530 friends, 531 relations): a removal (4896) takes the row off it. */
    private int shownList = 530;

    private SocialRequests(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer server) {
        SocialRequests r = new SocialRequests(server);
        server.social = r;
        server.register(6, r::info);
        server.register(20, r::players);
        server.register(32, r::itemList);
        server.register(546, r::itemAction);
        server.register(500, r::itemLink);
        server.register(502, r::start);
        server.register(503, r::task);
        server.register(504, r::compose);
        server.register(505, r::channelInfo);
        server.register(506, r::partySettings);
        server.register(507, r::list);
        server.register(508, r::action);
        server.register(511, r::profile);
        server.register(512, r::options);
        server.register(513, r::browse);
        server.register(514, r::inbox);
        server.register(515, r::slotSetup);
        server.register(516, r::slotCommand);
        server.register(521, r::ranking);
        server.register(522, r::relation);
        server.register(523, r::trade);
        server.register(524, r::pets);
        server.register(525, r::moveGroup);
        server.register(526, r::offers);
        for (int c = 530; c <= 537; ++c) {
            server.register(c, r::contacts);
        }
        Handler playerData = server.handler(WorldRequests.PLAYER_DATA);
        server.register(WorldRequests.PLAYER_DATA, (session, request) -> {
            if (playerData != null) {
                playerData.handle(session, request);
            }
            r.entered(session);
        });
        server.register(4896, r::remove);
        server.register(4920, r::endRelation);
    }

    public SocialState state() {
        return state;
    }

    private String myName() {
        return server.account.characterName;
    }

    private ItemState items() {
        return ItemState.of(server.account);
    }

    // ---- pushes ----

    /** The player is in the game: the party and every channel message so far. */
    public void entered(Session session) throws IOException {
        last = session;
        pushParty(session);
        for (SocialState.Message m : state.messages) {
            push(session, m);
        }
    }

    /** A message arrives on a channel now (also from tests). */
    public void arrive(int slot, String title, String markup) throws IOException {
        SocialState.Message m = state.add(slot, title, markup);
        if (last != null) {
            push(last, m);
        }
    }

    private void push(Session session, SocialState.Message m) throws IOException {
        if (!state.channelOn[m.slot]) {
            return;
        }
        Frame f = new Frame(520);
        f.out.writeByte(m.slot);
        f.out.writeByte(0);
        f.out.writeInt(m.id);
        f.out.writeUTF(m.title);
        f.out.writeUTF(m.markup);
        f.out.writeUTF("");
        session.reply(f);
    }

    private void pushParty(Session session) throws IOException {
        List<SocialState.Person> party = state.party();
        Frame f = new Frame(510);
        f.out.writeByte(party.isEmpty() ? 0 : state.partyLeader ? 4 : 1);
        f.out.writeBoolean(!party.isEmpty() && state.partyOpen);
        f.out.writeShort(party.size());
        for (SocialState.Person p : party) {
            f.out.writeInt(p.id);
            f.out.writeUTF(p.name);
            f.out.writeByte(p.online ? 1 : 0);
        }
        session.reply(f);
    }

    // ---- SocialReply layout ----

    private static void answer(Session session, int command, int code, String text, int[] ids, String[] names,
            byte[] values) throws IOException {
        session.reply(answerFrame(command, code, text, ids, names, values));
    }

    private static Frame answerFrame(int command, int code, String text, int[] ids, String[] names, byte[] values)
            throws IOException {
        Frame f = new Frame(command);
        f.out.writeByte(code);
        f.out.writeUTF(text);
        int n = ids == null ? 0 : ids.length;
        f.out.writeShort(n);
        for (int i = 0; i < n; ++i) {
            f.out.writeInt(ids[i]);
            f.out.writeUTF(names[i]);
            f.out.writeByte(values[i]);
        }
        return f;
    }

    private static void answer(Session session, int command, int code, String text) throws IOException {
        answer(session, command, code, text, null, null, null);
    }

    private void answerPeople(Session session, int command, String text, List<SocialState.Person> people)
            throws IOException {
        int[] ids = new int[people.size()];
        String[] names = new String[ids.length];
        byte[] values = new byte[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            SocialState.Person p = people.get(i);
            ids[i] = p.id;
            names[i] = p.name + " " + p.level + "级";
            values[i] = (byte) (p.online ? 1 : 0);
        }
        answer(session, command, 0, text, ids, names, values);
    }

    // ---- command 0 bodies of this area ----

    /** The slot-1 summary (byte 0, int 48) and the second info panel (int 5650, short, short). */
    static boolean hello(StandInServer server, Session session, Frame request) throws IOException {
        SocialRequests r = server.social;
        DataInputStream in = request.in;
        if (request.body.length == SUMMARY_LENGTH) {
            in.readByte();
            in.readInt();
            r.summary(session);
            return true;
        }
        if (request.body.length == EXTRA_INFO_LENGTH && in.readInt() == 5650) {
            in.readShort();
            in.readShort();
            Frame f = new Frame(5650);
            f.out.writeUTF(r.record());
            session.reply(f);
            return true;
        }
        return false;
    }

    private void summary(Session session) throws IOException {
        int online = 0;
        for (SocialState.Person p : state.people) {
            online += p.online ? 1 : 0;
        }
        int world = 0;
        for (SocialState.Message m : state.messages) {
            world += m.slot == 1 ? 1 : 0;
        }
        answer(session, 501, 0, "在线玩家: " + online + "/m世界频道消息: " + world);
    }

    private String record() {
        int friends = state.friends().size();
        return "好友: " + friends + "/m宠物: " + state.pets.size() + "/m邮件: " + state.mail.size();
    }

    // ---- BattleScreen panels and rankings ----

    private void info(Session session, Frame request) throws IOException {
        short area = request.in.readShort();
        short role = request.in.readShort();
        Account a = session.account();
        Frame f = new Frame(6);
        String server = area >= 0 && area < a.serverNames.size() ? a.serverNames.get(area) : "未知";
        f.out.writeUTF("名字: " + a.characterName + "/m等级: " + a.level + "/m服务器: " + server + "/m编号: " + role);
        session.reply(f);
    }

    private List<SocialState.Person> everyone() {
        List<SocialState.Person> all = new ArrayList<>(state.people);
        all.add(find(SELF));
        return all;
    }

    /** Another player, or the player himself (SELF). */
    private SocialState.Person find(int id) {
        return id != SELF ? state.find(id)
                : new SocialState.Person(SELF, myName(), CharacterState.of(server.account).job, server.account.level, 5, true, items().gold, 700);
    }

    private static int metric(SocialState.Person p, int mode) {
        switch (mode) {
            case 0: return p.level;
            case 1: return p.gold;
            case 2: return p.fame;
            case 3: return p.wins;
            case 4: return p.points;
            default: return p.level * 10 + p.quality;
        }
    }

    private void ranking(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        int mode = in.readByte();
        int tab = in.readByte();
        int offset = in.readShort();
        int rows = in.readByte();
        List<SocialState.Person> list = new ArrayList<>();
        for (SocialState.Person p : everyone()) {
            boolean keep = mode <= 2 ? tab == 0 || p.profession == tab
                    : mode == 3 ? tab == 0 || p.online
                    : mode == 5 ? tab == 0 || p.friend || p.id == SELF : true;
            if (keep) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt((SocialState.Person p) -> -metric(p, mode)));
        int ownRank = 0;
        int ownValue = 0;
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).id == SELF) {
                ownRank = i + 1;
                ownValue = metric(list.get(i), mode);
            }
        }
        Frame f = new Frame(521);
        DataOutputStream out = f.out;
        out.writeInt(list.size());
        out.writeInt(ownRank);
        out.writeInt(ownValue);
        int end = Math.min(list.size(), offset + Math.max(rows, 0));
        out.writeShort(Math.max(0, end - offset));
        for (int i = offset; i < end; ++i) {
            SocialState.Person p = list.get(i);
            out.writeInt(p.id == SELF ? -SELF : p.id);
            out.writeUTF(p.name);
            out.writeByte(p.profession);
            out.writeByte(p.quality);
            out.writeInt(metric(p, mode));
        }
        session.reply(f);
    }

    // ---- player list (20) ----

    private void players(Session session, Frame request) throws IOException {
        Frame f = new Frame(20);
        DataOutputStream out = f.out;
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(state.people.size());
        for (SocialState.Person p : state.people) {
            out.writeInt(p.id);
            out.writeUTF(p.name);
            out.writeByte(p.profession);
            out.writeShort(p.level);
            out.writeByte(p.quality);
            out.writeByte(p.friend ? 1 : 0);
            out.writeByte(p.blocked ? 1 : 0);
            out.writeByte(p.online ? 1 : 0);
            out.writeUTF(SocialState.PROFESSIONS[p.profession]);
        }
        session.reply(f);
    }

    // ---- item list (32, 546) ----

    private void itemList(Session session, Frame request) throws IOException {
        Frame f = new Frame(32);
        f.out.writeShort(state.items.length);
        for (String[] item : state.items) {
            f.out.writeByte(Integer.parseInt(item[0]));
            f.out.writeInt(Integer.parseInt(item[1]));
            f.out.writeUTF(item[2]);
        }
        session.reply(f);
    }

    private void itemAction(Session session, Frame request) throws IOException {
        request.in.readInt();
        int id = request.in.readInt();
        Frame f = new Frame(546);
        String[] item = null;
        for (String[] i : state.items) {
            if (Integer.parseInt(i[1]) == id && i[0].equals("0")) {
                item = i;
            }
        }
        if (item == null || state.claimed.contains(id)) {
            f.out.writeByte(1);
            f.out.writeUTF("");
            f.out.writeUTF("");
        } else if (state.claimed.add(id) && id == 1) {
            items().gold += 100;
            f.out.writeByte(0);
            f.out.writeUTF(item[2]);
            f.out.writeUTF("签到成功，获得100金币，现有" + items().gold + "金币");
        } else {
            items().gold += 50;
            f.out.writeByte(0);
            f.out.writeUTF(item[2]);
            f.out.writeUTF("领取成功，获得50金币，现有" + items().gold + "金币");
        }
        session.reply(f);
    }

    // ---- GridScreen's requests ----

    private void itemLink(Session session, Frame request) throws IOException {
        int messageId = request.in.readInt();
        int itemId = request.in.readInt();
        SocialState.Message m = state.message(messageId);
        Frame f = new Frame(500);
        DataOutputStream out = f.out;
        ItemState.Item ware = state.ware(itemId);
        if (m == null || m.markup.indexOf("|" + itemId + "|") < 0 || ware == null) {
            out.writeByte(1);
        } else {
            out.writeByte(0);
            ware.write(out);
        }
        session.reply(f);
    }

    private void start(Session session, Frame request) throws IOException {
        int id = request.in.readInt();
        String name = request.in.readUTF();
        SocialState.Person p = state.find(id);
        Frame f = new Frame(502);
        if (p == null) {
            f.out.writeByte(1);
            f.out.writeUTF("找不到" + name);
        } else {
            f.out.writeByte(0);
            f.out.writeUTF("回复" + p.name + "的邮件?");
        }
        session.reply(f);
    }

    private void task(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        int kind = in.readByte();
        in.readByte();
        int slot = in.readByte();
        int id = in.readInt();
        String name = in.readUTF();
        String text = in.readUTF();
        SocialState.Person p = state.find(id);
        if (kind == 0 && id == -1) {
            if (slot < 1 || slot > 5 || text.isEmpty()) {
                answer(session, 503, 1, "发言失败");
                return;
            }
            answer(session, 503, 0, "已发言");
            arrive(slot, SocialState.CHANNELS[slot], SocialState.link(SELF, myName()) + ": " + text);
        } else if (p == null && kind != 1) {
            answer(session, 503, 2, "找不到该玩家");
        } else if (kind == 0 || kind == 1) {
            if (p != null && p.blocked) {
                answer(session, 503, 3, p.name + "在黑名单中");
                return;
            }
            if (kind == 1) {
                (p == null ? state.mail : p.mail).add(new String[] { myName(), text });
                answer(session, 503, 0, "邮件已发送给" + (p == null ? "自己" : p.name));
                return;
            }
            answer(session, 503, 0, "已发送给" + p.name);
            arrive(3, "私聊", "你对" + SocialState.link(p) + "说: " + text);
        } else if (kind == 2) {
            p.mail.add(new String[] { myName(), text });
            answer(session, 503, 0, "已回复" + p.name);
        } else {
            answer(session, 503, p.online ? 0 : 4, p.online ? "开始跟随" + p.name : p.name + "不在线");
        }
    }

    private void compose(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        int kind = in.readByte();
        int id = in.readInt();
        String name = in.readUTF();
        String text = in.readUTF();
        if (text.isEmpty() || kind < 0 || kind > 5) {
            answer(session, 504, 1, "不能发送空消息");
            return;
        }
        if (id != 0 && find(id) == null) {
            answer(session, 504, 2, "找不到" + name);
            return;
        }
        answer(session, 504, 0, "已发送");
        String to = id == 0 ? "" : "对" + SocialState.link(id, name) + "说";
        arrive(kind, SocialState.CHANNELS[kind], SocialState.link(SELF, myName()) + to + ": " + text);
    }

    private void channelInfo(Session session, Frame request) throws IOException {
        int kind = request.in.readByte();
        int id = request.in.readInt();
        if (id == 0) {
            int n = 0;
            for (SocialState.Message m : state.messages) {
                n += m.slot == kind ? 1 : 0;
            }
            String name = kind >= 0 && kind < 6 ? SocialState.CHANNELS[kind] : "?";
            answer(session, 505, 0, name + "频道: " + n + "条消息, " + (state.channelOn[kind] ? "接收中" : "已屏蔽"));
        } else {
            SocialState.Person p = find(id);
            answer(session, 505, p == null ? 1 : 0, p == null ? "找不到该玩家" : personText(p));
        }
    }

    private static String personText(SocialState.Person p) {
        return p.name + "/m等级: " + p.level + "/m职业: " + SocialState.PROFESSIONS[p.profession] + "/m"
                + (p.online ? "在线" : "离线");
    }

    private void partySettings(Session session, Frame request) throws IOException {
        int op = request.in.readByte();
        int index = request.in.readByte();
        if (!state.partyLeader || state.party().isEmpty()) {
            answer(session, 506, 1, "只有队长可以设置");
            return;
        }
        String text = "";
        if (op == 1 && index >= 0 && index < state.partyValues.length) {
            state.partyValues[index] = !state.partyValues[index];
            text = state.partySettings[index] + (state.partyValues[index] ? "已开启" : "已关闭");
        }
        int[] ids = { 0, 1, 2 };
        byte[] values = new byte[3];
        for (int i = 0; i < 3; ++i) {
            values[i] = (byte) (state.partyValues[i] ? 1 : 0);
        }
        answer(session, 506, 0, text, ids, state.partySettings.clone(), values);
    }

    private void list(Session session, Frame request) throws IOException {
        int kind = request.in.readByte();
        int id = request.in.readInt();
        if (kind == 4) {
            answerPeople(session, 507, "", state.party());
            return;
        }
        SocialState.Person p = state.find(id);
        if (p == null) {
            answer(session, 507, 1, "找不到该玩家");
        } else if (kind == 2) {
            if (p.friend) {
                answer(session, 507, 2, p.name + "已经是你的好友");
            } else {
                p.friend = true;
                p.group = 0;
                p.blocked = false;
                answer(session, 507, 0, "已将" + p.name + "加为好友");
            }
        } else {
            p.blocked = true;
            p.friend = false;
            answer(session, 507, 0, "已将" + p.name + "加入黑名单");
        }
    }

    private void action(Session session, Frame request) throws IOException {
        int kind = request.in.readByte();
        int id = request.in.readInt();
        SocialState.Person p = state.find(id);
        if (p == null) {
            answer(session, 508, 1, "找不到该玩家");
        } else if (kind == 0) {
            if (p.inParty) {
                answer(session, 508, 2, p.name + "已在队伍中");
            } else if (!p.online) {
                answer(session, 508, 3, p.name + "不在线");
            } else {
                p.inParty = true;
                answer(session, 508, 0, p.name + "加入了队伍");
                pushParty(session);
            }
        } else if (kind == 1) {
            answer(session, 508, p.online ? 0 : 3, p.online ? "已向" + p.name + "发出交易请求" : p.name + "不在线");
        } else if (!p.inParty) {
            answer(session, 508, 2, p.name + "不在队伍中");
        } else {
            p.inParty = false;
            answer(session, 508, 0, "已将" + p.name + "请离队伍");
            pushParty(session);
        }
    }

    private void profile(Session session, Frame request) throws IOException {
        int id = request.in.readInt();
        request.in.readByte();
        SocialState.Person p = state.find(id);
        if (p == null) {
            answer(session, 511, 1, "找不到该玩家");
        } else if (p.online) {
            answer(session, 511, 0, personText(p), new int[] { p.id }, new String[] { "发起战斗" }, new byte[] { 2 });
        } else {
            answer(session, 511, 0, personText(p));
        }
    }

    private void options(Session session, Frame request) throws IOException {
        int op = request.in.readByte();
        int index = request.in.readByte();
        String text = "";
        if (op == 1 && index >= 0 && index < 6) {
            state.channelOn[index] = !state.channelOn[index];
            text = SocialState.CHANNELS[index] + (state.channelOn[index] ? "频道已开启" : "频道已屏蔽");
        }
        int[] ids = new int[6];
        byte[] values = new byte[6];
        for (int i = 0; i < 6; ++i) {
            ids[i] = i;
            values[i] = (byte) (state.channelOn[i] ? 1 : 0);
        }
        answer(session, 512, 0, text, ids, SocialState.CHANNELS.clone(), values);
    }

    private void browse(Session session, Frame request) throws IOException {
        int op = request.in.readByte();
        int id = request.in.readInt();
        String text = "";
        if (op == 1) {
            SocialState.Message m = state.message(id);
            text = m == null ? "消息已过期" : m.markup;
        }
        List<SocialState.Message> list = new ArrayList<>();
        for (SocialState.Message m : state.messages) {
            if (m.slot == 1 || m.slot == 2) {
                list.add(m);
            }
        }
        int[] ids = new int[list.size()];
        String[] names = new String[ids.length];
        byte[] values = new byte[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = list.get(i).id;
            names[i] = list.get(i).title + " #" + list.get(i).id;
        }
        answer(session, 513, 0, text, ids, names, values);
    }

    private void inbox(Session session, Frame request) throws IOException {
        int op = request.in.readByte();
        int id = request.in.readInt();
        String text = "";
        if (op == 1) {
            text = id >= 0 && id < state.mail.size() ? state.mail.get(id)[0] + ": " + state.mail.get(id)[1] : "邮件不存在";
        }
        int[] ids = new int[state.mail.size()];
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = i;
            names[i] = "来自" + state.mail.get(i)[0];
        }
        answer(session, 514, 0, text, ids, names, new byte[ids.length]);
    }

    private void slotSetup(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        int slot = in.readByte();
        int mode = in.readByte();
        int op = in.readByte();
        int id = in.readInt();
        String[] choices = mode == 1 ? SocialState.RECEIVE : SocialState.BLOCK;
        int[] settings = mode == 1 ? state.receive : state.block;
        slot = Math.max(0, Math.min(5, slot));
        String text = "";
        if (op == 1 && id >= 0 && id < 3) {
            settings[slot] = id;
            text = SocialState.CHANNELS[slot] + ": " + choices[id];
        }
        int current = settings[slot];
        byte[] values = new byte[3];
        values[current] = 1;
        answer(session, 515, 0, text, new int[] { 0, 1, 2 }, choices, values);
    }

    private void slotCommand(Session session, Frame request) throws IOException {
        int slot = request.in.readByte();
        if (slot == 4) {
            for (SocialState.Person p : state.party()) {
                p.inParty = false;
            }
            pushParty(session);
            arrive(4, "队伍", "你离开了队伍");
        } else if (slot == 5) {
            arrive(5, "帮派", "你退出了帮派频道");
            state.channelOn[5] = false;
        }
    }

    // ---- actions on a person ----

    private void relation(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        int group = in.readByte();
        int kind = in.readByte();
        SocialState.Person p = state.find(in.readInt());
        if (p == null) {
            answer(session, 522, 1, "找不到该玩家");
        } else if (group == 0) {
            if (kind == 2) {
                if (p.friend) {
                    answer(session, 522, 2, p.name + "已经是你的好友");
                } else {
                    p.friend = true;
                    p.group = 0;
                    p.blocked = false;
                    answer(session, 522, 0, "已将" + p.name + "加为好友");
                }
            } else if (kind == 3) {
                p.blocked = true;
                p.friend = false;
                answer(session, 522, 0, "已将" + p.name + "加入黑名单");
            } else if (!p.friend) {
                answer(session, 522, 2, p.name + "不是你的好友");
            } else {
                p.friend = false;
                answer(session, 522, 0, "已删除好友" + p.name);
            }
        } else if (kind == 1 || kind == 2) {
            if (p.relation != 0) {
                answer(session, 522, 2, "你与" + p.name + "已有师徒关系");
            } else {
                p.relation = (byte) kind;
                answer(session, 522, 0, kind == 1 ? "已收" + p.name + "为徒" : "已拜" + p.name + "为师");
            }
        } else if (kind == 3) {
            answer(session, 522, p.online ? 0 : 3, p.online ? "已向" + p.name + "发出切磋邀请" : p.name + "不在线");
        } else if (p.inParty) {
            answer(session, 522, 2, p.name + "已在队伍中");
        } else {
            p.inParty = true;
            answer(session, 522, 0, p.name + "加入了队伍");
            pushParty(session);
        }
    }

    private void trade(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        int kind = in.readByte();
        SocialState.Person p = state.find(in.readInt());
        in.readUTF();
        String amount = in.readUTF();
        if (p == null) {
            answer(session, 523, 1, "找不到该玩家");
        } else if (kind == 0) {
            answer(session, 523, p.online ? 0 : 3, p.online ? "已向" + p.name + "发出交易请求" : p.name + "不在线");
        } else {
            int gold;
            try {
                gold = Integer.parseInt(amount.trim());
            } catch (NumberFormatException e) {
                gold = -1;
            }
            if (gold <= 0) {
                answer(session, 523, 2, "请输入正确的金额");
            } else if (gold > items().gold) {
                answer(session, 523, 3, "金币不足");
            } else {
                items().gold -= gold;
                p.gold += gold;
                answer(session, 523, 0, "已赠送" + p.name + gold + "金币");
            }
        }
    }

    private void pets(Session session, Frame request) throws IOException {
        SocialState.Person p = state.find(request.in.readInt());
        if (p == null) {
            answer(session, 524, 1, "找不到该玩家");
            return;
        }
        int[] ids = new int[p.pets.size()];
        byte[] values = new byte[ids.length];
        answer(session, 524, ids.length == 0 ? 2 : 0, ids.length == 0 ? p.name + "没有宠物" : p.name + "的宠物", ids,
                p.pets.toArray(new String[0]), values);
    }

    private void moveGroup(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        int op = in.readByte();
        in.readByte();
        SocialState.Person p = state.find(in.readInt());
        int group = in.readInt();
        if (p == null || !p.friend) {
            answer(session, 525, 1, "不是你的好友");
            return;
        }
        String text = "";
        if (op == 1 && group >= 0 && group < SocialState.GROUPS.length) {
            p.group = (byte) group;
            text = "已将" + p.name + "移到" + SocialState.GROUPS[group];
        }
        byte[] values = new byte[SocialState.GROUPS.length];
        values[p.group] = 1;
        answer(session, 525, 0, text, new int[] { 0, 1, 2 }, SocialState.GROUPS.clone(), values);
    }

    private void offers(Session session, Frame request) throws IOException {
        int op = request.in.readByte();
        int id = request.in.readInt();
        String text = "";
        ItemState.Item bought = null;
        if (op == 1) {
            int[] taken = null;
            for (int[] o : state.offers) {
                if (o[0] == id) {
                    taken = o;
                }
            }
            if (taken == null) {
                text = "该交易已结束";
            } else if (taken[3] > items().gold) {
                text = "金币不足";
            } else {
                ItemState.Item ware = state.ware(taken[2]);
                state.offers.remove(taken);
                items().gold -= taken[3];
                state.find(taken[1]).gold += taken[3];
                bought = ware.copy(items().newId());
                items().bag.add(bought);
                text = "已买下" + ware.name + "，花费" + taken[3] + "金币";
            }
        }
        int[] ids = new int[state.offers.size()];
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            int[] o = state.offers.get(i);
            ids[i] = o[0];
            names[i] = state.find(o[1]).name + " 出售 " + state.ware(o[2]).name + " " + o[3] + "金";
        }
        Frame f = answerFrame(526, 0, ids.length == 0 && text.isEmpty() ? "没有交易" : text, ids, names,
                new byte[ids.length]);
        // then the bought item, if any
        f.out.writeByte(bought != null ? 1 : 0);
        if (bought != null) {
            bought.write(f.out);
        }
        session.reply(f);
    }

    // ---- ActionScreen's lists (530-537, 4896, 4920) ----

    private void contacts(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        Frame f = new Frame(request.command);
        DataOutputStream out = f.out;
        if (request.command <= 531) {
            shownList = request.command;
        }
        switch (request.command) {
            case 530: {
                int start = in.readShort();
                int rows = in.readByte();
                List<SocialState.Person> list = state.friends();
                int online = 0;
                for (SocialState.Person p : list) {
                    online += p.online ? 1 : 0;
                }
                out.writeShort(list.size());
                out.writeInt(online);
                writeKeys(out);
                writeRows(out, list, start, rows);
                break;
            }
            case 531: {
                int start = in.readShort();
                int rows = in.readByte();
                List<SocialState.Person> list = state.relations();
                int apprentices = 0;
                for (SocialState.Person p : list) {
                    apprentices += p.relation == 1 ? 1 : 0;
                }
                out.writeShort(list.size());
                out.writeInt(100 * (apprentices + 1));
                out.writeInt(5 * apprentices);
                writeRows(out, list, start, rows);
                break;
            }
            case 532: {
                int done = 0;
                for (String[] a : state.achievements) {
                    done += a[3].equals("1") ? 1 : 0;
                }
                out.writeInt(state.achievements.length);
                out.writeInt(done);
                out.writeShort(state.achievements.length);
                for (String[] a : state.achievements) {
                    out.writeUTF(a[0]);
                    out.writeUTF(a[1]);
                    out.writeUTF(a[2]);
                    out.writeByte(Integer.parseInt(a[3]));
                    out.writeUTF(a[4]);
                }
                break;
            }
            case 533: {
                out.writeByte(state.receive.length);
                for (int i = 0; i < state.receive.length; ++i) {
                    out.writeUTF(SocialState.CHANNELS[i]);
                    out.writeByte(SocialState.RECEIVE.length);
                    for (int k = 0; k < SocialState.RECEIVE.length; ++k) {
                        out.writeUTF(SocialState.RECEIVE[k]);
                        out.writeInt(k);
                    }
                    out.writeByte(state.receive[i]);
                }
                break;
            }
            case 534: {
                int key = in.readByte();
                if (key >= 0 && key < SocialState.GROUPS.length) {
                    state.selectedKey = key;
                }
                writeKeys(out);
                break;
            }
            case 535:
                out.writeByte(state.pets.isEmpty() ? 0 : 1);
                out.writeShort(state.pets.size());
                for (SocialState.Pet p : state.pets) {
                    out.writeInt(p.id);
                    out.writeUTF(p.name);
                    out.writeInt(p.defense);
                    out.writeByte(p.level);
                    out.writeByte(p.rating);
                    out.writeInt(p.age);
                    out.writeUTF(p.born);
                }
                break;
            default: {
                int id = in.readInt();
                SocialState.Pet pet = null;
                for (SocialState.Pet p : state.pets) {
                    if (p.id == id) {
                        pet = p;
                    }
                }
                if (pet == null) {
                    out.writeByte(1);
                    out.writeUTF("没有这只宠物");
                } else {
                    state.pets.remove(pet);
                    out.writeByte(0);
                    out.writeUTF(request.command == 536 ? pet.name + "已送去喂养" : pet.name + "已送去训练");
                }
                break;
            }
        }
        session.reply(f);
    }

    private void writeKeys(DataOutputStream out) throws IOException {
        out.writeByte(state.selectedKey);
        out.writeByte(SocialState.GROUPS.length);
        for (int i = 0; i < SocialState.GROUPS.length; ++i) {
            out.writeByte(i);
            out.writeUTF(SocialState.GROUPS[i]);
        }
    }

    private static void writeRows(DataOutputStream out, List<SocialState.Person> list, int start, int rows)
            throws IOException {
        int end = Math.min(list.size(), start + Math.max(rows, 0));
        out.writeShort(Math.max(0, end - Math.max(start, 0)));
        for (int i = Math.max(start, 0); i < end; ++i) {
            SocialState.Person p = list.get(i);
            out.writeInt(p.id);
            out.writeUTF(p.name);
            out.writeInt(p.level);
            out.writeByte(p.quality);
            out.writeByte(p.group);
            out.writeByte(p.online ? 1 : 0);
            out.writeUTF(p.relation == 1 ? "徒弟" : p.relation == 2 ? "师父" : SocialState.PROFESSIONS[p.profession]);
        }
    }

    private void remove(Session session, Frame request) throws IOException {
        SocialState.Person p = state.find(request.in.readInt());
        Frame f = new Frame(4896);
        if (p != null && (shownList == 530 ? p.friend : p.relation != 0)) {
            if (shownList == 530) {
                p.friend = false;
            } else {
                p.relation = 0;
            }
            f.out.writeByte(0);
            f.out.writeUTF("");
        } else {
            f.out.writeByte(1);
            f.out.writeUTF("该玩家不在列表中");
        }
        session.reply(f);
    }

    private void endRelation(Session session, Frame request) throws IOException {
        SocialState.Person p = state.find(request.in.readInt());
        Frame f = new Frame(4920);
        if (p == null || !p.friend) {
            f.out.writeUTF("你们之间没有关系");
        } else {
            p.friend = false;
            p.relation = 0;
            f.out.writeUTF("已与" + p.name + "解除关系");
        }
        session.reply(f);
    }
}
