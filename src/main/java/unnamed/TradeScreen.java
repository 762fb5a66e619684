package unnamed;

/** The trade offers (command 526): fire on an offer takes it and shows the answer. */
public final class TradeScreen extends SocialScreen {
    public static final int COMMAND = 526;

    private TradeScreen() {
        super("交易");
    }

    /** A fresh screen over the one opening it. */
    public static TradeScreen getInstance() {
        return new TradeScreen();
    }

    protected Packet load() {
        return request((byte) 0, 0);
    }

    protected Packet pick(int index) {
        return request((byte) 1, ids[index]);
    }

    private Packet request(byte op, int id) {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(op);
        packet.writeInt(id);
        return packet;
    }

    public void exit() {
        Hud.openedFromList = false;
        super.exit();
    }
}
