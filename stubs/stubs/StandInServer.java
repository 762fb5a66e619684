// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in game server: a loopback socket that reads the client's frames and hands each to the
 * handler registered for its command. Each area of the game registers its handlers in the
 * constructor; all of them answer from the one Account.
 * Run: java -cp target/test-classes stubs.StandInServer [port]  (default 17020).
 */
public final class StandInServer implements Runnable {
    public static final int DEFAULT_PORT = 17020;

    public final Account account = new Account();
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private final ServerSocket socket;
    private volatile boolean running = true;
    public boolean verbose;
    /** The social area's requests and state. */
    public SocialRequests social;

    private StandInServer(int port) throws IOException {
        socket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        TitleRequests.register(this);
        ItemRequests.register(this);
        BattleRequests.register(this);
        WorldRequests.register(this);
        SocialRequests.register(this);
        TaskRequests.register(this);
        CharacterRequests.register(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        Thread t = new Thread(server, "stand-in server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public void register(int command, Handler handler) {
        handlers.put(command, handler);
    }

    Handler handler(int command) {
        return handlers.get(command);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException e) {
        }
        synchronized (sessions) {
            for (Session s : sessions) {
                s.close();
            }
            sessions.clear();
        }
    }

    /** Closes the clients' connections but keeps listening. */
    public void dropClients() {
        synchronized (sessions) {
            for (Session s : sessions) {
                s.close();
            }
        }
    }

    void closed(Session session) {
        synchronized (sessions) {
            sessions.remove(session);
        }
    }

    void log(String text) {
        if (verbose) {
            System.out.println("[stand-in] " + text);
        }
    }

    public void run() {
        while (running) {
            try {
                Socket client = socket.accept();
                client.setTcpNoDelay(true);
                Session session = new Session(this, client);
                synchronized (sessions) {
                    sessions.add(session);
                }
                log("client " + client.getRemoteSocketAddress());
                Thread t = new Thread(session, "stand-in session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e.getMessage());
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = new StandInServer(port);
        server.verbose = true;
        server.log("listening on 127.0.0.1:" + server.getPort());
        server.run();
    }
}
