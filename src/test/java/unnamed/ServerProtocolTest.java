package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.StandInServer;

/** The stand-in server's framing and title requests, driven by a plain socket with the client's Packet. */
public class ServerProtocolTest {
    private StandInServer server;
    private Socket socket;
    private DataInputStream in;
    private OutputStream out;

    @Before
    public void open() throws Exception {
        server = StandInServer.start(0);
        socket = new Socket("127.0.0.1", server.getPort());
        socket.setSoTimeout(3000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    @After
    public void close() throws Exception {
        socket.close();
        server.stop();
    }

    private Packet ask(Packet request) throws Exception {
        out.write(request.toBytes());
        out.flush();
        return Packet.readFrom(in);
    }

    private Packet handshake() throws Exception {
        Packet p = new Packet();
        p.writeShort(0);
        p.writeByte(0);
        p.writeInt(10);
        return ask(p);
    }

    private static Packet login(int type, int typeAgain) {
        Packet p = new Packet();
        p.writeByte(type);
        p.writeInt(0);
        p.writeBytes(new byte[2]);
        p.writeInt(typeAgain);
        return p;
    }

    private static Packet enter(int server) {
        Packet p = new Packet(EnterGameRequest.COMMAND);
        p.writeByte(server);
        return p;
    }

    @Test
    public void handshakeIsAnsweredWithKindZero() throws Exception {
        Packet reply = handshake();
        assertEquals(0, reply.getCommand());
        assertEquals(1, reply.available());
        Connection c = new Connection();
        c.onReply(reply);
        assertTrue(c.waiting);
    }

    @Test
    public void loginReplyIsReadIntoTheConnection() throws Exception {
        handshake();
        server.account.notices.add("第三条");
        Connection c = new Connection();
        c.onReply(ask(login(2, 2)));
        assertTrue(c.connected);
        assertEquals(3, c.mode);
        assertArrayEquals(server.account.notices.toArray(), c.messages);
        assertArrayEquals(server.account.serverNames.toArray(), c.serverNames);
        assertEquals(1, c.records.records.length);
        AccountRecord r = c.records.records[0];
        assertEquals(0, r.code);
        assertEquals(server.account.characterName, r.title);
        assertEquals(server.account.level, r.level);
    }

    @Test
    public void loginWithoutNoticesHasModeZero() throws Exception {
        server.account.notices.clear();
        handshake();
        Connection c = new Connection();
        c.onReply(ask(login(1, 1)));
        assertEquals(0, c.mode);
        assertEquals(0, c.messages.length);
    }

    @Test
    public void enterGameAnswersFromTheAccount() throws Exception {
        EnterGameRequest r = new EnterGameRequest();
        r.onReply(ask(enter(1)));
        assertTrue(r.ready);
        assertEquals(0, r.code);
        assertEquals(1, r.server);
        assertEquals(server.account.characterName, r.name);
        assertEquals(1, r.level);
        assertEquals(1, server.account.currentServer);
        assertEquals(2, server.account.records.size());

        handshake();
        Connection c = new Connection();
        c.onReply(ask(login(1, 1)));
        assertEquals(2, c.records.records.length);
        assertEquals(1, c.records.records[1].code);
    }

    @Test
    public void enterGameRefusesBadRequests() throws Exception {
        EnterGameRequest r = new EnterGameRequest();
        r.onReply(ask(enter(7)));
        assertEquals(1, r.code);
        assertEquals("没有这个服务器", r.message);
        r.onReply(ask(enter(2)));
        assertEquals(2, r.code);
        assertTrue(r.message.indexOf("维护") >= 0);
        r.onReply(ask(new Packet(EnterGameRequest.COMMAND)));
        assertEquals(3, r.code);
        assertEquals(-1, server.account.currentServer);
    }
}
