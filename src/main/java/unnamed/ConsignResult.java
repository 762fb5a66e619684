package unnamed;

/** The reply to a consignment (command 2). */
public final class ConsignResult extends NetHandler {
    private static ConsignResult instance;

    public volatile boolean ready;
    public byte code;
    public int fee;
    public String message;

    public static ConsignResult getInstance() {
        if (instance == null) {
            instance = new ConsignResult();
        }
        return instance;
    }

    /** byte code; 0: int fee, short item id, byte count taken from the bag; else String message. */
    public void onReply(Packet packet) {
        code = packet.readByte();
        if (code == 0) {
            fee = packet.readInt();
            short id = packet.readShort();
            Dispatcher.getInventory().reduceById(id, packet.readByte());
        } else {
            message = packet.readString();
        }
        ready = true;
    }
}
