package unnamed;

/**
 * Base of every object that sends requests and holds their replies. The connection hands each
 * reply to the handler that sent the request of that command; onReply reads the reply's fields
 * and sets the ready flag last, and the calling screen polls that flag.
 */
public class NetHandler {

    public void send(Packet packet) {
        Connection.getInstance().send(packet, this);
    }

    /** Reads a reply to one of this handler's requests. Runs on the connection's reader thread. */
    public void onReply(Packet packet) {
    }
}
