// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The character requests: the character screen's equip,
 * unequip, extra slots, skill upgrade, rename and property choice, the character record, another
 * player's data, the attribute sheet's point allocation and the skill tree's sheet, upgrade and
 * shortcut binding, each answered from the account's CharacterState and ItemState.
 */
public final class CharacterRequests {
    public static void register(StandInServer server) {
        server.register(401, CharacterRequests::character);
        server.register(150, CharacterRequests::playerInfo);
        server.register(34, CharacterRequests::equip);
        server.register(36, CharacterRequests::unequip);
        Handler colour = server.handler(38);
        server.register(38, (s, req) -> {
            if (req.flag == 0 || colour == null) {
                extraEquip(s, req);
            } else {
                colour.handle(s, req);
            }
        });
        server.register(40, CharacterRequests::extraUnequip);
        server.register(80, CharacterRequests::upgradeScreenSkill);
        server.register(86, CharacterRequests::rename);
        server.register(400, CharacterRequests::choose);
        server.register(402, CharacterRequests::allocate);
        server.register(403, CharacterRequests::sheet);
        server.register(410, CharacterRequests::upgradeTreeSkill);
        server.register(411, CharacterRequests::shortcut);
    }

    private static CharacterState state(Session s) {
        return CharacterState.of(s.account());
    }

    private static ItemState items(Session s) {
        return ItemState.of(s.account());
    }

    static void character(Session s, Frame req) throws IOException {
        Frame r = new Frame(401);
        state(s).writeCharacter(s.account(), s.account().characterName, s.account().level, true, r.out);
        s.reply(r);
    }

    /**
     * int target id, byte target type, byte request type: another player's character, stats,
     * record, sheet, combat values, skill tree and shortcut bar, from that player's own account;
     * refused when the player is unknown or offline.
     */
    static void playerInfo(Session s, Frame req) throws IOException {
        int id = req.in.readInt();
        req.in.readByte();
        int type = req.in.readByte();
        SocialState.Person other = s.server().social.state().find(id);
        Frame r = new Frame(150);
        r.out.writeByte(type);
        if (other == null || !other.online) {
            r.out.writeByte(1);
            r.out.writeUTF("该玩家不在线");
        } else {
            Account a = CharacterState.of(other);
            CharacterState st = CharacterState.of(a);
            r.out.writeByte(0);
            st.writeCharacter(a, a.characterName, a.level, true, r.out);
            st.writeStats(a, r.out);
            st.writePlayer(a, r.out);
            for (int x : st.sheet(a)) {
                r.out.writeInt(x);
            }
            st.writeCombat(a, r.out);
            st.writeBook(r.out);
        }
        s.reply(r);
    }

    /** byte[3], short item id, byte equip type. */
    static void equip(Session s, Frame req) throws IOException {
        req.in.skipBytes(3);
        int id = req.in.readShort();
        int type = req.in.readByte();
        ItemState st = items(s);
        ItemState.Item item = st.find(id);
        Frame r = new Frame(34);
        int code = 0;
        ItemState.Item old = null;
        if (item == null) {
            code = 1;
        } else if (item.level > s.account().level) {
            code = 2;
        } else {
            st.bag.remove(item);
            old = st.equipment.put(type, item);
            if (old != null) {
                st.bag.add(old);
            }
        }
        r.out.writeByte(code);
        r.out.writeByte(type);
        // the item the slot held before, back in the bag
        r.out.writeByte(old != null ? 1 : 0);
        if (old != null) {
            old.write(r.out);
        }
        s.reply(r);
    }

    /** byte[1], byte equip type. */
    static void unequip(Session s, Frame req) throws IOException {
        req.in.skipBytes(1);
        int type = req.in.readByte();
        ItemState st = items(s);
        Frame r = new Frame(36);
        ItemState.Item item = st.equipment.get(type);
        if (item == null) {
            r.out.writeByte(3);
        } else if (st.bag.size() >= st.capacity) {
            r.out.writeByte(2);
        } else {
            st.equipment.remove(type);
            st.bag.add(item);
            r.out.writeByte(0);
        }
        s.reply(r);
    }

    /** byte[5], short item id, short position, byte item slot. */
    static void extraEquip(Session s, Frame req) throws IOException {
        req.in.skipBytes(5);
        int id = req.in.readShort();
        int position = req.in.readShort();
        ItemState st = items(s);
        CharacterState cs = state(s);
        ItemState.Item item = st.find(id);
        Frame r = new Frame(38);
        if (item == null) {
            r.out.writeByte(1);
        } else if (position < 0 || position > 1) {
            r.out.writeByte(2);
        } else if (cs.extra.containsKey(position)) {
            r.out.writeByte(3);
        } else {
            st.bag.remove(item);
            cs.extra.put(position, item);
            r.out.writeByte(0);
        }
        s.reply(r);
    }

    /** byte[2], short position. */
    static void extraUnequip(Session s, Frame req) throws IOException {
        req.in.skipBytes(2);
        int position = req.in.readShort();
        ItemState st = items(s);
        CharacterState cs = state(s);
        Frame r = new Frame(40);
        ItemState.Item item = cs.extra.get(position);
        if (item == null) {
            r.out.writeByte(3);
        } else if (st.bag.size() >= st.capacity) {
            r.out.writeByte(2);
        } else {
            cs.extra.remove(position);
            st.bag.add(item);
            r.out.writeByte(0);
        }
        s.reply(r);
    }

    /** short skill id: learn or upgrade one of the character screen's skills. */
    static void upgradeScreenSkill(Session s, Frame req) throws IOException {
        int id = req.in.readShort();
        CharacterState cs = state(s);
        ItemState st = items(s);
        CharacterState.ScreenSkill skill = null;
        for (CharacterState.ScreenSkill k : cs.screenSkills) {
            if (k.id == id) {
                skill = k;
            }
        }
        Frame r = new Frame(80);
        String error = null;
        if (skill == null) {
            error = "没有这个技能";
        } else if (cs.skillPoints <= 0) {
            error = "技能点不足";
        } else if (skill.level >= skill.maxLevel) {
            error = "已达最高等级";
        } else if (s.account().level < skill.requiredLevel) {
            error = "人物等级不足";
        } else if (st.gold < skill.cost()) {
            error = "金钱不足";
        }
        if (error != null) {
            r.out.writeByte(1);
            r.out.writeUTF(error);
        } else {
            int cost = skill.cost();
            st.gold -= cost;
            cs.skillPoints--;
            skill.level++;
            skill.requiredLevel = 1 + 2 * skill.level;
            skill.effect = "伤害+" + (skill.level * 10);
            skill.nextEffect = "伤害+" + ((skill.level + 1) * 10);
            r.out.writeByte(0);
            r.out.writeInt(cost);
            r.out.writeByte(skill.level);
        }
        s.reply(r);
    }

    /** The reason a name is refused, or null: the client checked spaces and length already. */
    public static String nameProblem(SocialState social, String name) {
        int bytes = name.getBytes(StandardCharsets.UTF_8).length;
        if (name.indexOf(' ') >= 0 || bytes < 3 || bytes > 24) {
            return "名字长度不对或含有空格";
        }
        for (String b : CharacterState.BANNED) {
            if (name.contains(b)) {
                return "名字含有不允许的字";
            }
        }
        for (SocialState.Person o : social.people) {
            if (o.name.equals(name)) {
                return "该名字已被使用";
            }
        }
        return null;
    }

    /** What a rename costs in gold, as the client's prompt says. */
    static final int RENAME_COST = 10;

    /** String new name. */
    static void rename(Session s, Frame req) throws IOException {
        String name = req.in.readUTF();
        String problem = nameProblem(s.server().social.state(), name);
        ItemState items = items(s);
        if (problem == null && items.gold < RENAME_COST) {
            problem = "金钱不足,改名需要" + RENAME_COST;
        }
        Frame r = new Frame(86);
        if (problem != null) {
            r.out.writeByte(1);
            r.out.writeUTF(problem);
        } else {
            items.gold -= RENAME_COST;
            s.account().characterName = name;
            Account.Record rec = s.account().record(Math.max(s.account().currentServer, 0));
            if (rec != null) {
                rec.title = name;
            }
            r.out.writeByte(0);
            r.out.writeUTF(name);
        }
        s.reply(r);
    }

    /** byte property index; nothing is answered. */
    static void choose(Session s, Frame req) throws IOException {
        int index = req.in.readByte();
        if (index >= 0 && index <= 2) {
            state(s).propertyIndex = index;
        }
    }

    /**
     * Four shorts: points to strength, intelligence, agility, vitality. Refused (1) when one is
     * negative or they add up to more than the free points. Answers the result and the sheet.
     */
    static void allocate(Session s, Frame req) throws IOException {
        int[] add = new int[4];
        int sum = 0;
        boolean bad = false;
        for (int i = 0; i < 4; i++) {
            add[i] = req.in.readShort();
            bad |= add[i] < 0;
            sum += add[i];
        }
        CharacterState cs = state(s);
        int code = bad || sum > cs.statPoints || sum == 0 ? 1 : 0;
        if (code == 0) {
            cs.strength += add[0];
            cs.intelligence += add[1];
            cs.agility += add[2];
            cs.vitality += add[3];
            cs.statPoints -= sum;
        }
        Frame r = new Frame(402);
        r.out.writeByte(code);
        cs.writeSheet(s.account(), r.out);
        s.reply(r);
    }

    static void sheet(Session s, Frame req) throws IOException {
        Frame r = new Frame(403);
        CharacterState cs = state(s);
        cs.writeSheet(s.account(), r.out);
        cs.writeBook(r.out);
        s.reply(r);
    }

    /**
     * short skill id, byte kind (1 expert page). Result 1 unknown skill, 2 no points, 3 at its
     * maximum, 4 character level too low; 0 then the skill, the pages' new upgrade marks, the new
     * point counter, the id of the shortcut holding it (0 none) and the sheet.
     */
    static void upgradeTreeSkill(Session s, Frame req) throws IOException {
        int id = req.in.readShort();
        int kind = req.in.readByte();
        CharacterState cs = state(s);
        CharacterState.TreeSkill skill = cs.findTree(id);
        int points = kind == 1 ? cs.expertPoints : cs.treePoints;
        int code = skill == null ? 1 : points <= 0 ? 2 : skill.level >= skill.maxLevel ? 3
                : s.account().level < skill.required ? 4 : 0;
        Frame r = new Frame(410);
        r.out.writeByte(code);
        if (code == 0) {
            skill.level++;
            if (kind == 1) {
                cs.expertPoints--;
            } else {
                cs.treePoints--;
            }
            cs.writeTreeSkill(skill, r.out);
            r.out.writeByte(kind);
            List<CharacterState.TreeSkill> marks = new java.util.ArrayList<>();
            if (kind == 1) {
                marks.addAll(cs.pages.get(2));
            } else {
                marks.addAll(cs.pages.get(0));
                marks.addAll(cs.pages.get(1));
            }
            r.out.writeByte(marks.size());
            for (CharacterState.TreeSkill m : marks) {
                r.out.writeByte(cs.upgradable(m));
            }
            r.out.writeShort(kind == 1 ? cs.expertPoints : cs.treePoints);
            int bound = 0;
            for (int sc : cs.shortcuts) {
                if (sc == id) {
                    bound = id;
                }
            }
            r.out.writeShort(bound);
            cs.writeSheet(s.account(), r.out);
        }
        s.reply(r);
    }

    /** byte place 0..5, short skill id: only a learned active skill may be bound. */
    static void shortcut(Session s, Frame req) throws IOException {
        int place = req.in.readByte();
        int id = req.in.readShort();
        CharacterState cs = state(s);
        CharacterState.TreeSkill skill = cs.findTree(id);
        Frame r = new Frame(411);
        if (place < 0 || place > 5 || skill == null || skill.level == 0 || skill.active == 0) {
            r.out.writeByte(1);
        } else {
            for (int i = 0; i < 6; i++) {
                if (cs.shortcuts[i] == id) {
                    cs.shortcuts[i] = 0;
                }
            }
            cs.shortcuts[place] = id;
            r.out.writeByte(0);
            r.out.writeShort(id);
            for (int sc : cs.shortcuts) {
                r.out.writeShort(sc);
            }
        }
        s.reply(r);
    }
}
