/*
 * Draws a one-line label on a translucent black box sized to the text (width plus 10, font height
 * plus 4), centred on x with its top at y. The box is pushed back inside the screen before
 * drawing, then filled one pixel row at a time with drawRGB and alpha processing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** One line of text in a translucent black box, centred on x below y, kept on the screen. */
public final class Tooltip {
    private final String text;
    private final int x;
    private final int y;
    private final int rgb;
    private final int alpha;

    public Tooltip(String text, int x, int y, int rgb, int alpha) {
        this.text = text == null ? "" : text;
        this.x = x;
        this.y = y;
        this.rgb = rgb;
        this.alpha = alpha;
    }

    public final void paint(Graphics g) {
        Font font = Metrics.font;
        int width = font.stringWidth(text) + 10;
        int height = font.getHeight() + 4;
        int left = x - width / 2;
        // The right edge is checked first, so a box wider than the screen still ends up at left 0.
        if (left + width > Layout.screenWidth) {
            left = Layout.screenWidth - width;
        }
        if (left < 0) {
            left = 0;
        }
        int top = y + height > Layout.screenHeight ? Layout.screenHeight - height : y;
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        int[] row = new int[width];
        // Only the alpha byte is set, so the fill is black at that opacity; 0x1c0 becomes 0xc0
        // after masking.
        int argb = (alpha & 0xff) << 24;
        for (int i = 0; i < width; ++i) {
            row[i] = argb;
        }
        for (int j = 0; j < height; ++j) {
            // The same one-row buffer is drawn once per pixel row of the box.
            g.drawRGB(row, 0, width, left, top + j, width, 1, true);
        }
        g.setFont(font);
        g.setColor(rgb);
        g.drawString(text, left + 5, top + 2, Graphics.TOP | Graphics.LEFT);
    }
}
