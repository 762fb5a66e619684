package unnamed;

import javax.microedition.lcdui.Graphics;

/** Paints one row of a list: index is the row, (x, y) its top left. */
public interface ConfirmListener {
    void paintItem(Graphics g, int index, int x, int y);
}
