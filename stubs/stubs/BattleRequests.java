// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Turn-based battles: 900 starts one against a player id, 901 asks for the next round. Each
 * round's plan is built from the two sides' units and stats: every unit still standing acts in
 * order of speed (a potion when low, sometimes a guard, else an attack on the weakest enemy), the
 * outcome rolled here, until one side has fallen.
 */
public final class BattleRequests {
    public static final int START = 900;
    public static final int NEXT_ROUND = 901;

    /** One unit of a battle and its stats. */
    static final class Fighter {
        int id;
        int side;
        String name;
        int unitType;
        int modelId;
        int palette;
        int level;
        int hp;
        int maxHp;
        int attack;
        int defense;
        int speed;
        int potions;
        boolean guarding;

        Fighter(int id, int side, String name, int unitType, int level, boolean pet) {
            this.id = id;
            this.side = side;
            this.name = name;
            this.unitType = unitType;
            this.level = level;
            modelId = pet ? 2 : 1;
            palette = side == 0 ? (pet ? 2 : 1) : (pet ? 4 : 0);
            maxHp = pet ? 30 + level * 3 : 60 + level * 6;
            attack = pet ? 8 + level : 12 + level * 2;
            defense = pet ? 2 + level / 2 : 4 + level;
            speed = pet ? 14 + level : 10 + level;
            potions = pet ? 0 : 2;
            hp = maxHp;
        }
    }

    /** The battle in progress (one account, one battle). */
    static final class Battle {
        final int targetId;
        final List<Fighter> fighters = new ArrayList<>();
        int round;

        Battle(int targetId) {
            this.targetId = targetId;
        }

        boolean stands(int side) {
            for (Fighter f : fighters) {
                if (f.side == side && f.hp > 0) {
                    return true;
                }
            }
            return false;
        }

        boolean over() {
            return !stands(0) || !stands(1);
        }
    }

    Battle battle;
    final Random random = new Random();

    public static void register(StandInServer server) {
        BattleRequests r = new BattleRequests();
        server.register(START, r::start);
        server.register(NEXT_ROUND, r::nextRound);
    }

    void start(Session session, Frame request) throws IOException {
        Account account = session.account();
        int targetId = request.in.readInt();
        Frame reply = new Frame(START);
        DataOutputStream out = reply.out;
        SocialState.Person target = session.server().social.state().find(targetId);
        if (target == null) {
            out.writeByte(1);
            out.writeUTF("没有这个对手");
            session.reply(reply);
            return;
        }
        Battle b = new Battle(targetId);
        b.fighters.add(new Fighter(1, 0, account.characterName, 0, account.level, false));
        b.fighters.add(new Fighter(2, 0, "灵宠", 3, account.level, true));
        b.fighters.add(new Fighter(50, 1, target.name, 0, target.level, false));
        b.fighters.add(new Fighter(51, 1, target.name + "的灵宠", 3, target.level, true));
        battle = b;
        out.writeByte(0);
        out.writeUTF("");
        out.writeByte(b.fighters.size());
        for (Fighter f : b.fighters) {
            out.writeShort(f.id);
            out.writeByte(f.side);
            out.writeByte(f.unitType);
            out.writeByte(f.id % 2);
            out.writeShort(f.modelId);
            out.writeByte(f.palette);
            out.writeUTF(f.name);
            out.writeInt(f.hp);
            out.writeInt(f.maxHp);
        }
        writeRound(out, b);
        session.reply(reply);
    }

    void nextRound(Session session, Frame request) throws IOException {
        int targetId = request.in.readInt();
        int round = request.in.readByte();
        Frame reply = new Frame(NEXT_ROUND);
        DataOutputStream out = reply.out;
        Battle b = battle;
        if (b == null || b.targetId != targetId) {
            out.writeByte(2);
            out.writeUTF("没有进行中的战斗");
        } else if (b.over()) {
            out.writeByte(3);
            out.writeUTF("战斗已经结束");
        } else if (round != b.round) {
            out.writeByte(4);
            out.writeUTF("回合不符");
        } else {
            out.writeByte(0);
            out.writeUTF("");
            writeRound(out, b);
        }
        session.reply(reply);
    }

    /** Plays one round on the battle's state and writes its plan. */
    void writeRound(DataOutputStream out, Battle b) throws IOException {
        b.round++;
        List<Fighter> order = new ArrayList<>(b.fighters);
        order.sort((x, y) -> x.speed != y.speed ? y.speed - x.speed : x.id - y.id);
        List<int[]> steps = new ArrayList<>();
        for (Fighter f : order) {
            if (b.over()) {
                break;
            }
            if (f.hp <= 0) {
                continue;
            }
            f.guarding = false;
            if (f.hp * 100 / f.maxHp < 35 && f.potions > 0) {
                f.potions--;
                int heal = Math.min(f.maxHp * 30 / 100, f.maxHp - f.hp);
                f.hp += heal;
                steps.add(new int[] { f.id, 3, 0, 1, f.id, -heal, 0 });
            } else if (random.nextInt(100) < 10) {
                f.guarding = true;
                steps.add(new int[] { f.id, 2, 0, 0 });
            } else {
                Fighter target = null;
                for (Fighter e : b.fighters) {
                    if (e.side != f.side && e.hp > 0 && (target == null || e.hp < target.hp)) {
                        target = e;
                    }
                }
                int outcome = random.nextInt(100) < 10 ? 1 : random.nextInt(100) < 10 ? 2 : 0;
                int damage = 0;
                if (outcome != 1) {
                    damage = Math.max(1, f.attack - target.defense / 2 + random.nextInt(f.attack / 4 + 1));
                    if (outcome == 2) {
                        damage *= 2;
                    }
                    if (target.guarding) {
                        damage = Math.max(1, damage / 2);
                    }
                    damage = Math.min(damage, target.hp);
                    target.hp -= damage;
                }
                steps.add(new int[] { f.id, 1, 1, 0, target.id, damage, outcome });
            }
        }
        out.writeByte(b.round);
        out.writeByte(steps.size());
        for (int[] s : steps) {
            out.writeShort(s[0]);
            out.writeByte(s[1]);
            out.writeShort(s[2]);
            out.writeByte(s[3]);
            int targets = (s.length - 4) / 3;
            out.writeByte(targets);
            for (int i = 0; i < targets; i++) {
                out.writeShort(s[4 + 3 * i]);
                out.writeInt(s[5 + 3 * i]);
                out.writeByte(s[6 + 3 * i]);
            }
        }
        out.writeByte(0);
    }
}
