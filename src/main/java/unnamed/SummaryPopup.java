package unnamed;

/**
 * Shows the slot-1 summary: the answer (command 501) to the request that opening slot 1's menu
 * sends (command 0: byte 0, int 48).
 */
public final class SummaryPopup extends SocialPopup {

    public SummaryPopup() {
        super("概况");
        reply = ServerSession.getInstance().summary;
        step = WAIT;
    }

    protected Packet request() {
        Packet packet = new Packet();
        packet.writeByte(0);
        packet.writeInt(48);
        return packet;
    }
}
