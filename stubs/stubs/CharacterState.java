// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The character of the one account: record, attributes and free points, the character screen's
 * six skills, the skill tree with its points and shortcut bar, extra slots, coupons and guild, and
 * its look. Gold and the bag are the items area's ItemState; the other players are SocialState's.
 */
public final class CharacterState {
    private static final Map<Account, CharacterState> states = new HashMap<>();
    private static final Map<Integer, Account> players = new HashMap<>();

    /** One skill of the character screen. */
    public static final class ScreenSkill {
        public int id, kind, level, maxLevel, cooldown, requiredLevel;
        public String effect = "", nextEffect = "";

        ScreenSkill(int id, int kind, int level, int maxLevel) {
            this.id = id;
            this.kind = kind;
            this.level = level;
            this.maxLevel = maxLevel;
            this.cooldown = 1500;
            this.requiredLevel = 1 + 2 * level;
            effect = "伤害+" + (level * 10);
            nextEffect = "伤害+" + ((level + 1) * 10);
        }

        int cost() {
            return 100 * (level + 1);
        }
    }

    /**
     * One skill of the tree: column, row (in the painter's half steps, so a skill stands two rows
     * below the one before it), levels, prerequisites, passive (active 0).
     */
    public static final class TreeSkill {
        public int id, column, row, base, level, maxLevel = 5, required, active, cooldown = 2000;
        public int[] prereqs = new int[0];

        TreeSkill(int id, int column, int row, int level, int active, int... prereqs) {
            this.id = id;
            this.column = column;
            this.row = row;
            this.level = level;
            this.base = level;
            this.active = active;
            this.required = 1 + row / 2 * 5;
            this.prereqs = prereqs;
        }
    }

    public static final String[] BANNED = { "GM", "管理员", "系统" };

    public int job = 1, badge = 2, emblem = 1;
    public int experience = 3400, nextExperience = 10000;
    public int strength = 20, intelligence = 12, agility = 15, vitality = 18;
    public int statPoints = 5;
    public int skillPoints = 3;
    public int treePoints = 4, expertPoints = 2;
    public boolean expert = true;
    public int grade = 3, rating = 1200;
    public String factionName = "", guildName = "";
    public int faction = 1, guildId = -1, statusFlag, propertyIndex;
    public int coupons = 50, credits = 12345;
    public int hp = 150, mp = 80;
    public final byte[] learned = { 11, 12 };
    public final List<ScreenSkill> screenSkills = new ArrayList<>();
    public final List<List<TreeSkill>> pages = new ArrayList<>();
    public final int[] shortcuts = { 1, 2, 3, 4, 5, 0 };
    public final Map<Integer, ItemState.Item> extra = new HashMap<>();
    public int lookId = 3, lookColor = 0x3366cc;

    public static synchronized CharacterState of(Account account) {
        return states.computeIfAbsent(account, a -> new CharacterState());
    }

    /**
     * Another player's own account: its name and level, and a character whose job and attributes
     * follow its profession and level, at full HP and MP.
     */
    public static synchronized Account of(SocialState.Person p) {
        Account a = players.computeIfAbsent(p.id, id -> {
            Account n = new Account();
            CharacterState c = of(n);
            c.job = p.profession;
            c.strength = 10 + p.level;
            c.intelligence = 8 + p.level / 2;
            c.agility = 10 + p.level / 3;
            c.vitality = 10 + p.level;
            c.statPoints = 0;
            c.treePoints = 0;
            return n;
        });
        a.characterName = p.name;
        a.level = p.level;
        CharacterState c = of(a);
        c.hp = c.maxHp(a);
        c.mp = c.maxMp(a);
        return a;
    }

    public static synchronized CharacterState reset(Account account) {
        states.remove(account);
        return of(account);
    }

    private CharacterState() {
        screenSkills.add(new ScreenSkill(1, 1, 1, 5));
        screenSkills.add(new ScreenSkill(2, 1, 0, 5));
        screenSkills.add(new ScreenSkill(3, 1, 2, 5));
        screenSkills.add(new ScreenSkill(4, 1, 0, 5));
        screenSkills.add(new ScreenSkill(5, 7, 1, 1));
        screenSkills.add(new ScreenSkill(101, 1, 0, 5));
        for (int p = 0; p < 3; p++) {
            List<TreeSkill> page = new ArrayList<>();
            int n = p < 2 ? 10 : 4;
            for (int i = 0; i < n; i++) {
                int id = 101 + p * 10 + i;
                int column = i % 3;
                int row = i / 3 * 2;
                int level = p == 0 && i < 2 ? 1 : 0;
                page.add(row == 0 ? new TreeSkill(id, column, row, level, i % 2)
                        : new TreeSkill(id, column, row, level, i % 2, id - 3));
            }
            pages.add(page);
        }
    }

    public TreeSkill findTree(int id) {
        for (List<TreeSkill> page : pages) {
            for (TreeSkill s : page) {
                if (s.id == id) {
                    return s;
                }
            }
        }
        return null;
    }

    /** 1 when the skill may be upgraded now: below its maximum and its prerequisites learned. */
    public int upgradable(TreeSkill s) {
        if (s.level >= s.maxLevel) {
            return 0;
        }
        for (int id : s.prereqs) {
            TreeSkill p = findTree(id);
            if (p != null && p.level == 0) {
                return 0;
            }
        }
        return 1;
    }

    public int level(Account a) {
        return a.level;
    }

    // The sheet values follow from the attributes and the level.
    int maxHp(Account a) { return 100 + vitality * 10 + a.level * 5; }
    int maxMp(Account a) { return 50 + intelligence * 8 + a.level * 3; }
    int attackMin() { return 10 + strength / 2; }
    int attackMax() { return 20 + strength; }
    int defence(Account a) { return 5 + vitality / 2 + a.level; }
    int evasion() { return agility / 2; }
    int accuracy() { return 50 + agility; }
    int critical() { return 2 + agility / 5; }

    /** The record GameState.read reads. */
    public void writePlayer(Account a, DataOutputStream out) throws IOException {
        out.writeUTF(a.characterName);
        out.writeByte(badge);
        out.writeByte(job);
        out.writeShort(emblem);
        out.writeByte(a.level);
        out.writeInt(experience);
        out.writeInt(nextExperience);
        out.writeShort(strength);
        out.writeShort(intelligence);
        out.writeShort(agility);
        out.writeShort(vitality);
        out.writeShort(statPoints);
        out.writeShort(treePoints);
        out.writeShort(expertPoints);
        out.writeBoolean(expert);
    }

    /**
     * The player record, the 50 sheet values, HP, MP, money, guild and the combat values
     * (SkillSession.readSheet).
     */
    public void writeSheet(Account a, DataOutputStream out) throws IOException {
        writePlayer(a, out);
        for (int x : sheet(a)) {
            out.writeInt(x);
        }
        out.writeInt(Math.min(hp, maxHp(a)));
        out.writeInt(Math.min(mp, maxMp(a)));
        out.writeInt(ItemState.of(a).gold);
        out.writeInt(coupons);
        out.writeInt(credits);
        out.writeInt(guildId);
        out.writeUTF(guildName);
        writeCombat(a, out);
    }

    /**
     * The stats record PlayerStats(Packet) reads: level, attack, defence, cast speed, frame delay,
     * move speed, power, then the twelve bonus percentages of the sheet's box (crit, dodge, four
     * resistances, magic resistance, damage and magic reduction, reflect, exp, gold).
     */
    void writeStats(Account a, DataOutputStream out) throws IOException {
        out.writeInt(a.level);
        out.writeInt(attackMin());
        out.writeInt(defence(a));
        out.writeShort(a.world.castSpeed);
        out.writeInt(a.world.frameDelay);
        out.writeInt(a.world.moveSpeed);
        out.writeInt(a.world.power);
        int[] v = sheet(a);
        for (int x : new int[] { v[37], v[34], v[38], v[39], v[40], v[41], intelligence / 5, v[45], v[46], v[47],
                v[49], v[48] }) {
            out.writeInt(x);
        }
    }

    /** Sums of the worn items: min damage, max damage, armour, resistance, plain damage. */
    int[] worn(Account a) {
        int[] w = new int[5];
        for (ItemState.Item i : ItemState.of(a).equipment.values()) {
            w[0] += i.minDamage; w[1] += i.maxDamage; w[2] += i.primaryValue + i.defense;
            w[3] += i.secondaryValue; w[4] += i.damage;
        }
        return w;
    }

    /** The 50 sheet values, from the attributes, the level and what is worn. */
    int[] sheet(Account a) {
        int[] w = worn(a);
        int[] v = new int[50];
        v[0] = maxHp(a); v[2] = maxMp(a); v[4] = 100 + agility;
        v[5] = defence(a) + w[2]; v[6] = evasion(); v[7] = accuracy(); v[8] = critical();
        v[9] = maxHp(a); v[10] = maxMp(a);
        v[11] = attackMin(); v[12] = w[0]; v[13] = attackMax(); v[14] = w[1]; v[15] = 10 + agility / 5;
        v[16] = intelligence / 6; v[17] = intelligence / 3; v[18] = intelligence / 10;
        v[19] = w[4] / 2; v[20] = w[4]; v[21] = strength / 10;
        v[22] = intelligence / 5; v[23] = intelligence / 2; v[24] = intelligence / 12;
        v[25] = agility / 5; v[26] = agility / 2; v[27] = agility / 10;
        v[28] = vitality / 5; v[29] = vitality / 3; v[30] = 1000 + agility * 50;
        v[31] = w[0]; v[32] = w[1];
        v[33] = vitality / 4; v[34] = agility / 3; v[35] = Math.max(1, 8 - agility / 10);
        v[36] = Math.max(1, 8 - intelligence / 10); v[37] = critical();
        v[38] = vitality / 4 + w[3]; v[39] = vitality / 4 + w[3]; v[40] = agility / 4 + w[3]; v[41] = vitality / 5 + w[3];
        v[42] = vitality / 6; v[43] = intelligence / 6; v[44] = strength / 20; v[45] = w[2] / 5;
        v[46] = intelligence / 10; v[47] = vitality / 10; v[48] = agility / 3; v[49] = intelligence / 4;
        return v;
    }

    /**
     * The attack pair the sheet shows (StatsCalculator's stats[18] and [19]): per element (fire,
     * ice, lightning, poison, physical, dark) the damage raised by its rate, the physical one also
     * by strength (intelligence for job 5), summed; the poison rate is the combat values'.
     */
    int[] attack(Account a) {
        int[] v = sheet(a);
        int[] min = { v[19], v[22], v[25], v[28], v[11] + v[12], v[16] };
        int[] max = { v[20], v[23], v[26], v[29], v[13] + v[14], v[17] };
        int[] rate = { v[21], v[24], v[27], vitality / 5, v[15], v[18] };
        int[] sum = new int[2];
        for (int e = 0; e < 6; e++) {
            int stat = e == 4 ? (job == 5 ? intelligence : strength) : 0;
            sum[0] += min[e] * (100 + rate[e]) / 100 * (100 + stat) / 100;
            sum[1] += max[e] * (100 + rate[e]) / 100 * (100 + stat) / 100;
        }
        sum[0] = Math.min(sum[0], sum[1]);
        return sum;
    }

    /** The combat values in PlayerStats.readCombat's order, from the sheet and the attributes. */
    void writeCombat(Account a, DataOutputStream out) throws IOException {
        int[] v = sheet(a);
        int[] w = worn(a);
        int attack = attackMin() + w[0], range = attackMax() + w[1] - attack;
        int[] c = { attack, v[5], vitality / 3, strength / 10, intelligence / 10, intelligence / 12,
                vitality / 5, strength / 5, agility / 10, intelligence / 10, range,
                v[19], v[20], v[38], strength / 20, v[21],
                v[22], v[23], v[39], intelligence / 20, v[24],
                v[25], v[26], v[40], agility / 20, v[27],
                v[28], v[29], v[41], vitality / 20, 0,
                attack, attack + range, v[45], strength / 10, strength / 5,
                v[16], v[17], intelligence / 5, intelligence / 10, intelligence / 5,
                v[7], agility / 10, v[6], agility / 10, agility / 8, agility / 12,
                v[34], v[37], strength / 8, vitality / 8, agility / 15, v[44], intelligence / 20,
                strength / 10, intelligence / 10, v[45], intelligence / 10,
                w[2] / 4, v[10], v[9], 1000 + vitality * 10, v[30] };
        for (int x : c) {
            out.writeInt(x);
        }
    }

    public void writeTreeSkill(TreeSkill s, DataOutputStream out) throws IOException {
        out.writeShort(s.id);
        out.writeByte(s.column);
        out.writeByte(s.row);
        out.writeByte(upgradable(s));
        out.writeByte(s.base);
        out.writeByte(s.level);
        out.writeByte(s.maxLevel);
        out.writeByte(s.prereqs.length);
        for (int id : s.prereqs) {
            out.writeShort(id);
        }
        out.writeUTF("效果" + (s.level * 10) + "%");
        out.writeUTF("效果" + ((s.level + 1) * 10) + "%");
        out.writeShort(s.required);
        out.writeByte(s.active);
        out.writeInt(s.cooldown);
        out.writeByte(0);
        out.writeByte(0);
    }

    /** Equipment.read: pages of skills, then the six shortcut ids. */
    public void writeBook(DataOutputStream out) throws IOException {
        out.writeByte(pages.size());
        for (List<TreeSkill> page : pages) {
            out.writeByte(page.size());
            for (TreeSkill s : page) {
                writeTreeSkill(s, out);
            }
        }
        for (int id : shortcuts) {
            out.writeShort(id);
        }
    }

    /**
     * The character record (Character.read): record, 20 attributes, learned ids, six skills, look,
     * worn items and extra slots. name and level are the other player's for another one.
     */
    public void writeCharacter(Account a, String name, int level, boolean own, DataOutputStream out)
            throws IOException {
        out.writeUTF(name);
        out.writeByte(level);
        out.writeInt(experience);
        out.writeInt(nextExperience);
        out.writeShort(skillPoints);
        out.writeShort(grade);
        out.writeInt(rating);
        out.writeUTF(factionName);
        out.writeByte(faction);
        out.writeByte(statusFlag);
        out.writeByte(propertyIndex);
        int[] w = worn(a);
        int[] attack = attack(a);
        int[] attr = { strength, intelligence, vitality, agility, 0, 0, attack[0], attack[1], 0,
                maxMp(a), maxHp(a), 100 + agility, defence(a) + w[2], accuracy(), evasion(), critical(),
                Math.min(hp, maxHp(a)), maxHp(a), Math.min(mp, maxMp(a)), maxMp(a) };
        for (int x : attr) {
            out.writeInt(x);
        }
        out.writeByte(learned.length);
        out.write(learned);
        for (ScreenSkill s : screenSkills) {
            out.writeShort(s.id);
            out.writeByte(s.kind);
            out.writeByte(s.level);
            out.writeByte(s.maxLevel);
            out.writeInt(s.cooldown);
            out.writeShort(s.requiredLevel);
            out.writeByte(s.level < s.maxLevel ? 1 : 0);
            out.writeUTF(s.effect);
            out.writeUTF(s.nextEffect);
        }
        out.writeShort(lookId);
        out.writeInt(lookColor);
        Map<Integer, ItemState.Item> worn = own ? ItemState.of(a).equipment : new HashMap<>();
        out.writeByte(worn.size());
        for (Map.Entry<Integer, ItemState.Item> e : worn.entrySet()) {
            out.writeByte(e.getKey());
            e.getValue().write(out);
        }
        Map<Integer, ItemState.Item> ex = own ? extra : new HashMap<>();
        out.writeByte(ex.size());
        for (Map.Entry<Integer, ItemState.Item> e : ex.entrySet()) {
            out.writeShort(e.getKey());
            e.getValue().write(out);
        }
        // The set effects (EffectList): the equip types of the worn set items, then the set's
        // bonuses, in force (kind 1) once two of them are worn.
        List<Integer> set = new ArrayList<>();
        List<int[]> bonuses = null;
        for (Map.Entry<Integer, ItemState.Item> e : worn.entrySet()) {
            if (e.getValue().secondStats != null) {
                set.add(e.getKey());
                bonuses = e.getValue().secondStats;
            }
        }
        out.writeByte(set.isEmpty() ? 0 : 1);
        if (!set.isEmpty()) {
            out.writeByte(set.size());
            for (int t : set) {
                out.writeByte(t);
            }
            out.writeByte(bonuses.size());
            for (int[] b : bonuses) {
                out.writeByte(set.size() >= 2 ? 1 : 0);
                out.writeShort(b[0]);
                out.writeByte(b.length - 1);
                for (int i = 1; i < b.length; i++) {
                    out.writeInt(b[i]);
                }
            }
        }
    }
}
