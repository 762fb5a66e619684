package unnamed;

/**
 * Text entry for a message on channel kind, to the player id/name or, with id 0 and no name, to
 * the whole channel (command 504). The server echoes a sent message into the channel; a sent
 * message closes the popup with outcome 0.
 */
public final class ComposePopup extends SocialPopup {
    public static final int COMMAND = 504;
    private final int id;
    private final byte kind;
    private final String name;

    public ComposePopup(int id, byte kind, String name) {
        super(name == null ? "发言" : "对" + name + "说");
        this.id = id;
        this.kind = kind;
        this.name = name;
        input(title);
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(kind);
        packet.writeInt(id);
        packet.writeString(name);
        packet.writeString(input);
        return packet;
    }

    protected void onReply() {
        closeAction = reply.code == 0 ? (byte) 0 : (byte) 1;
        show(reply.text);
    }
}
