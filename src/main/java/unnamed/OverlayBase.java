package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bar drawn over a page that lists items: the info bar, then the subclass's overlay right of
 * the list. visible shows or hides the overlay.
 */
public abstract class OverlayBase {
    protected final Inventory items;
    public boolean visible;

    protected OverlayBase(Inventory items, boolean visible) {
        this.items = items;
        this.visible = visible;
    }

    public void paint(Graphics g, int left, int top, int right) {
        drawInfoBar(g);
        drawOverlay(g, left, top, right);
    }

    public abstract void drawOverlay(Graphics g, int left, int top, int right);

    protected abstract void drawInfoBar(Graphics g);
}
