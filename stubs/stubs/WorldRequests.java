// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Requests of the world: command 200 (the own player's data and stage, on entering the game) and
 * the move reports of the stage's units (command 0 with a 19-byte body).
 */
public final class WorldRequests {
    public static final int PLAYER_DATA = 200;
    static final int MOVE_LENGTH = 19;

    public static void register(StandInServer server) {
        server.register(PLAYER_DATA, WorldRequests::playerData);
    }

    static WorldState state(Session session) {
        return session.account().world;
    }

    /** int roleId, character record, stats record, int gold, short stage, clear states, hero files, five colours. */
    static void playerData(Session session, Frame request) throws IOException {
        Account account = session.account();
        WorldState w = state(session);
        CharacterState c = CharacterState.of(account);
        Frame reply = new Frame(PLAYER_DATA);
        DataOutputStream out = reply.out;
        out.writeInt(w.roleId);
        c.writeCharacter(account, account.characterName, account.level, true, out);
        c.writeStats(account, out);
        out.writeInt(ItemState.of(account).gold);
        out.writeShort(w.stage);
        out.writeByte(w.cleared.length);
        out.write(w.cleared);
        out.writeByte(w.heroKind);
        for (String[] files : w.heroFiles) {
            out.writeByte(files != null ? 1 : 0);
            if (files != null) {
                out.writeUTF(files[0]);
                out.writeUTF(files[1]);
            }
        }
        for (int rgb : TasksState.of(account).colors) {
            out.writeInt(rgb);
        }
        session.reply(reply);
    }

    /** Records a move report of a placed unit; no reply. A report of a tile that places no unit is dropped. */
    static void move(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        int dir = in.readByte();
        int stageX = in.readShort(), stageY = in.readShort();
        int tileX = in.readShort(), tileY = in.readShort();
        int type = in.readShort();
        int maxHp = in.readInt();
        int counter = in.readInt();
        WorldState w = state(session);
        if (w.slotAt(stageX, stageY) < 0) {
            return;
        }
        w.moves.add(new WorldState.Move(dir, stageX, stageY, tileX, tileY, type, maxHp, counter));
    }
}
