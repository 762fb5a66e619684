package unnamed;

/** A player's public record: name and level. */
public final class Profile {
    public String name = "";
    public int level = 1;
}
