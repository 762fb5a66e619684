package unnamed;

/**
 * The party's settings (leader only): loads them (command 506, op 0), fire on one switches it
 * (op 1) and shows the settings as the server then has them.
 */
public final class SettingsPopup extends SocialPopup {
    public static final int COMMAND = 506;
    private byte op;
    private byte index;

    public SettingsPopup() {
        super("队伍设置");
        submit();
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(op);
        packet.writeByte(index);
        return packet;
    }

    protected void onPick(int row) {
        op = 1;
        index = (byte) row;
        submit();
        selected = row;
    }

    protected String rowText(int row) {
        return reply.names[row] + (reply.values[row] == 1 ? " [开]" : " [关]");
    }
}
