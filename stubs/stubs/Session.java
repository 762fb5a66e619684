// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/** One client's connection: reads its frames, hands each to the handler of its command, writes the replies. */
public final class Session implements Runnable {
    private final StandInServer server;
    private final Socket socket;
    private OutputStream out;
    /** Set once the client has logged in with command 0. */
    public boolean loggedIn;
    public boolean handshaken;

    Session(StandInServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    public StandInServer server() {
        return server;
    }

    public Account account() {
        return server.account;
    }

    public synchronized void reply(Frame frame) throws IOException {
        out.write(frame.toBytes());
        out.flush();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    public void run() {
        try {
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            Frame request;
            while ((request = Frame.read(in)) != null) {
                Handler handler = server.handler(request.command);
                if (handler == null) {
                    server.log("no handler for command " + request.command + ", closing");
                    break;
                }
                synchronized (server.account) {
                    handler.handle(this, request);
                }
            }
        } catch (IOException e) {
            server.log("session ended: " + e.getMessage());
        } finally {
            server.closed(this);
            close();
        }
    }
}
