package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Option menu: numbered rows in a box. The digit key of a row picks it; with the cursor on, up,
 * down and fire or the left soft key pick too. A disabled row is greyed and cannot be picked.
 */
public final class DialogManager extends Popup {
    private static DialogManager instance;

    private String[] labels = new String[0];
    private boolean[] enabled = new boolean[0];
    private int x;
    private int y;
    private int width;
    private int rowHeight;
    private int cursor;
    private boolean cursorShown;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /** Opens centred, every row enabled. */
    public final void open(String[] labels) {
        open(labels, -1, -1);
    }

    /** Opens with every row enabled and the cursor on; x and y -1 centre the box. */
    public final void open(String[] labels, int x, int y) {
        boolean[] all = new boolean[labels.length];
        for (int i = 0; i < all.length; ++i) {
            all[i] = true;
        }
        open(labels, all, x, y, true);
    }

    /** With cursorShown false only the digit keys pick a row, as on a row of soft buttons. */
    public final void open(String[] labels, boolean[] enabled, int x, int y, boolean cursorShown) {
        this.labels = labels;
        this.enabled = enabled;
        this.cursorShown = cursorShown;
        this.cursor = 0;
        while (cursor < labels.length - 1 && !isEnabled(cursor)) {
            ++cursor;
        }
        Font font = Metrics.font;
        rowHeight = font.getHeight() + 10;
        int widest = 0;
        for (int i = 0; i < labels.length; ++i) {
            int w = font.stringWidth(rowText(i));
            if (w > widest) {
                widest = w;
            }
        }
        width = widest + 2 * font.charWidth('M');
        int height = labels.length * rowHeight;
        this.x = x < 0 ? (Layout.screenWidth - width) / 2 : Math.min(x, Layout.screenWidth - width);
        this.y = y < 0 ? (Layout.screenHeight - height) / 2 : Math.max(0, Math.min(y, Layout.screenHeight - height));
    }

    private boolean isEnabled(int row) {
        return row < enabled.length ? enabled[row] : true;
    }

    private String rowText(int row) {
        return new StringBuffer().append(row + 1).append('.').append(labels[row]).toString();
    }

    public final KeyResult handleKey(int key) {
        int raw = EventQueue.getKeyCode();
        if (raw >= 49 && raw < 49 + labels.length && raw <= 57) {
            int row = raw - 49;
            if (isEnabled(row)) {
                cursor = row;
                return result.set(0, row);
            }
            return result.set(2, cursor);
        }
        if (key == 22) {
            return result.set(1, cursor);
        }
        if (cursorShown && labels.length > 0) {
            if (key == 3) {
                cursor = cursor == 0 ? labels.length - 1 : cursor - 1;
            } else if (key == 1) {
                cursor = cursor == labels.length - 1 ? 0 : cursor + 1;
            } else if ((key == 5 || key == 21) && isEnabled(cursor)) {
                return result.set(0, cursor);
            }
        }
        return result.set(2, cursor);
    }

    public final void paint(Graphics g) {
        if (labels.length == 0) {
            return;
        }
        int height = labels.length * rowHeight;
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        g.setColor(0x1a2a3a);
        g.fillRect(x, y, width, height);
        g.setColor(0xc0b8ac);
        g.drawRect(x, y, width - 1, height - 1);
        Font font = Metrics.font;
        g.setFont(font);
        int pad = font.charWidth('M');
        for (int i = 0; i < labels.length; ++i) {
            int top = y + i * rowHeight;
            if (cursorShown && i == cursor) {
                g.setColor(0x51392c);
                g.fillRect(x + 2, top + 2, width - 4, rowHeight - 4);
            }
            g.setColor(!isEnabled(i) ? 0x808080 : (cursorShown && i == cursor ? 0xfdc363 : 0xffffff));
            g.drawString(rowText(i), x + pad, top + 5, Graphics.TOP | Graphics.LEFT);
        }
    }

    private static DialogManager subMenu;

    /** A second menu, open at the same time as the first (a sub-menu of it). */
    public static DialogManager getSubMenu() {
        if (subMenu == null) {
            subMenu = new DialogManager();
        }
        return subMenu;
    }
}
