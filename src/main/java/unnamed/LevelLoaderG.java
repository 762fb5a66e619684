package unnamed;

/** Loads level data table G (resource /data/levelg.txt) at boot. */
public final class LevelLoaderG {
    private static int[][] table = new int[0][];

    private LevelLoaderG() {
    }

    public static void init() {
        table = Loader.readTable("/data/levelg.txt");
    }
}
