package unnamed;

/** Loads level data table D (resource /data/leveld.txt); boot creates it early and runs it later. */
public final class LevelLoaderD {
    private static LevelLoaderD instance;
    private int[][] table;

    public static LevelLoaderD getInstance() {
        if (instance == null) {
            instance = new LevelLoaderD();
        }
        return instance;
    }

    public void run() {
        if (table == null) {
            table = Loader.readTable("/data/leveld.txt");
        }
    }

    public boolean isDone() {
        return table != null;
    }
}
