// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Requests of the title flow: command 0 (handshake, told apart from the login by its body length)
 * and command 100 (enter the game on one server).
 */
public final class TitleRequests {
    public static final int HELLO = 0;
    public static final int ENTER_GAME = 100;
    static final int HANDSHAKE_LENGTH = 7;
    static final int LOGIN_LENGTH = 11;
    static final int PROTOCOL_VERSION = 10;

    public static void register(StandInServer server) {
        server.register(HELLO, TitleRequests::hello);
        server.register(ENTER_GAME, TitleRequests::enterGame);
    }

    static void hello(Session session, Frame request) throws IOException {
        DataInputStream in = request.in;
        if (request.body.length == HANDSHAKE_LENGTH) {
            in.readShort();
            in.readByte();
            int version = in.readInt();
            if (version != PROTOCOL_VERSION) {
                throw new IOException("handshake with protocol version " + version);
            }
            session.handshaken = true;
            Frame reply = new Frame(HELLO);
            reply.out.writeByte(0);
            session.reply(reply);
        } else if (request.body.length == LOGIN_LENGTH) {
            byte type = in.readByte();
            in.readInt();
            in.readShort();
            int typeAgain = in.readInt();
            if (!session.handshaken || type != typeAgain) {
                throw new IOException("login refused: handshake " + session.handshaken + ", type " + type + "/" + typeAgain);
            }
            session.loggedIn = true;
            session.reply(loginReply(session.account()));
        } else if (request.body.length == WorldRequests.MOVE_LENGTH) {
            WorldRequests.move(session, request);
        } else if (SocialRequests.hello(session.server(), session, request)) {
            return;
        } else {
            throw new IOException("command 0 with a body of " + request.body.length + " bytes");
        }
    }

    static Frame loginReply(Account account) throws IOException {
        Frame reply = new Frame(HELLO);
        DataOutputStream out = reply.out;
        out.writeByte(1);
        out.writeByte(account.notices.size());
        out.writeByte(account.notices.size());
        for (String notice : account.notices) {
            out.writeUTF(notice);
        }
        out.writeByte(account.serverNames.size());
        for (String name : account.serverNames) {
            out.writeUTF(name);
        }
        out.writeByte(account.records.size());
        for (Account.Record r : account.records) {
            out.writeInt(r.code);
            out.writeUTF(r.title);
            out.writeByte(r.level);
        }
        return reply;
    }

    static void enterGame(Session session, Frame request) throws IOException {
        if (request.body.length == 2) {
            ItemRequests.lootPreview(session, request);
            return;
        }
        Account account = session.account();
        Frame reply = new Frame(ENTER_GAME);
        DataOutputStream out = reply.out;
        if (request.body.length != 1) {
            out.writeByte(3);
            out.writeUTF("请求格式错误");
        } else {
            int server = request.in.readByte();
            if (server < 0 || server >= account.serverNames.size()) {
                out.writeByte(1);
                out.writeUTF("没有这个服务器");
            } else if (account.closedServers.contains(server)) {
                out.writeByte(2);
                out.writeUTF(account.serverNames.get(server) + "正在维护，请选择其他服务器");
            } else {
                Account.Record record = account.record(server);
                if (record == null) {
                    record = new Account.Record(server, account.characterName, 1);
                    account.records.add(record);
                }
                account.currentServer = server;
                account.level = record.level;
                out.writeByte(0);
                out.writeInt(record.code);
                out.writeUTF(record.title);
                out.writeShort(record.level);
            }
        }
        session.reply(reply);
    }
}
