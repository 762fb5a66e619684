package unnamed;

/** Loads level data table F (resource /data/levelf.txt) at boot. */
public final class LevelLoaderF {
    private static int[][] table = new int[0][];

    private LevelLoaderF() {
    }

    public static void init() {
        table = Loader.readTable("/data/levelf.txt");
    }
}
