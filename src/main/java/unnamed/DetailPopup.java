package unnamed;

/**
 * Fetches the details of the player id/name (command 509). Found details also go into the shared
 * MessageBox and the popup ends with outcome 0, so its opener keeps showing them there.
 */
public final class DetailPopup extends SocialPopup {
    public static final int COMMAND = 509;
    private final int id;
    private final String name;

    public DetailPopup(int id, String name) {
        super(name);
        this.id = id;
        this.name = name;
        submit();
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeInt(id);
        packet.writeString(name);
        return packet;
    }

    protected void onReply() {
        if (reply.code == 0) {
            MessageBox.getInstance().show(reply.text);
            closeAction = 0;
        }
        show(reply.text);
    }
}
