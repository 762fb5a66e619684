package unnamed;

/** File-name suffixes appended to IconSprite names; values[0] selects the small icon. */
public final class Suffixes {
    public static final String[] values = { "_s" };

    private Suffixes() {
    }
}
