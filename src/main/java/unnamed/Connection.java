package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.midlet.MIDlet;

/**
 * The connection to the game server: a socket to the configured host and port (MIDlet properties
 * Server-Host and Server-Port, else system properties server.host and server.port, else this
 * machine), a writer for queued packets and a reader thread that hands each reply to the handler
 * that waits for its command. Replies to command 0, the handshake and the login, are its own.
 */
public class Connection extends NetHandler implements Runnable {
    public static final String DEFAULT_HOST = "localhost";
    public static final int DEFAULT_PORT = 17020;
    private static final int MAX_ATTEMPTS = 3;

    private static Connection instance;

    public volatile boolean connected;
    public volatile boolean waiting;
    public byte mode;
    public String[] messages = new String[0];
    public String[] serverNames = new String[0];
    public RecordGroup records;
    /** The item list (command 32) goes into listView; the answer to one entry (546). */
    public volatile boolean listReady, resultReady;
    public ListView listView;
    public byte resultType;
    public String resultTitle, resultText;
    /** The player's info panels (commands 6 and 5650). */
    public volatile boolean infoReady, extraInfoReady;
    public String info, extraInfo;

    private final Hashtable handlers = new Hashtable();
    private final Vector queue = new Vector();
    private StreamConnection socket;
    private DataOutputStream out;
    private Thread reader;
    private String host = DEFAULT_HOST;
    private int port = DEFAULT_PORT;
    private int failures;

    public static Connection getInstance() {
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    /** Opens the connection in the background unless it is open or opening already. */
    public final synchronized void start(MIDlet midlet, boolean restart) {
        if (restart) {
            disconnect();
        }
        if (reader != null) {
            return;
        }
        host = setting(midlet, "Server-Host", "server.host", DEFAULT_HOST);
        port = Integer.parseInt(setting(midlet, "Server-Port", "server.port", String.valueOf(DEFAULT_PORT)));
        reader = new Thread(this);
        reader.start();
    }

    private static String setting(MIDlet midlet, String property, String systemProperty, String fallback) {
        String value = midlet == null ? null : midlet.getAppProperty(property);
        if (value == null) {
            value = System.getProperty(systemProperty);
        }
        return value == null || value.length() == 0 ? fallback : value;
    }

    /** True while another connect attempt may be made after a failure. */
    public final boolean isReady() {
        return failures < MAX_ATTEMPTS;
    }

    public void send(Packet packet) {
        send(packet, this);
    }

    /** Queues the packet; its reply goes to handler. */
    public final synchronized void send(Packet packet, NetHandler handler) {
        handlers.put(new Integer(packet.getCommand()), handler);
        queue.addElement(packet.toBytes());
        flush();
    }

    /** Sends the replies of command to handler, for messages the server sends unasked. */
    public final void register(int command, NetHandler handler) {
        handlers.put(new Integer(command), handler);
    }

    private synchronized void flush() {
        if (out == null) {
            return;
        }
        try {
            while (!queue.isEmpty()) {
                out.write((byte[]) queue.elementAt(0));
                queue.removeElementAt(0);
            }
            out.flush();
        } catch (IOException e) {
            fail();
        }
    }

    public final synchronized void disconnect() {
        queue.removeAllElements();
        out = null;
        reader = null;
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }
    }

    private synchronized void fail() {
        ++failures;
        disconnect();
        Game.setConnectFailed(true);
    }

    public final void run() {
        Thread self = Thread.currentThread();
        DataInputStream in;
        try {
            StreamConnection s = (StreamConnection) Connector.open("socket://" + host + ":" + port);
            in = s.openDataInputStream();
            synchronized (this) {
                if (reader != self) {
                    s.close();
                    return;
                }
                socket = s;
                out = s.openDataOutputStream();
                failures = 0;
            }
            flush();
        } catch (IOException e) {
            if (reader == self) {
                fail();
            }
            return;
        } catch (SecurityException e) {
            fail();
            return;
        }
        try {
            Packet packet;
            while (reader == self && (packet = Packet.readFrom(in)) != null) {
                NetHandler handler = (NetHandler) handlers.get(new Integer(packet.getCommand()));
                if (handler != null) {
                    // The frame loop holds the canvas while screens read what replies change.
                    synchronized (com.sggame.GameCanvas.getInstance()) {
                        handler.onReply(packet);
                    }
                }
            }
        } catch (IOException e) {
        }
        synchronized (this) {
            if (reader == self) {
                disconnect();
            }
        }
    }

    /**
     * Command 0 replies: kind 0 answers the handshake; kind 1 answers the login with the notice
     * mode, the notices, the server names and the account's records on those servers.
     */
    public void onReply(Packet packet) {
        if (packet.getCommand() != 0) {
            readListReply(packet);
            return;
        }
        byte kind = packet.readByte();
        if (kind == 0) {
            waiting = true;
        } else if (kind == 1) {
            mode = packet.readByte();
            String[] notices = new String[packet.readByte()];
            for (int i = 0; i < notices.length; ++i) {
                notices[i] = packet.readString();
            }
            String[] names = new String[packet.readByte()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = packet.readString();
            }
            messages = notices;
            serverNames = names;
            records = new RecordGroup(packet);
            connected = true;
        }
    }

    private void readListReply(Packet packet) {
        switch (packet.getCommand()) {
            case 32:
                for (int n = packet.readShort(); n > 0; --n) {
                    byte type = packet.readByte();
                    int id = packet.readInt();
                    listView.add(new ListItem(type, id, packet.readString()));
                }
                listReady = true;
                break;
            case 546:
                resultType = packet.readByte();
                resultTitle = packet.readString();
                resultText = packet.readString();
                resultReady = true;
                break;
            case 6:
                info = packet.readString();
                infoReady = true;
                break;
            case 5650:
                extraInfo = packet.readString();
                extraInfoReady = true;
                break;
            case 1: case 3: case 5: case 7: case 9: case 11:
                readBankReply(packet);
                break;
            default:
                break;
        }
    }

    // bank (LoanScreen): loan table 1, take a loan 3, the player's loan 5, repay 7, deposit table 9,
    // deposit 11; each reply ends with the player's money, coins and gems
    public volatile boolean loanTableReady;
    public LoanTable loanTable;
    public volatile boolean messageReady;
    public String message;
    public volatile boolean loanRecordReady;
    public LoanRecord loanRecord;
    public volatile boolean statusReady;
    public byte statusCode;
    public String statusMessage;
    public volatile boolean depositTableReady;
    public DepositTable depositTable;
    public volatile boolean depositMessageReady;
    public String depositMessage;

    /** Repays the loan: way 1 with money, 2 with the pledged coins. */
    public final void submit(byte way) {
        Packet p = new Packet(7);
        p.writeByte(way);
        send(p);
    }

    private void readBankReply(Packet p) {
        switch (p.getCommand()) {
            case 1:
                if (p.readByte() == 0) {
                    loanTable = LoanTable.read(p);
                    GameContext.getInstance().getPlayer().read(p);
                    loanTableReady = true;
                } else {
                    message = p.readString();
                    GameContext.getInstance().getPlayer().read(p);
                    messageReady = true;
                }
                break;
            case 3:
                message = p.readString();
                GameContext.getInstance().getPlayer().read(p);
                messageReady = true;
                break;
            case 5:
                loanRecord = LoanRecord.read(p);
                GameContext.getInstance().getPlayer().read(p);
                loanRecordReady = true;
                break;
            case 7:
                statusCode = p.readByte();
                statusMessage = p.readString();
                GameContext.getInstance().getPlayer().read(p);
                statusReady = true;
                break;
            case 9:
                depositTable = DepositTable.read(p);
                GameContext.getInstance().getPlayer().read(p);
                depositTableReady = true;
                break;
            case 11:
                depositMessage = p.readString();
                GameContext.getInstance().getPlayer().read(p);
                depositMessageReady = true;
                break;
            default:
                break;
        }
    }
}
