package unnamed;

/** Opens the activity pages. */
public final class Navigator {
    public static void show(ActivityScreen screen) {
        ScreenManager.getInstance().openScreen(screen);
    }
}
