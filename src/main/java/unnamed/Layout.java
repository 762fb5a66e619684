package unnamed;

public final class Layout {
    public static int width = 360;
    public static int height = 320;
    public static int screenWidth = 360;
    public static int screenHeight = 320;

    /** Whether the channel lists offer the details entries for other players. */
    public static boolean detailsEnabled = true;
    public static String headerFirst = "消息";
    public static String headerSecond = "频道";

    // Tab-title markers: Draw.setTitles splits its text at these characters, one title per tab.
    public static final char statsTabIcon = '\u0001';
    public static final char equipTabIcon = '\u0002';
    public static final char skillTabIcon = '\u0003';

    private Layout() {
    }
}
