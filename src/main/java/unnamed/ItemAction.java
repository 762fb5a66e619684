package unnamed;

/** Kind 0 asks the person for a trade, kind 1 gives the person gold (an amount entered); command 523. */
public final class ItemAction extends SocialPopup {
    public static final int COMMAND = 523;
    private final byte kind;
    private final int id;
    private final String name;

    public ItemAction(byte kind, int id, String name) {
        super(name);
        this.kind = kind;
        this.id = id;
        this.name = name;
        if (kind == 1) {
            input("赠送给" + name + "的金币");
        } else {
            ask("与" + name + "交易?");
        }
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(kind);
        packet.writeInt(id);
        packet.writeString(name);
        packet.writeString(input == null ? "" : input);
        return packet;
    }
}
