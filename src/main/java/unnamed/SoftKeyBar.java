package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** One picture cut from a sheet: the image and the region (bounds) it occupies there. */
public final class SoftKeyBar {
    public Image image;
    public Rect bounds;

    /** Cell number cell of a sheet of Gfx.SPRITE_CELL-square cells. */
    public SoftKeyBar(Image image, int cell) {
        this.image = image;
        int columns = image == null ? 1 : Math.max(1, image.getWidth() / Gfx.SPRITE_CELL);
        this.bounds = new Rect(cell % columns * Gfx.SPRITE_CELL, cell / columns * Gfx.SPRITE_CELL,
                Gfx.SPRITE_CELL, Gfx.SPRITE_CELL);
    }

    /** Region number index of the painter's table, over the painter's image. */
    public SoftKeyBar(IconPainter painter, int index) {
        this.image = painter.iconImage;
        short[] r = painter.iconTable[index];
        this.bounds = new Rect(r[0], r[1], r[2], r[3]);
    }

    public int getWidth() {
        return bounds.width;
    }

    public int getHeight() {
        return bounds.height;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        MathUtil.drawImageRegion(g, image, x, y, bounds.x, bounds.y, bounds.width, bounds.height, anchor);
    }

    /** Image and bounds are set by the caller. */
    public SoftKeyBar() {
    }
}
