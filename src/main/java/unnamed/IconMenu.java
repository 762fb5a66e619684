package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of icon entries the HUD shows: left and right (or up and down) move, fire or the left
 * soft key pick (answers the entry's index), other keys answer -1.
 */
public final class IconMenu {
    private final byte[] icons;
    private final int count;
    private int selected;
    private boolean visible;

    public IconMenu(byte[] icons, int count) {
        this.icons = icons;
        this.count = count;
    }

    public final void reset() {
        selected = 0;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final int getSelected() {
        return selected;
    }

    public final byte handleKey(int key) {
        if (key == 0 || key == 3) {
            selected = selected > 0 ? selected - 1 : count - 1;
        } else if (key == 2 || key == 1) {
            selected = selected < count - 1 ? selected + 1 : 0;
        } else if (key == 5 || key == 21) {
            return (byte) selected;
        }
        return -1;
    }

    /** The icons in a row at the bottom of the screen; a negative id is drawn as a framed box. */
    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        int size = 28;
        int x = (Screen.width - count * (size + 6)) / 2;
        int y = Screen.height - size - 24;
        g.setClip(0, 0, Screen.width, Screen.height);
        for (int i = 0; i < count; ++i) {
            int cx = x + i * (size + 6);
            MathUtil.fillRect(g, cx, y, size, size, i == selected ? 0x6e5c78 : 0x31203c);
            if (icons[i] >= 0) {
                Gfx.drawIcon(g, icons[i], cx + 8, y + 8);
            }
            if (i == selected) {
                Gfx.drawHighlight(g, cx, y, size, size);
            }
        }
    }
}
