package unnamed;

import javax.microedition.lcdui.Graphics;

/** A text panel drawn right of an info bar, its left edge at x. */
public final class InfoPanelView {
    public String text = "";

    public final void draw(Graphics g, int x) {
        MathUtil.setTextColor(g);
        g.drawString(text, x, Layout.viewArea.height - 63, Graphics.TOP | Graphics.LEFT);
    }
}
