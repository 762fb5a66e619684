package unnamed;

import javax.microedition.lcdui.Graphics;

/** The backdrop of a full-screen menu page: background and frame (its title and pager are drawn over it). */
public final class Menu {
    public final void paint(Graphics g) {
        Draw.drawBackground(g, 0);
        Draw.drawFrame(g);
    }

    private SoftKeyBar leftBar;
    private SoftKeyBar rightBar;

    /** The soft-key labels drawn under the page; null leaves a side empty. */
    public final void setSoftKeyBar(SoftKeyBar left, SoftKeyBar right) {
        this.leftBar = left;
        this.rightBar = right;
    }
}
