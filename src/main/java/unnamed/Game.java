package unnamed;

/** Static access to the connection and the objects that hold the server's replies. */
public final class Game {
    private static boolean connecting;

    public static Connection getConnection() {
        return Connection.getInstance();
    }

    /** The network context that opens the connection: the connection itself. */
    public static Connection getContext() {
        return Connection.getInstance();
    }

    /** Set when a connect attempt failed; GameController.checkConnection clears it. */
    public static boolean isConnecting() {
        return connecting;
    }

    public static void setConnecting(boolean failed) {
        connecting = failed;
    }

    /** The channel session; its handlers for what the server pushes unasked are registered here. */
    public static ServerSession getSession() {
        return ServerSession.getInstance();
    }

    static {
        ServerSession.getInstance();
    }

    /** The reply about another player (character screen of someone else). */
    public static Dialog getDialog() {
        return Dialog.getInstance();
    }

    /** Replies to the character screen's requests: equip, unequip, skill upgrade, rename. */
    public static ActionFlags getActions() {
        return ActionFlags.getInstance();
    }
}
