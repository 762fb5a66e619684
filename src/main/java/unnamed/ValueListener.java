package unnamed;

import javax.microedition.lcdui.Graphics;

/** Paints the parts of a ColorPicker: its backdrop, the selection mark and each swatch cell. */
public interface ValueListener {
    void paintBackdrop(Graphics g, boolean transparent, int x, int y, int appearance);

    void paintSelection(Graphics g, int index, int x, int y);

    void paintColorSwatch(Graphics g, int index, int x, int y);
}
