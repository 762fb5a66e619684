package unnamed;

/** The own player's guild: c its name, d its id (-1 when the player has none). */
public final class GuildInfo {
    private static GuildInfo instance;

    public String c = "";
    public int d = -1;

    public static GuildInfo getInstance() {
        if (instance == null) {
            instance = new GuildInfo();
        }
        return instance;
    }
}
