package unnamed;

/** Loads level data table C (resource /data/levelc.txt) at boot. */
public final class LevelLoaderC {
    private static int[][] table = new int[0][];

    private LevelLoaderC() {
    }

    public static void init() {
        table = Loader.readTable("/data/levelc.txt");
    }
}
