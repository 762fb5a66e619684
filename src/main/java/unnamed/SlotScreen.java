package unnamed;

/**
 * Set-up of a slot's channel in mode 1 or 2 (command 515): op 0 lists the choices, op 1 applies
 * the picked one; the marked row is the one in use.
 */
public final class SlotScreen extends SocialScreen {
    public static final int COMMAND = 515;
    private final byte slot;
    private final byte setupMode;

    public SlotScreen(byte slot, byte mode) {
        super("频道");
        this.slot = slot;
        this.setupMode = mode;
    }

    protected Packet load() {
        return request((byte) 0, 0);
    }

    protected Packet pick(int index) {
        return request((byte) 1, ids[index]);
    }

    private Packet request(byte op, int id) {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(slot);
        packet.writeByte(setupMode);
        packet.writeByte(op);
        packet.writeInt(id);
        return packet;
    }

    protected String rowText(int index) {
        return values[index] == 1 ? "* " + names[index] : names[index];
    }
}
