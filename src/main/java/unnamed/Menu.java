package unnamed;

import javax.microedition.lcdui.Graphics;

/** The backdrop of a full-screen menu page: background and frame (its title and pager are drawn over it). */
public final class Menu {
    public final void paint(Graphics g) {
        Draw.drawBackground(g, 0);
        Draw.drawFrame(g);
        if (leftBar != null) {
            leftBar.draw(g, 4, Screen.height - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightBar != null) {
            rightBar.draw(g, Screen.width - 4, Screen.height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    private SoftKeyBar leftBar;
    private SoftKeyBar rightBar;

    /** The soft-key labels drawn under the page; null leaves a side empty. */
    public final void setSoftKeyBar(SoftKeyBar left, SoftKeyBar right) {
        this.leftBar = left;
        this.rightBar = right;
    }
}
