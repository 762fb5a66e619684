package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {
    private Painter() {
    }

    /** Draws a region at x, y (top left) showing only the part inside both clips. */
    public static void drawRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h,
            int clipX, int clipY, int clipW, int clipH) {
        int ox = g.getClipX();
        int oy = g.getClipY();
        int ow = g.getClipWidth();
        int oh = g.getClipHeight();
        g.clipRect(clipX, clipY, clipW, clipH);
        MathUtil.drawImageRegion(g, img, x, y, sx, sy, w, h);
        g.setClip(ox, oy, ow, oh);
    }

    /** template with {0}, {1}... replaced by the values. */
    public static String format(String template, int[] values) {
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = String.valueOf(values[i]);
        }
        return MathUtil.format(template, texts);
    }
}
