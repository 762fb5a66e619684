/*
 * Builds the channel-setting requests for command 512, each an op byte followed by an index byte.
 * Each row is shown as the channel name followed by an on or off tag.
 */
package unnamed;

/** Which channels the player receives (command 512): op 0 loads, op 1 switches the picked one. */
public final class OptionScreen extends SocialScreen {
    public static final int COMMAND = 512;

    public OptionScreen() {
        super("频道设置");
    }

    protected Packet load() {
        return request((byte) 0, 0);
    }

    protected Packet pick(int index) {
        return request((byte) 1, index);
    }

    private static Packet request(byte op, int index) {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(op);
        packet.writeByte(index);
        return packet;
    }

    protected String rowText(int index) {
        // A value of 1 shows as on; any other value shows as off.
        return names[index] + (values[index] == 1 ? " [开]" : " [关]");
    }
}
