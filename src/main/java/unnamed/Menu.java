package unnamed;

import javax.microedition.lcdui.Graphics;

/** The backdrop of a full-screen menu page: background and frame (its title and pager are drawn over it). */
public final class Menu {
    public final void paint(Graphics g) {
        Draw.drawBackground(g, 0);
        Draw.drawFrame(g);
        if (keyBar != null) {
            Draw.drawSoftKeyBar(g, keyBar);
        }
    }

    private SoftKeyBar keyBar;

    /** The soft-key picture drawn above the key hints; no caller passes a second one. */
    public final void setSoftKeyBar(SoftKeyBar bar, SoftKeyBar second) {
        this.keyBar = bar;
    }
}
