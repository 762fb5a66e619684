package unnamed;

/**
 * Canvas size and the view rectangle above the soft-key strip. GameCanvas calls setSize whenever
 * the canvas size is known or changes; every other size field is derived here.
 */
public final class Screen {
    /** Height of the soft-key strip at the bottom, outside the view rectangle. */
    public static final int SOFT_KEY_HEIGHT = 20;

    public static int width = 360;
    public static int height = 320;
    /** The whole canvas. */
    public static final Rect canvas = new Rect(0, 0, 360, 320);
    /** The view area: the canvas minus the soft-key strip. */
    public static final Rect viewport = new Rect(0, 0, 360, 320 - SOFT_KEY_HEIGHT);

    /** Sent with the login packet: 0 is a plain account login. */
    public static int loginType = 0;
    /** Minor version shown on the title screen as "V3." + version + "." + build. */
    public static int version = 1;

    private Screen() {
    }

    public static void setSize(int w, int h) {
        width = w;
        height = h;
        canvas.set(0, 0, w, h);
        viewport.set(0, 0, w, h - SOFT_KEY_HEIGHT);
        Layout.width = w;
        Layout.height = h;
        Layout.screenWidth = w;
        Layout.screenHeight = h;
        Metrics.cellWidth = w / 20;
    }

    /** Screens are identified by their depth in the screen stack; 0 is the title flow. */
    public static int currentScreenId() {
        return ScreenManager.getInstance().getScreenCount();
    }
}
