package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The in-game base screen: the world with its units, under every in-game screen opened from it.
 * The left soft key opens the in-game menu, whose entries each open one in-game screen.
 */
public final class MainCanvas extends BaseScreen {
    private static MainCanvas instance;
    private final Vector labels = new Vector();
    private final Vector ids = new Vector();
    private boolean menuOpen;
    private int cursor;
    private int top;

    public static MainCanvas getInstance() {
        if (instance == null) {
            instance = new MainCanvas();
        }
        return instance;
    }

    private MainCanvas() {
        buildMenu();
    }

    /** The menu's entries, grouped by area; each id is opened by openEntry. */
    private void buildMenu() {
        // world entries
        // item entries
        // character entries
        // social entries
        // task entries
        // battle entries
    }

    private void addEntry(String label, int id) {
        labels.addElement(label);
        ids.addElement(new Integer(id));
    }

    /** Opens the screen of menu entry id. */
    public final void openEntry(int id) {
        switch (id) {
            // world cases
            // item cases
            // character cases
            // social cases
            // task cases
            // battle cases
            default:
                break;
        }
    }

    public final int getMenuSize() {
        return labels.size();
    }

    public final boolean isMenuOpen() {
        return menuOpen;
    }

    public void update() {
        World.getInstance().update();
    }

    public void paint(Graphics g) {
        World.getInstance().paint(g);
        if (menuOpen) {
            paintMenu(g);
        }
    }

    private void paintMenu(Graphics g) {
        Font font = Metrics.font;
        int rowHeight = font.getHeight() + 6;
        int rows = Math.min(labels.size(), (Screen.height - 40) / rowHeight);
        int width = 160;
        int x = Screen.width - width - 10;
        int y = 10;
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x1a2a3a);
        g.fillRect(x, y, width, rows * rowHeight + 4);
        g.setColor(0xc0b8ac);
        g.drawRect(x, y, width - 1, rows * rowHeight + 3);
        g.setFont(font);
        for (int i = 0; i < rows; ++i) {
            int row = top + i;
            int rowY = y + 2 + i * rowHeight;
            if (row == cursor) {
                g.setColor(0x3a5a8a);
                g.fillRect(x + 2, rowY, width - 4, rowHeight);
            }
            g.setColor(row == cursor ? 0xffff00 : 0xffffff);
            g.drawString((String) labels.elementAt(row), x + 8, rowY + 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void onKey(int key) {
        if (!menuOpen) {
            if (key == 21 && !labels.isEmpty()) {
                menuOpen = true;
            } else {
                World.getInstance().handleKey(key);
            }
            return;
        }
        int rows = Math.min(labels.size(), (Screen.height - 40) / (Metrics.font.getHeight() + 6));
        if (key == 3) {
            cursor = cursor == 0 ? labels.size() - 1 : cursor - 1;
        } else if (key == 1) {
            cursor = cursor == labels.size() - 1 ? 0 : cursor + 1;
        } else if (key == 5 || key == 21) {
            menuOpen = false;
            openEntry(((Integer) ids.elementAt(cursor)).intValue());
        } else if (key == 22) {
            menuOpen = false;
        }
        if (cursor < top) {
            top = cursor;
        } else if (cursor >= top + rows) {
            top = cursor - rows + 1;
        }
    }
}
