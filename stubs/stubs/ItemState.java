// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's bag, equipment and gold, and the item record as the client's
 * ItemInfo.read reads it.
 */
public final class ItemState {
    private static final Map<Account, ItemState> states = new IdentityHashMap<>();

    /** One item record. */
    public static final class Item {
        public short id;
        public String name = "";
        public String altName = "";
        public String description = "";
        public int cost;
        public int flags;
        public int count = 1;
        public int slot;
        public int category;
        public int range;
        public int damage;
        public int defense;
        public int rarity;
        public int kind;
        public int subKind;
        public String img = "";
        public String secondNote = "";
        public int hasExtra;
        /** Each stat: id, then its arguments. */
        public List<int[]> stats = new ArrayList<>();
        public List<int[]> secondStats;
        public String text;
        public int[] link;
        public int level;
        // ExtraInfo (kind 100 and 200..299)
        public int requiredClass;
        public int damageType;
        public int minDamage;
        public int maxDamage;
        public int enhance;
        public int primaryValue;
        public int secondaryValue;
        public int durability;
        public int maxDurability;
        public List<Object[]> tags = new ArrayList<>();
        // other kinds
        public String note = "";
        public int quality;
        public String tierText = "";
        public int tier;
        // trailer
        public int useType;
        public int refineFlag;
        public int recastTimes;
        public int gear;
        /** level, effectText, effectKey; null for none. */
        public Object[] enhancement;
        /** What a chest (subKind 810) gives when opened. */
        public Item contents;
        /** The HP and MP using it on the spot restores. */
        public int restoreHp, restoreMp;

        public Item(int id, String name, int kind, int subKind) {
            this.id = (short) id;
            this.name = name;
            this.kind = kind;
            this.subKind = subKind;
        }

        public boolean stackable() {
            return (flags & 1) != 0;
        }

        public boolean discardable() {
            return (flags & 0x50) == 0;
        }

        public boolean hasExtras() {
            return kind == 100 || (kind >= 200 && kind < 300);
        }

        public Item copy(int newId) {
            Item c = new Item(newId, name, kind, subKind);
            c.altName = altName; c.description = description; c.cost = cost; c.flags = flags; c.count = count;
            c.slot = slot; c.category = category; c.range = range; c.damage = damage; c.defense = defense;
            c.rarity = rarity; c.img = img; c.secondNote = secondNote; c.hasExtra = hasExtra;
            c.stats = new ArrayList<>(stats); c.secondStats = secondStats; c.text = text; c.link = link;
            c.level = level; c.requiredClass = requiredClass; c.damageType = damageType; c.minDamage = minDamage;
            c.maxDamage = maxDamage; c.enhance = enhance; c.primaryValue = primaryValue;
            c.secondaryValue = secondaryValue; c.durability = durability; c.maxDurability = maxDurability;
            c.tags = new ArrayList<>(tags); c.note = note; c.quality = quality; c.tierText = tierText; c.tier = tier;
            c.useType = useType; c.refineFlag = refineFlag; c.recastTimes = recastTimes; c.gear = gear;
            c.restoreHp = restoreHp; c.restoreMp = restoreMp;
            c.enhancement = enhancement == null ? null : enhancement.clone();
            return c;
        }

        /** The record in ItemInfo.read's order. */
        public void write(DataOutputStream out) throws IOException {
            out.writeShort(id);
            out.writeUTF(name);
            out.writeUTF(altName);
            out.writeUTF(description);
            out.writeInt(cost);
            out.writeInt(flags);
            out.writeByte(count);
            out.writeByte(slot);
            out.writeByte(category);
            out.writeInt(range);
            out.writeInt(damage);
            out.writeInt(defense);
            out.writeByte(rarity);
            out.writeInt(kind);
            out.writeInt(subKind);
            out.writeUTF(img);
            out.writeByte(secondStats != null ? 1 : 0);
            out.writeUTF(secondNote);
            out.writeByte(hasExtra);
            if (hasExtra == 1) {
                writeStats(out, stats);
                if (secondStats != null) {
                    writeStats(out, secondStats);
                }
                out.writeByte(text != null ? 1 : 0);
                if (text != null) {
                    out.writeUTF(text);
                }
                out.writeByte(link != null ? 1 : 0);
                if (link != null) {
                    out.writeInt(link[0]);
                    out.writeInt(link[1]);
                }
                out.writeByte(level);
                if (hasExtras()) {
                    out.writeByte(requiredClass);
                    if (kind == 100) {
                        out.writeByte(damageType);
                        out.writeInt(minDamage);
                        out.writeInt(maxDamage);
                        out.writeShort(enhance);
                    } else {
                        out.writeInt(primaryValue);
                        out.writeInt(secondaryValue);
                    }
                    out.writeInt(durability);
                    out.writeInt(maxDurability);
                    out.writeByte(tags.size());
                    for (Object[] t : tags) {
                        out.writeByte((Integer) t[0]);
                        out.writeUTF((String) t[1]);
                    }
                } else {
                    out.writeUTF(note);
                    out.writeByte(quality);
                    if (kind == 1000) {
                        out.writeUTF(tierText);
                        out.writeByte(tier);
                    }
                }
            }
            out.writeByte(useType);
            out.writeByte(refineFlag);
            out.writeInt(recastTimes);
            out.writeByte(gear);
            out.writeByte(enhancement != null ? 1 : 0);
            if (enhancement != null) {
                out.writeInt((Integer) enhancement[0]);
                out.writeUTF((String) enhancement[1]);
                out.writeUTF((String) enhancement[2]);
            }
        }

        private static void writeStats(DataOutputStream out, List<int[]> stats) throws IOException {
            out.writeByte(stats.size());
            for (int[] s : stats) {
                out.writeShort(s[0]);
                out.writeByte(s.length - 1);
                for (int i = 1; i < s.length; i++) {
                    out.writeInt(s[i]);
                }
            }
        }
    }

    public int capacity = 30;
    public final List<Item> bag = new ArrayList<>();
    public final Map<Integer, Item> equipment = new java.util.HashMap<>();
    public int gold = 10000;
    private int nextId = 100;

    public static synchronized ItemState of(Account account) {
        ItemState s = states.get(account);
        if (s == null) {
            s = new ItemState();
            states.put(account, s);
        }
        return s;
    }

    /** Starts over with the starting bag. */
    public static synchronized ItemState reset(Account account) {
        states.remove(account);
        return of(account);
    }

    public int newId() {
        return nextId++;
    }

    public Item findKind(int subKind) {
        for (Item i : bag) {
            if (i.subKind == subKind) {
                return i;
            }
        }
        return null;
    }

    public Item find(int id) {
        for (Item i : bag) {
            if (i.id == id) {
                return i;
            }
        }
        return null;
    }

    /** Takes n off the item's stack, dropping it when none are left. */
    public void take(Item item, int n) {
        item.count -= n;
        if (item.count <= 0) {
            bag.remove(item);
        }
    }

    public void writeBag(DataOutputStream out) throws IOException {
        out.writeShort(capacity);
        out.writeShort(bag.size());
        for (Item i : bag) {
            i.write(out);
        }
    }

    private ItemState() {
        Item sword = new Item(1, "青锋剑", 100, 110);
        sword.description = "一柄锋利的长剑";
        sword.cost = 200; sword.flags = 0x2 | 0x80; sword.slot = 1; sword.category = 1; sword.rarity = 2;
        sword.damage = 10; sword.hasExtra = 1; sword.level = 5;
        sword.stats.add(new int[] {2051, 12, 0, 3});
        sword.minDamage = 20; sword.maxDamage = 35; sword.enhance = 12;
        sword.durability = 40; sword.maxDurability = 100;
        sword.tags.add(new Object[] {3, "锋利"});
        sword.gear = 1; sword.recastTimes = 2; sword.enhancement = new Object[] {12, "", ""};
        bag.add(sword);

        Item charm = new Item(2, "未鉴定的护符", 200, 210);
        charm.description = "需要鉴定后才能使用"; charm.cost = 120; charm.flags = 0x2; charm.slot = 4; charm.category = 1;
        charm.rarity = 1;
        bag.add(charm);

        Item pill = new Item(3, "回春丹", 10, 11);
        pill.description = "恢复少量生命"; pill.cost = 10; pill.flags = 0x1 | 0x4 | 0x80; pill.count = 5; pill.useType = 1;
        pill.restoreHp = 50;
        bag.add(pill);

        Item scroll = new Item(4, "经验卷轴", 20, 21);
        scroll.description = "使用后获得经验"; scroll.cost = 50; scroll.flags = 0x1 | 0x4; scroll.count = 3; scroll.useType = 2;
        bag.add(scroll);

        Item rune = new Item(5, "传送符", 900, 901);
        rune.description = "激活后可传送回城"; rune.cost = 30; rune.flags = 0x1; rune.count = 2;
        bag.add(rune);

        Item mount = new Item(6, "白马", 400, 401);
        mount.description = "可以骑乘的白马"; mount.cost = 500; mount.flags = 0x2; mount.rarity = 4;
        bag.add(mount);

        Item whetstone = new Item(7, "磨刀石", 500, 501);
        whetstone.description = "修理装备的材料"; whetstone.cost = 20; whetstone.flags = 0x1; whetstone.count = 2;
        bag.add(whetstone);

        Item stone = new Item(8, "强化石", 1100, 1111);
        stone.description = "强化装备的材料"; stone.cost = 40; stone.flags = 0x1; stone.count = 3;
        bag.add(stone);

        Item gem = new Item(9, "附魔石", 1100, 1112);
        gem.description = "附带固定效果的材料"; gem.cost = 60; gem.flags = 0x1; gem.count = 1;
        gem.enhancement = new Object[] {0, "攻击+5", "atk5"};
        bag.add(gem);

        Item chest = new Item(10, "神秘宝箱", 800, 810);
        chest.description = "打开可获得随机奖励"; chest.cost = 0; chest.flags = 0x1; chest.count = 1;
        chest.contents = new Item(0, "金创药", 10, 11);
        chest.contents.description = "打开宝箱所得"; chest.contents.flags = 0x1 | 0x4; chest.contents.count = 2;
        chest.contents.useType = 1; chest.contents.hasExtra = 1; chest.contents.restoreHp = 50;
        bag.add(chest);

        Item armour = new Item(11, "皮甲", 250, 251);
        armour.description = "轻便的护甲"; armour.cost = 150; armour.flags = 0x2; armour.slot = 6; armour.rarity = 3;
        armour.hasExtra = 1; armour.level = 3; armour.primaryValue = 15; armour.secondaryValue = 2; armour.defense = 20;
        armour.durability = 80; armour.maxDurability = 80;
        armour.gear = 2; armour.refineFlag = 1; armour.enhancement = new Object[] {3, "", ""};
        bag.add(armour);

        Item identifyScroll = new Item(12, "鉴定符", 30, ItemRequests.IDENTIFY_SCROLL);
        identifyScroll.description = "鉴定物品时消耗"; identifyScroll.cost = 50; identifyScroll.flags = 0x1; identifyScroll.count = 1;
        bag.add(identifyScroll);
        for (Item i : new Item[] {sword, armour}) {
            i.secondNote = "青锋套装";
            i.secondStats = new ArrayList<>();
            i.secondStats.add(new int[] {513, 10});
        }

        Item jade = new Item(13, "护身玉佩", 250, 252);
        jade.description = "可佩戴在附加栏"; jade.cost = 80; jade.flags = 0x2; jade.category = 10; jade.rarity = 2;
        bag.add(jade);
        // Everything but the charm comes identified.
        for (Item i : bag) {
            i.hasExtra = i == charm ? 0 : 1;
        }
    }
}
