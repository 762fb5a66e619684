package unnamed;

/** Shows the server's information on channel kind (id 0) or on the player id (command 505). */
public final class InfoPopup extends SocialPopup {
    public static final int COMMAND = 505;
    private final int id;
    private final byte kind;

    public InfoPopup(int id, byte kind) {
        super("信息");
        this.id = id;
        this.kind = kind;
        submit();
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(kind);
        packet.writeInt(id);
        return packet;
    }
}
