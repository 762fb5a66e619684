package unnamed;

/** Asks, then sends action kind 0, 1 or 2 on the player id/name (command 508) and shows the answer. */
public final class ActionPopup extends SocialPopup {
    public static final int COMMAND = 508;
    private final byte kind;
    private final int id;
    private final String name;

    public ActionPopup(byte kind, int id, String name) {
        super(name);
        this.kind = kind;
        this.id = id;
        this.name = name;
        ask("对" + name + "执行该操作?");
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(kind);
        packet.writeInt(id);
        packet.writeString(name);
        return packet;
    }
}
