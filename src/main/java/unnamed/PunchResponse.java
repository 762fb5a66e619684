package unnamed;

/** The reply to a socket request (command 5120). */
public final class PunchResponse extends NetHandler {
    private static PunchResponse instance;

    public volatile boolean ready;
    public byte code;
    public String message;
    public InventoryItem item;

    public static PunchResponse getInstance() {
        if (instance == null) {
            instance = new PunchResponse();
        }
        return instance;
    }

    /** byte code, String message, and the socketed item when code is 0. */
    public void onReply(Packet packet) {
        code = packet.readByte();
        message = packet.readString();
        if (code == 0) {
            item = InventoryItem.read(packet);
        }
        ready = true;
    }
}
