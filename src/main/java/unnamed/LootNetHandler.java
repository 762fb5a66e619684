package unnamed;

/** The reply to a loot item's preview (command 100): what opening it gives. */
public final class LootNetHandler extends NetHandler {
    private static LootNetHandler instance;

    public volatile boolean openDone;
    public byte openResult;
    public String openMessage;
    public ShopEntry reward;

    public static LootNetHandler getInstance() {
        if (instance == null) {
            instance = new LootNetHandler();
        }
        return instance;
    }

    /** byte result; 0: a ShopEntry record; else String message. */
    public void onReply(Packet packet) {
        openResult = packet.readByte();
        if (openResult == 0) {
            reward = ShopEntry.read(packet);
        } else {
            openMessage = packet.readString();
        }
        openDone = true;
    }
}
