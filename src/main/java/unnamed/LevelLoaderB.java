package unnamed;

/** Loads level data table B (resource /data/levelb.txt) at boot. */
public final class LevelLoaderB {
    private static int[][] table = new int[0][];

    private LevelLoaderB() {
    }

    public static void init() {
        table = Loader.readTable("/data/levelb.txt");
    }
}
