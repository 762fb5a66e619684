package unnamed;

/** Boot step 4: nothing to load here; the stage data is read when the world loads a stage. */
public final class LevelLoaderF {
    private LevelLoaderF() {
    }

    public static void init() {
    }
}
