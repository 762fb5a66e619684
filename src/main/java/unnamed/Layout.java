package unnamed;

public final class Layout {
    public static int width = 360;
    public static int height = 320;
    public static int screenWidth = 360;
    public static int screenHeight = 320;

    /** Whether the channel lists offer the details entries for other players. */
    public static boolean detailsEnabled = true;
    public static String headerFirst = "";
    public static String headerSecond = "";

    // Tab-title markers: Draw.setTitles splits its text at these characters, one title per tab.
    public static final char statsTabIcon = '\u0001';
    public static final char equipTabIcon = '\u0002';
    public static final char skillTabIcon = '\u0003';

    private Layout() {
    }

    /** Centre x of a text line under a list. */
    public static int textX = 180;
    public static String upKeyText = "上";
    public static String downKeyText = "下";
    /** Names of the keys, put before what they do in key hints. */
    public static String selectKeyText = "中间键";
    public static String backKeyText = "右软键";
    public static String menuKeyText = "左软键";

    // tasks: loading-text markers, key labels of the bank and colour editor, page areas
    public static String markStart = "";
    public static String markHighlight = "";
    public static String markNormal = "";
    public static String markEnd = "";
    public static String keyOk = "左软键";
    public static String keyOr = "中间键";
    public static String keyExit = "右软键";
    public static String keyFix = "#键";
    public static String keyBack = "左键";
    public static String keyNav = "方向键";
    public static String keyAlt = "下键";
    public static String pageKeyText = "左右键";
    public static int centerX = 180;
    public static final Rect viewArea = new Rect(0, 0, 360, 320);
    public static final Rect panel = new Rect(0, 0, 360, 320);
}
