package unnamed;

/**
 * Moves a contact to another group (command 525): lists the groups, the one in use marked; fire
 * moves the contact there and shows the answer.
 */
public final class SellAction extends SocialScreen {
    public static final int COMMAND = 525;
    private final ListRow row;
    private final byte kind;

    public SellAction(ListRow row, short index, byte kind) {
        super(row.name);
        this.row = row;
        this.kind = kind;
    }

    protected Packet load() {
        return request((byte) 0, 0);
    }

    protected Packet pick(int index) {
        return request((byte) 1, ids[index]);
    }

    private Packet request(byte op, int group) {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(op);
        packet.writeByte(kind);
        packet.writeInt(row.id);
        packet.writeInt(group);
        return packet;
    }

    protected String rowText(int index) {
        return values[index] == 1 ? names[index] + " *" : names[index];
    }

    public void update() {
        super.update();
        if (state == 101 && reply.code == 0 && names.length > 0) {
            for (int i = 0; i < ids.length; ++i) {
                if (values[i] == 1) {
                    row.ownerKey = (byte) ids[i];
                }
            }
        }
    }
}
