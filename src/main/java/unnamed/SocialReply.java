package unnamed;

/**
 * Reply holder of the social requests (protocol-social.md): a result code (0 done), a text to
 * show, then rows of id, name and value.
 */
public final class SocialReply extends NetHandler {
    public volatile boolean ready;
    public byte code;
    public String text = "";
    public int[] ids = new int[0];
    public String[] names = new String[0];
    public byte[] values = new byte[0];

    public void send(Packet packet) {
        ready = false;
        super.send(packet);
    }

    public void onReply(Packet packet) {
        code = packet.readByte();
        text = packet.readString();
        int count = packet.readShort();
        int[] rowIds = new int[count];
        String[] rowNames = new String[count];
        byte[] rowValues = new byte[count];
        for (int i = 0; i < count; ++i) {
            rowIds[i] = packet.readInt();
            rowNames[i] = packet.readString();
            rowValues[i] = packet.readByte();
        }
        ids = rowIds;
        names = rowNames;
        values = rowValues;
        // A trade answer ends with the item bought, if any, which the bag takes.
        if (packet.getCommand() == TradeScreen.COMMAND && packet.readByte() == 1) {
            Dispatcher.getInventory().add(InventoryItem.read(packet));
        }
        ready = true;
    }
}
