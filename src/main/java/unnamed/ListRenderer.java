package unnamed;

import javax.microedition.lcdui.Graphics;

/** Draws one entry of a ListView. */
public interface ListRenderer {
    void drawListItem(Graphics g, int x, int y, boolean selected, ListItem item);
}
