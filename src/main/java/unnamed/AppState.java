package unnamed;

/**
 * The screen the application is asked to show next (pendingScreen, with pendingSub its sub page,
 * -1 none) and the one it shows. A request takes effect at flush, after the frame is painted.
 */
public final class AppState {
    public static byte pendingScreen = -1;
    public static byte pendingSub = -1;
    private static byte screen = -1;
    private static byte sub = -1;

    private AppState() {
    }

    public static void reset() {
        pendingScreen = -1;
        pendingSub = -1;
        screen = -1;
        sub = -1;
    }

    public static void flush() {
        if (pendingScreen >= 0) {
            screen = pendingScreen;
            sub = pendingSub;
            pendingScreen = -1;
            pendingSub = -1;
        }
    }
}
