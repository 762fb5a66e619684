package unnamed;

/**
 * The player's party as the server last pushed it (command 510): the player's role in it (4 =
 * leader, who may change its settings), whether it is active, and its members. ServerSession
 * registers it with the connection.
 */
public final class Social extends NetHandler {
    public static final int COMMAND = 510;
    public static byte mode;
    private static Social instance;
    private volatile boolean active;
    private int[] memberIds = new int[0];
    private String[] memberNames = new String[0];

    public static Social getInstance() {
        if (instance == null) {
            instance = new Social();
        }
        return instance;
    }

    public final int count() {
        return memberIds.length;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean inParty() {
        return memberIds.length > 0;
    }

    /** The member's name, or null when id is not in the party. */
    public final String findMember(int id) {
        int[] ids = memberIds;
        String[] names = memberNames;
        for (int i = 0; i < ids.length && i < names.length; ++i) {
            if (ids[i] == id) {
                return names[i];
            }
        }
        return null;
    }

    public void onReply(Packet packet) {
        byte role = packet.readByte();
        boolean on = packet.readBoolean();
        int n = packet.readShort();
        int[] ids = new int[n];
        String[] names = new String[n];
        for (int i = 0; i < n; ++i) {
            ids[i] = packet.readInt();
            names[i] = packet.readString();
            packet.readByte();
        }
        memberNames = names;
        memberIds = ids;
        mode = role;
        active = on;
    }
}
