package unnamed;

import javax.microedition.lcdui.Graphics;

/** Paints the header row of a list at (x, y). */
public interface ItemSelectListener {
    void paintHeader(Graphics g, int x, int y);
}
