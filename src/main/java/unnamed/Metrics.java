package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

public final class Metrics {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static int fontHeight = font.getHeight();
    public static int lineHeight = fontHeight + 2;
    /** Width of one Chinese character, the widest glyph. */
    public static int charWidth = font.charWidth('\u4e2d');
    /** Width of one tab cell: the tab bars give each tab three cells. */
    public static int cellWidth = 18;

    private static final Random random = new Random();

    private Metrics() {
    }

    public static int stringWidth(String s, Font f) {
        return s == null ? 0 : f.stringWidth(s);
    }

    /** Number of characters the value takes when drawn, the minus sign included. */
    public static int digitCount(int value) {
        int n = value < 0 ? 2 : 1;
        value = Math.abs(value / 10);
        while (value > 0) {
            value /= 10;
            n++;
        }
        return n;
    }

    /** 0 to n - 1. */
    public static int nextInt(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /** low to high, both included. */
    public static int randomBetween(int low, int high) {
        if (high <= low) {
            return low;
        }
        return low + random.nextInt(high - low + 1);
    }
}
