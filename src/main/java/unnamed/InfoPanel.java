package unnamed;

import javax.microedition.lcdui.Graphics;

/** Rows of item lists that show a price beside the item. */
public final class InfoPanel {

    /** The name in its colour at (x, y), then label and fee in currency 0 gold or 1 coins on the line below. */
    public static void paintFee(Graphics g, String name, String label, byte currency, int fee, int x, int y,
            int color) {
        MathUtil.drawString(g, name, x, y + 2, Graphics.TOP | Graphics.LEFT, color);
        StringBuffer sb = new StringBuffer(label).append(fee).append(currency == 1 ? "元宝" : "金");
        MathUtil.drawString(g, sb.toString(), x + 8, y + 2 + Metrics.lineHeight, Graphics.TOP | Graphics.LEFT,
                0xffe040);
    }
}
