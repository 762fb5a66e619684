// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The item requests: the bag and its actions, forging, sockets, consignment and the entry shop,
 * each answered from the account's ItemState.
 */
public final class ItemRequests {
    /** The entry shop: per page, the items it offers (the item's id is the entry's) with their icons. */
    public static final Object[][][] SHOP = {
        { {offer(1, "小还丹", "恢复生命", 100, 10, 11, 5), "pill"}, {offer(2, "铁甲", "坚固的护甲", 300, 250, 252, 1), "armour"} },
        { {offer(3, "千里马", "奔跑如飞", 800, 400, 402, 1), "horse"} },
    };

    private static ItemState.Item offer(int id, String name, String description, int cost, int kind, int subKind, int count) {
        ItemState.Item i = new ItemState.Item(id, name, kind, subKind);
        i.description = description; i.cost = cost; i.count = count; i.hasExtra = 1;
        i.flags = count > 1 ? 0x1 | 0x4 : 0x2;
        i.useType = kind == 10 ? 1 : 0;
        i.restoreHp = kind == 10 ? 50 : 0;
        i.slot = kind == 250 ? 6 : 0;
        i.primaryValue = kind == 250 ? 25 : 0;
        i.durability = i.maxDurability = kind == 250 ? 100 : 0;
        return i;
    }

    public static void register(StandInServer server) {
        server.register(313, ItemRequests::inventory);
        server.register(312, ItemRequests::discard);
        server.register(310, ItemRequests::equip);
        server.register(311, ItemRequests::attach);
        server.register(314, ItemRequests::usedOnSpot);
        server.register(806, ItemRequests::identify);
        server.register(816, ItemRequests::activate);
        server.register(818, ItemRequests::use);
        server.register(301, ItemRequests::itemAction);
        server.register(302, ItemRequests::refine);
        for (int c : new int[] {5124, 5174, 5189, 5191, 5193}) {
            server.register(c, ItemRequests::forge);
        }
        server.register(5126, ItemRequests::repair);
        server.register(66, ItemRequests::materialInfo);
        server.register(64, ItemRequests::material);
        server.register(5120, ItemRequests::punch);
        server.register(2, ItemRequests::consign);
        server.register(300, ItemRequests::shopPage);
        server.register(96, ItemRequests::buy);
    }

    private static ItemState state(Session s) {
        return ItemState.of(s.account());
    }

    static void inventory(Session s, Frame req) throws IOException {
        Frame r = new Frame(313);
        r.out.writeByte(req.in.readByte());
        state(s).writeBag(r.out);
        s.reply(r);
    }

    static void discard(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item item = st.find(req.in.readShort());
        int n = req.in.readByte();
        Frame r = new Frame(312);
        if (item == null || !item.discardable() || n <= 0 || n > item.count) {
            r.out.writeByte(1);
        } else {
            st.take(item, n);
            r.out.writeByte(0);
        }
        s.reply(r);
    }

    static void equip(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        req.in.readByte();
        ItemState.Item item = st.find(req.in.readShort());
        int slot = req.in.readByte();
        Frame r = new Frame(310);
        if (item == null || (item.flags & 2) == 0 || item.kind == 400) {
            r.out.writeByte(1);
            r.out.writeUTF("该物品无法装备");
        } else {
            st.bag.remove(item);
            ItemState.Item old = st.equipment.put(slot, item);
            r.out.writeByte(0);
            r.out.writeByte(slot);
            r.out.writeByte(old != null ? 1 : 0);
            if (old != null) {
                st.bag.add(old);
                old.write(r.out);
            }
        }
        s.reply(r);
    }

    static void attach(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item item = st.find(req.in.readShort());
        Frame r = new Frame(311);
        Map<Integer, ItemState.Item> extra = CharacterState.of(s.account()).extra;
        if (item == null || item.kind != 400) {
            r.out.writeByte(4);
        } else if (extra.size() >= 2) {
            r.out.writeByte(5);
        } else {
            st.bag.remove(item);
            item.id = (short) st.newId();
            extra.put(extra.containsKey(0) ? 1 : 0, item);
            r.out.writeByte(0);
            r.out.writeShort(item.id);
        }
        s.reply(r);
    }

    /** Takes one; the answer carries the HP and MP it restores, which the stored values gain too. */
    static void usedOnSpot(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item item = st.find(req.in.readShort());
        CharacterState c = CharacterState.of(s.account());
        int hp = 0, mp = 0;
        if (item != null) {
            st.take(item, 1);
            hp = item.restoreHp;
            mp = item.restoreMp;
            c.hp = Math.min(c.hp + hp, c.maxHp(s.account()));
            c.mp = Math.min(c.mp + mp, c.maxMp(s.account()));
        }
        Frame r = new Frame(314);
        r.out.writeInt(hp);
        r.out.writeInt(mp);
        s.reply(r);
    }

    /** Two filler bytes, then the item id (806, 816, 818). */
    private static ItemState.Item itemAfterFiller(ItemState st, Frame req) throws IOException {
        req.in.readShort();
        return st.find(req.in.readShort());
    }

    /** The subKind of the scroll that identifying uses up. */
    static final int IDENTIFY_SCROLL = 31;

    static void identify(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item item = itemAfterFiller(st, req);
        Frame r = new Frame(806);
        ItemState.Item scroll = st.findKind(IDENTIFY_SCROLL);
        if (item == null) {
            r.out.writeByte(1);
        } else if (item.hasExtra == 1) {
            r.out.writeByte(3);
        } else if (scroll == null) {
            r.out.writeByte(2);
        } else {
            st.take(scroll, 1);
            item.hasExtra = 1;
            item.name = item.name.replace("未鉴定的", "");
            // What identifying reveals follows from the item's price and rarity.
            item.primaryValue = item.cost / 10 + item.rarity * 2;
            item.minDamage = item.cost / 10;
            item.maxDamage = item.minDamage + item.rarity * 5;
            item.durability = item.maxDurability = 40 + item.rarity * 20;
            r.out.writeByte(0);
            item.write(r.out);
            r.out.writeShort(scroll.id);
        }
        s.reply(r);
    }

    static void activate(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item item = itemAfterFiller(st, req);
        Frame r = new Frame(816);
        if (item == null || item.kind != 900) {
            r.out.writeByte(1);
            r.out.writeUTF("该物品无法激活");
        } else {
            st.take(item, 1);
            r.out.writeByte(0);
            r.out.writeUTF(item.name + "已激活");
            r.out.writeShort(item.id);
            r.out.writeByte(1);
        }
        s.reply(r);
    }

    static void use(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item item = itemAfterFiller(st, req);
        Frame r = new Frame(818);
        DataOutputStream out = r.out;
        if (item == null || (item.useType != 2 && item.useType != 3 && item.subKind != 810)) {
            out.writeByte(1);
            out.writeUTF("该物品无法使用");
        } else {
            st.take(item, 1);
            out.writeByte(0);
            ItemState.Item gain = null;
            if (item.subKind == 810) {
                gain = item.contents.copy(st.newId());
                st.bag.add(gain);
                out.writeUTF("打开" + item.name + "，获得" + gain.name);
            } else {
                out.writeUTF("使用了" + item.name);
            }
            out.writeShort(item.id);
            out.writeByte(1);
            out.writeByte(gain != null ? 1 : 0);
            if (gain != null) {
                gain.write(out);
            }
        }
        s.reply(r);
    }

    /** Item id, the panel's mode (skipped: the bag's is the only one), row: 0 locks the item, 1 unlocks it. */
    static void itemAction(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item item = st.find(req.in.readShort());
        req.in.skipBytes(1);
        int row = req.in.readByte();
        Frame r = new Frame(301);
        if (item == null) {
            r.out.writeUTF("物品不存在");
            r.out.writeByte(0);
        } else {
            item.flags = row == 0 ? item.flags | 0x40 : item.flags & ~0x40;
            r.out.writeUTF(row == 0 ? item.name + "已锁定" : item.name + "已解除锁定");
            r.out.writeByte(1);
            item.write(r.out);
        }
        s.reply(r);
    }

    static void refine(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item item = st.find(req.in.readShort());
        Frame r = new Frame(302);
        if (item == null || item.refineFlag != 1) {
            r.out.writeUTF("该物品无法精炼");
            r.out.writeByte(0);
        } else if (st.gold < 100) {
            r.out.writeUTF("金币不足");
            r.out.writeByte(0);
        } else {
            st.gold -= 100;
            item.primaryValue += 3;
            item.refineFlag = 0;
            r.out.writeUTF(item.name + "精炼成功");
            r.out.writeByte(1);
            item.write(r.out);
        }
        s.reply(r);
    }

    /** Star 5124, extra 5174, clear 5189, chain 5191, recast 5193: byte result, String text, the item on success. */
    static void forge(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item item = st.find(req.in.readShort());
        String done = null;
        String refused = "该物品无法进行此操作";
        if (item != null) {
            int level = item.enhancement == null ? 0 : (Integer) item.enhancement[0];
            switch (req.command) {
                case 5124:
                    if (item.rarity != 0 && item.rarity != 5 && item.rarity < 6) {
                        item.rarity = item.rarity == 4 ? 6 : item.rarity + 1;
                        done = item.name + "升星成功";
                    }
                    break;
                case 5174:
                    if (!item.tags.isEmpty()) {
                        item.tags.add(new Object[] {6, "附加"});
                        done = item.name + "获得了附加属性";
                    }
                    break;
                case 5189:
                    if (level > 0) {
                        item.enhancement[0] = 0;
                        done = item.name + "的强化等级已清零";
                    }
                    break;
                case 5191:
                    if (item.gear == 1 && level >= 12) {
                        item.tags.add(new Object[] {1, "史诗套装"});
                        done = item.name + "魔链成功";
                    }
                    break;
                default:
                    if (item.gear == 1 && item.recastTimes > 0) {
                        item.recastTimes--;
                        item.minDamage += 2;
                        item.maxDamage += 3;
                        done = item.name + "重铸成功";
                    }
                    break;
            }
        }
        Frame r = new Frame(req.command);
        r.out.writeByte(done != null ? 0 : 1);
        r.out.writeUTF(done != null ? done : refused);
        if (done != null) {
            item.write(r.out);
        }
        s.reply(r);
    }

    /** Four filler bytes, target id, material id. */
    static void repair(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        req.in.readInt();
        ItemState.Item target = st.find(req.in.readShort());
        ItemState.Item material = st.find(req.in.readShort());
        Frame r = new Frame(5126);
        if (target == null || !target.hasExtras() || target.durability >= target.maxDurability) {
            r.out.writeByte(1);
            r.out.writeUTF("该物品无需修理");
        } else if (material == null || material.kind < 500 || material.kind > 700) {
            r.out.writeByte(2);
            r.out.writeUTF("修理材料不足");
        } else {
            target.durability = target.maxDurability;
            st.take(material, 1);
            r.out.writeByte(0);
            r.out.writeUTF(target.name + "修理完成");
            target.write(r.out);
            r.out.writeShort(material.id);
        }
        s.reply(r);
    }

    static void materialInfo(Session s, Frame req) throws IOException {
        ItemState.Item target = state(s).find(req.in.readShort());
        Frame r = new Frame(66);
        if (target == null) {
            r.out.writeByte(0);
        } else {
            // Each forge raises what the next offers by one.
            int n = 3 + (target.enhancement == null ? 0 : (Integer) target.enhancement[0]);
            String[][] choices = target.kind == 100
                    ? new String[][] {{"攻击+" + n, "atk" + n}, {"暴击+1", "crit1"}}
                    : new String[][] {{"防御+" + n, "def" + n}};
            r.out.writeByte(choices.length);
            for (String[] c : choices) {
                r.out.writeUTF(c[0]);
                r.out.writeUTF(c[1]);
            }
        }
        s.reply(r);
    }

    /** Target id, material id, the chosen key: the target's enhancement goes up by one and it gains the key's stat. */
    static void material(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        ItemState.Item target = st.find(req.in.readShort());
        ItemState.Item material = st.find(req.in.readShort());
        String key = req.in.readUTF();
        Frame r = new Frame(64);
        if (target == null || material == null || material.kind != 1100) {
            r.out.writeByte(3);
            r.out.writeUTF("材料不足");
        } else if (!key.matches("(atk|def|crit)\\d+")) {
            r.out.writeByte(4);
            r.out.writeUTF("无法这样改造");
        } else {
            if (target.enhancement == null) {
                target.enhancement = new Object[] {0, "", ""};
            }
            target.enhancement[0] = (Integer) target.enhancement[0] + 1;
            // The stat the key names (攻击力, 防御力, double damage), by the amount it ends with.
            int n = Integer.parseInt(key.replaceAll("\\D", ""));
            target.stats.add(key.startsWith("atk") ? new int[] {257, n, n} : new int[] {key.startsWith("def") ? 774 : 1793, n});
            st.take(material, 1);
            r.out.writeByte(0);
            r.out.writeUTF(target.name + "强化成功(" + key + ")");
            target.write(r.out);
            r.out.writeShort(material.id);
        }
        s.reply(r);
    }

    /** The fee PunchScreen shows: cost times 1, 5, 5, 4, 3, 2 by rarity 0 to 5. */
    static int punchFee(ItemState.Item item) {
        int[] factor = {1, 5, 5, 4, 3, 2};
        return item.rarity >= 0 && item.rarity < factor.length ? item.cost * factor[item.rarity] : 0;
    }

    static void punch(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        req.in.readInt();
        req.in.readShort();
        req.in.readShort();
        ItemState.Item item = st.find(req.in.readShort());
        Frame r = new Frame(5120);
        if (item == null || item.category != 1 || !(item.kind == 100 || (item.kind >= 200 && item.kind < 300))) {
            r.out.writeByte(1);
            r.out.writeUTF("该物品不能打孔");
        } else if (st.gold < punchFee(item)) {
            r.out.writeByte(2);
            r.out.writeUTF("金币不足，打孔需要" + punchFee(item) + "金");
        } else {
            st.gold -= punchFee(item);
            item.tags.add(new Object[] {0, "孔"});
            r.out.writeByte(0);
            r.out.writeUTF(item.name + "打孔成功，花费" + punchFee(item) + "金");
            item.write(r.out);
        }
        s.reply(r);
    }

    /**
     * 20 filler bytes, area and role (skipped: there is one account), item id, count, currency
     * (0 gold, 1 coins: the fee is paid in the currency the price is in), price per item.
     */
    static void consign(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        TasksState purse = TasksState.of(s.account());
        DataInputStream in = req.in;
        in.skipBytes(24);
        ItemState.Item item = st.find(in.readShort());
        int count = in.readByte();
        boolean coins = in.readByte() == 1;
        int price = in.readInt();
        int fee = Math.max(1, price * count / 20);
        Frame r = new Frame(2);
        if (price <= 0) {
            r.out.writeByte(1);
            r.out.writeUTF("寄卖价格必须大于0");
        } else if (item == null || count <= 0 || count > item.count) {
            r.out.writeByte(2);
            r.out.writeUTF("物品数量不足");
        } else if ((item.flags & 0x50) != 0) {
            r.out.writeByte(3);
            r.out.writeUTF("绑定或锁定的物品不能寄卖");
        } else if ((coins ? purse.coins : st.gold) < fee) {
            r.out.writeByte(4);
            r.out.writeUTF(coins ? "元宝不足以支付托管费" : "金币不足以支付托管费");
        } else {
            if (coins) {
                purse.coins -= fee;
            } else {
                st.gold -= fee;
            }
            st.take(item, count);
            r.out.writeByte(0);
            r.out.writeInt(fee);
            r.out.writeShort(item.id);
            r.out.writeByte(count);
        }
        s.reply(r);
    }

    static void shopPage(Session s, Frame req) throws IOException {
        int page = req.in.readByte();
        Frame r = new Frame(300);
        if (page < 0 || page >= SHOP.length) {
            r.out.writeByte(1);
            r.out.writeUTF("没有这一页");
        } else {
            r.out.writeByte(0);
            r.out.writeByte(SHOP[page].length);
            for (Object[] e : SHOP[page]) {
                ItemState.Item i = (ItemState.Item) e[0];
                r.out.writeShort(i.id);
                r.out.writeInt(i.cost);
                r.out.writeUTF(i.name);
                r.out.writeUTF(i.description);
                r.out.writeUTF("x" + i.count);
                r.out.writeUTF((String) e[1]);
            }
        }
        s.reply(r);
    }

    static void buy(Session s, Frame req) throws IOException {
        ItemState st = state(s);
        int id = req.in.readShort();
        ItemState.Item entry = null;
        for (Object[][] page : SHOP) {
            for (Object[] e : page) {
                if (((ItemState.Item) e[0]).id == id) {
                    entry = (ItemState.Item) e[0];
                }
            }
        }
        Frame r = new Frame(96);
        if (entry == null) {
            r.out.writeUTF("商品不存在");
            r.out.writeByte(0);
        } else if (st.gold < entry.cost) {
            r.out.writeUTF("金币不足");
            r.out.writeByte(0);
        } else {
            st.gold -= entry.cost;
            ItemState.Item item = entry.copy(st.newId());
            st.bag.add(item);
            r.out.writeUTF("购买成功，获得" + item.name);
            r.out.writeByte(1);
            item.write(r.out);
        }
        s.reply(r);
    }

    /** Command 100 with a short body: the loot preview of a chest (subKind 810). */
    static void lootPreview(Session s, Frame req) throws IOException {
        ItemState.Item item = state(s).find(req.in.readShort());
        Frame r = new Frame(100);
        if (item == null || item.subKind != 810) {
            r.out.writeByte(1);
            r.out.writeUTF("该物品不能预览");
        } else {
            r.out.writeByte(0);
            r.out.writeUTF(item.contents.name);
            r.out.writeUTF("打开" + item.name + "可获得");
            r.out.writeUTF("x" + item.contents.count);
            r.out.writeUTF("reward");
        }
        s.reply(r);
    }
}
