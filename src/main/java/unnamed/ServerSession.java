package unnamed;

import com.sggame.GameCanvas;

/**
 * The channel session over the one connection (a Connection to its callers, which send through it):
 * it receives the channel messages the server pushes (command 520) into GridScreen's slots, the
 * slot-1 summary (501), and holds the replies of an item link (500) and of start (502).
 */
public final class ServerSession extends Connection {
    public static final int ITEM = 500;
    public static final int SUMMARY = 501;
    public static final int START = 502;
    public static final int SLOT_COMMAND = 516;
    public static final int CHANNEL = 520;

    private static ServerSession instance;

    public volatile boolean hasResult;
    public byte resultType;
    public ResultRecord result;
    public volatile boolean done;
    public byte startCode;
    public String startText = "";
    public final SocialReply summary = new SocialReply();

    private Connection attached;

    public static ServerSession getInstance() {
        if (instance == null) {
            instance = new ServerSession();
        }
        instance.attach();
        return instance;
    }

    /** Registers the handlers of what the server pushes unasked with the current connection. */
    private void attach() {
        Connection connection = Connection.getInstance();
        if (connection != attached) {
            attached = connection;
            connection.register(ITEM, this);
            connection.register(START, this);
            connection.register(CHANNEL, this);
            connection.register(SUMMARY, summary);
            connection.register(Social.COMMAND, Social.getInstance());
            connection.register(5650, connection);
        }
    }

    /** Sends over the one connection, whose handler keeps the packet's command. */
    public void send(Packet packet) {
        Connection.getInstance().send(packet);
    }

    /** Asks what the item link itemId in message messageId points at. */
    public final void requestAction(int messageId, int itemId) {
        Packet packet = new Packet(ITEM);
        packet.writeInt(messageId);
        packet.writeInt(itemId);
        Connection.getInstance().send(packet, this);
    }

    /** Asks the server about TaskAction's target; done is set when it answers. */
    public final void start() {
        Packet packet = new Packet(START);
        packet.writeInt(TaskAction.targetId);
        packet.writeString(TaskAction.targetName);
        Connection.getInstance().send(packet, this);
    }

    public final void sendSlotCommand(byte slot, byte command, byte first, byte second, int value) {
        Packet packet = new Packet(SLOT_COMMAND);
        packet.writeByte(slot);
        packet.writeByte(command);
        packet.writeByte(first);
        packet.writeByte(second);
        packet.writeInt(value);
        Connection.getInstance().send(packet, this);
    }

    public void onReply(Packet packet) {
        switch (packet.getCommand()) {
            case ITEM:
                resultType = packet.readByte();
                result = resultType == 0 ? new ResultRecord(InventoryItem.read(packet)) : null;
                hasResult = true;
                break;
            case START:
                startCode = packet.readByte();
                startText = packet.readString();
                done = true;
                break;
            case CHANNEL:
                receive(packet);
                break;
            default:
                break;
        }
    }

    /** One channel message: slot, type, id, title, markup and hint, wrapped to the grid. */
    private void receive(Packet packet) {
        byte slot = packet.readByte();
        byte type = packet.readByte();
        int id = packet.readInt();
        String title = packet.readString();
        String markup = packet.readString();
        String hint = packet.readString();
        if (slot < 0 || slot > 5) {
            return;
        }
        GameCanvas canvas = GameCanvas.getInstance();
        synchronized (canvas) {
            GridScreen grid = GridScreen.getInstance();
            grid.store(slot, new MenuItem(type, id, title, markup, hint, grid.getGridWidth(), 0xFFFFFF));
        }
    }
}
