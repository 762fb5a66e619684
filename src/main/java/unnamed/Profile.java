package unnamed;

/** A player's public record: name and level. */
public final class Profile {
    public String name = "";
    public int level = 1;
    /** 0 or 1: the build of a player character's body, which places its effects. */
    public byte bodyType;
    /** Attack bonus percent of the player and the pets that follow it. */
    public int attackBonus;
    /** The bonus percent that replaces attackBonus while a boost runs. */
    public int boostedBonus;
    /** 5 while boosted. */
    public byte state;

    /** The own player's session, which holds the boost. */
    public final GameSession getSession() {
        return GameSession.getInstance();
    }
    /** Profession number, 1-based (0 none). */
    public byte profession;
}
