package unnamed;

/**
 * The request that enters the game on one server (command 100, body: byte server index) and its
 * reply: code 0 with the server code, the character's name and level, or an error code and text.
 */
public final class EnterGameRequest extends NetHandler {
    public static final int COMMAND = 100;
    private static EnterGameRequest instance;

    public volatile boolean ready;
    public byte code;
    public String message;
    public int server;
    public String name;
    public short level;

    public static EnterGameRequest getInstance() {
        if (instance == null) {
            instance = new EnterGameRequest();
        }
        return instance;
    }

    public final void request(int serverIndex) {
        ready = false;
        Packet p = new Packet(COMMAND);
        p.writeByte(serverIndex);
        send(p);
    }

    public void onReply(Packet packet) {
        code = packet.readByte();
        if (code == 0) {
            server = packet.readInt();
            name = packet.readString();
            level = packet.readShort();
            message = null;
        } else {
            message = packet.readString();
        }
        ready = true;
    }
}
