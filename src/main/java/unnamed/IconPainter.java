package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Draws cells of one image; each iconTable row is x, y, width, height of a cell. */
public final class IconPainter {
    public Image iconImage;
    public short[][] iconTable;

    public void paintIcon(Graphics g, int x, int y, int index) {
        if (iconImage == null || iconTable == null || index < 0 || index >= iconTable.length) {
            return;
        }
        short[] r = iconTable[index];
        MathUtil.drawImageRegion(g, iconImage, x, y, r[0], r[1], r[2], r[3]);
    }
}
