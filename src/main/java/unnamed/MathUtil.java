package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MathUtil {
    private MathUtil() {
    }

    /** Draws the region (sx, sy, w, h) of img with its top left at x, y. */
    public static void drawImageRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        drawImageRegion(g, img, x, y, sx, sy, w, h, Graphics.TOP | Graphics.LEFT);
    }

    /** The region is cut down to the image's bounds; a missing image draws nothing. */
    public static void drawImageRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h,
            int anchor) {
        if (img == null) {
            return;
        }
        if (sx < 0) {
            w += sx;
            sx = 0;
        }
        if (sy < 0) {
            h += sy;
            sy = 0;
        }
        if (sx + w > img.getWidth()) {
            w = img.getWidth() - sx;
        }
        if (sy + h > img.getHeight()) {
            h = img.getHeight() - sy;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, anchor);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int rgb) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    public static void drawRect(Graphics g, int x, int y, int w, int h, int rgb) {
        g.setColor(rgb);
        g.drawRect(x, y, w, h);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public static void drawString(Graphics g, String text, int x, int y, int rgb) {
        drawString(g, text, x, y, Graphics.TOP | Graphics.LEFT, rgb);
    }

    public static void drawString(Graphics g, String text, int x, int y, int anchor, int rgb) {
        if (text == null) {
            return;
        }
        g.setFont(Metrics.font);
        g.setColor(rgb);
        g.drawString(text, x, y, anchor);
    }

    /** Replaces "{index}" in the template with the value. */
    public static String format(String template, String value, int index) {
        String mark = "{" + index + "}";
        int at = template.indexOf(mark);
        if (at < 0) {
            return template;
        }
        StringBuffer sb = new StringBuffer(template.length() + 16);
        sb.append(template.substring(0, at)).append(value).append(template.substring(at + mark.length()));
        return sb.toString();
    }

    /** percent per cent of value. */
    public static int percentOf(int value, int percent) {
        return value * percent / 100;
    }

    public static int scale(int value, int factor) {
        return value * factor;
    }

    /** The text as the server counts its length: UTF-8 bytes. */
    public static byte[] toBytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
