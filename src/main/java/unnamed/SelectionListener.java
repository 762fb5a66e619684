package unnamed;

import javax.microedition.lcdui.Graphics;

/** Paints over a list once its rows are drawn (the line under the list). */
public interface SelectionListener {
    void paintOverlay(Graphics g, int x, int y);
}
