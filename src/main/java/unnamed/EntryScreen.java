package unnamed;

/** The rooms slot 3 can enter (command 514): op 0 lists them, op 1 enters the picked one. */
public final class EntryScreen extends SocialScreen {
    public static final int COMMAND = 514;

    public EntryScreen() {
        super("进入");
    }

    protected Packet load() {
        return request((byte) 0, 0);
    }

    protected Packet pick(int index) {
        return request((byte) 1, ids[index]);
    }

    private static Packet request(byte op, int id) {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(op);
        packet.writeInt(id);
        return packet;
    }
}
