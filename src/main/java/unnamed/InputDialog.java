package unnamed;

/** The reply to an item-menu action (ItemActionPanel): a message to show. */
public final class InputDialog extends NetHandler {
    public static final int CMD_ITEM_ACTION = 301;

    private static InputDialog instance;

    public volatile boolean done;
    public String message;

    public static InputDialog getInstance() {
        if (instance == null) {
            instance = new InputDialog();
        }
        return instance;
    }

    /** String message, then the changed item when the action changed it (byte 1 and the record). */
    public void onReply(Packet packet) {
        if (packet.getCommand() == APPLY_COLOR || packet.getCommand() == SAVE_COLOR) {
            readColorReply(packet);
            return;
        }
        message = packet.readString();
        if (packet.readByte() == 1) {
            InventoryItem item = InventoryItem.read(packet);
            Dispatcher.getInstance().replaceItem(item.info.getId(), item);
        }
        done = true;
    }

    // colour editor: apply a colour (37), save a custom slot (38 with flag 1)
    public static final int APPLY_COLOR = 37;
    public static final int SAVE_COLOR = 38;
    /** The save's outcome: 0 saved; -1 until a reply says otherwise. */
    public int result = -1;

    /** Makes rgb the player's current colour; the reply's message is "" when it was applied. */
    public final void requestColor(int rgb) {
        Packet p = new Packet(APPLY_COLOR);
        p.writeInt(rgb);
        send(p);
    }

    /** Apply: the message. Save: byte result, then the message. */
    private void readColorReply(Packet p) {
        if (p.getCommand() == SAVE_COLOR) {
            result = p.readByte();
        }
        message = p.readString();
        done = true;
    }
}
