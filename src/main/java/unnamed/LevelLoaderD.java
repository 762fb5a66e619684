package unnamed;

/** Boot creates it at step 4 and runs it at step 12 unless done; it has nothing to load. */
public final class LevelLoaderD {
    private static LevelLoaderD instance;

    public static LevelLoaderD getInstance() {
        if (instance == null) {
            instance = new LevelLoaderD();
        }
        return instance;
    }

    public void run() {
    }

    public boolean isDone() {
        return true;
    }
}
