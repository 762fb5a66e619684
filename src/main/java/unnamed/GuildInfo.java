package unnamed;

/** The own player's guild: its name and id (-1 when the player has none). */
public final class GuildInfo {
    private static GuildInfo instance;

    public String name = "";
    public int id = -1;

    public static GuildInfo getInstance() {
        if (instance == null) {
            instance = new GuildInfo();
        }
        return instance;
    }
}
