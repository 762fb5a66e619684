// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * The social state of the stand-in: the other players, the own contact list and its groups,
 * relations, the party, pets, the six channels' messages, mail, achievements, options, trade
 * offers and the list entries the social screens show. Requests read and change it.
 */
public final class SocialState {
    /** Another player, as the lists and rankings show him. */
    public static final class Person {
        public final int id;
        public String name;
        public byte profession;
        public int level;
        public byte quality;
        public boolean online;
        public byte group = -1;
        public boolean friend;
        public boolean blocked;
        /** 0 none, 1 my apprentice, 2 my master. */
        public byte relation;
        public boolean inParty;
        public int gold;
        public int fame;
        public int wins;
        public int points;
        public final List<String> pets = new ArrayList<>();
        /** Mail the player sent him: sender, text. */
        public final List<String[]> mail = new ArrayList<>();

        Person(int id, String name, int profession, int level, int quality, boolean online, int gold, int fame) {
            this.id = id;
            this.name = name;
            this.profession = (byte) profession;
            this.level = level;
            this.quality = (byte) quality;
            this.online = online;
            this.gold = gold;
            this.fame = fame;
            this.wins = level * 3 % 41;
            this.points = fame / 3 + level;
        }
    }

    /** One channel message, as pushed on 520. */
    public static final class Message {
        public final int slot;
        public final int id;
        public final String title;
        public final String markup;

        Message(int slot, int id, String title, String markup) {
            this.slot = slot;
            this.id = id;
            this.title = title;
            this.markup = markup;
        }
    }

    /** One of the own pets. */
    public static final class Pet {
        public final int id;
        public final String name;
        public final int defense;
        public final byte level;
        public final byte rating;
        public final int age;
        public final String born;

        Pet(int id, String name, int defense, int level, int rating, int age, String born) {
            this.id = id;
            this.name = name;
            this.defense = defense;
            this.level = (byte) level;
            this.rating = (byte) rating;
            this.age = age;
            this.born = born;
        }
    }

    public static final String[] GROUPS = { "好友", "同门", "仇人" };
    public static final String[] CHANNELS = { "系统", "世界", "本地", "邮件", "队伍", "帮派" };
    public static final String[] PROFESSIONS = { "", "战士", "法师", "弓手", "刺客", "牧师" };

    public final List<Person> people = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Pet> pets = new ArrayList<>();
    public final List<String[]> mail = new ArrayList<>();
    public final boolean[] channelOn = { true, true, true, true, true, true };
    public final String[][] items = { { "0", "1", "每日签到" }, { "0", "2", "领取在线奖励" }, { "2", "3", "查看交易行" } };
    /** The list entries claimed today. */
    public final List<Integer> claimed = new ArrayList<>();
    /** Items other players link in the channels and offer for trade. */
    public final List<ItemState.Item> wares = new ArrayList<>();
    /** Trade offers: offer id, seller id, ware id, price in gold. */
    public final List<int[]> offers = new ArrayList<>();
    public final String[][] achievements = {
        { "等级达到10级", "初出茅庐", "完成第一次历练。", "1", "初出茅庐" },
        { "击败100个怪物", "百战勇士", "击败一百个怪物。", "0", "百战勇士" },
        { "结交5位好友", "广交朋友", "与五位玩家成为好友。", "0", "广交朋友" } };
    public boolean partyLeader = true;
    public boolean partyOpen = true;
    public final String[] partySettings = { "自由拾取", "允许邀请", "自动跟随" };
    public final boolean[] partyValues = { true, true, false };
    public int nextMessageId = 1;
    public int nextPetId = 301;
    public static final String[] RECEIVE = { "全部接收", "仅好友", "不接收" };
    public static final String[] BLOCK = { "不屏蔽", "屏蔽陌生人", "屏蔽全部" };
    /** Each channel's setting, an index into RECEIVE and into BLOCK. */
    public final int[] receive = new int[6];
    public final int[] block = new int[6];
    /** The group the contact list shows (an index into GROUPS). */
    public int selectedKey;

    public SocialState() {
        people.add(new Person(20001, "风清扬", 1, 35, 4, true, 88000, 920));
        people.add(new Person(20002, "任盈盈", 3, 28, 3, true, 42000, 610));
        people.add(new Person(20003, "令狐冲", 1, 40, 5, false, 12000, 1500));
        people.add(new Person(20004, "岳灵珊", 4, 8, 2, true, 30500, 300));
        people.add(new Person(20005, "田伯光", 2, 31, 1, false, 67000, 120));
        people.add(new Person(20006, "林平之", 2, 26, 2, true, 9000, 450));
        Person p = find(20001);
        p.friend = true;
        p.group = 0;
        p.relation = 2;
        p.inParty = true;
        p.pets.add("白鹤");
        p = find(20002);
        p.friend = true;
        p.group = 1;
        p.inParty = true;
        p.pets.add("灵狐");
        p.pets.add("青蛇");
        p = find(20003);
        p.friend = true;
        p.group = 0;
        p = find(20004);
        p.friend = true;
        p.group = 0;
        p.relation = 1;
        p = find(20005);
        p.friend = true;
        p.group = 2;
        pets.add(new Pet(nextPetId++, "小白虎", 35, 1, 2, 12, "2026-11-02 08:30"));
        pets.add(new Pet(nextPetId++, "火麒麟", 80, 3, 4, 40, "2026-09-15 21:10"));
        pets.add(new Pet(nextPetId++, "石龟", 120, 2, 1, 95, "2026-06-30 12:00"));
        mail.add(new String[] { "令狐冲", "明日华山论剑，速来。" });
        mail.add(new String[] { "系统", "您的拍卖物品已售出。" });
        wares.add(ware(501, "精钢护腕", 250, 251, 3, 280));
        wares.add(ware(502, "玄铁剑", 100, 110, 4, 1200));
        wares.add(ware(503, "瑶琴", 200, 210, 3, 800));
        offers.add(new int[] { 401, 20001, 502, 1200 });
        offers.add(new int[] { 402, 20002, 503, 800 });
        add(0, "系统", "欢迎来到江湖，祝您游戏愉快。");
        add(1, "世界", link(find(20001)) + ": 组队打副本，来人！");
        add(1, "世界", link(find(20006)) + ": 出售 <ID=" + (3 << 24 | 0x3399FF) + "|501|精钢护腕>");
        add(2, "本地", link(find(20004)) + ": 这里的风景真好。");
        add(3, "邮件", "<ID=" + (98 << 24 | 0xFFCC00) + "|" + 20003 + "|令狐冲> 给你发来了邮件");
        add(4, "队伍", link(find(20002)) + ": 大家跟紧我。");
        add(5, "帮派", link(find(20005)) + ": 今晚帮战，全员到齐。");
    }

    public Person find(int id) {
        for (Person p : people) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public Message add(int slot, String title, String markup) {
        Message m = new Message(slot, nextMessageId++, title, markup);
        messages.add(m);
        return m;
    }

    public Message message(int id) {
        for (Message m : messages) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** A player link in MarkupText's markup: marker 99, the name colour, the id, the name. */
    private static ItemState.Item ware(int id, String name, int kind, int subKind, int rarity, int cost) {
        ItemState.Item i = new ItemState.Item(id, name, kind, subKind);
        i.description = "一件" + name;
        i.cost = cost;
        i.flags = 0x2;
        i.rarity = rarity;
        i.hasExtra = 1;
        i.level = cost / 100;
        i.durability = i.maxDurability = 100;
        return i;
    }

    public ItemState.Item ware(int id) {
        for (ItemState.Item i : wares) {
            if (i.id == id) {
                return i;
            }
        }
        return null;
    }

    public static String link(int id, String name) {
        return "<ID=" + (99 << 24 | 0x66CCFF) + "|" + id + "|" + name + ">";
    }

    static String link(Person p) {
        return link(p.id, p.name);
    }

    public List<Person> friends() {
        List<Person> list = new ArrayList<>();
        for (Person p : people) {
            if (p.friend) {
                list.add(p);
            }
        }
        return list;
    }

    public List<Person> relations() {
        List<Person> list = new ArrayList<>();
        for (Person p : people) {
            if (p.relation != 0) {
                list.add(p);
            }
        }
        return list;
    }

    public List<Person> party() {
        List<Person> list = new ArrayList<>();
        for (Person p : people) {
            if (p.inParty) {
                list.add(p);
            }
        }
        return list;
    }
}
