package unnamed;

/** Boot step 5: nothing to load here; the stage data is read when the world loads a stage. */
public final class LevelLoaderG {
    private LevelLoaderG() {
    }

    public static void init() {
    }
}
