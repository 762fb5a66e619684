package unnamed;

/** Loads level data table A (resource /data/levela.txt) at boot. */
public final class LevelLoaderA {
    private static int[][] table = new int[0][];

    private LevelLoaderA() {
    }

    public static void init() {
        table = Loader.readTable("/data/levela.txt");
    }
}
