package unnamed;

/** Loads level data table E (resource /data/levele.txt) at boot. */
public final class LevelLoaderE {
    private static int[][] table = new int[0][];

    private LevelLoaderE() {
    }

    public static void init() {
        table = Loader.readTable("/data/levele.txt");
    }
}
