package unnamed;

import javax.microedition.lcdui.Graphics;

/** A pointing arrow that nudges back and forth: left of a row or right of it. */
public final class Cursor {
    private int tick;

    private int nudge() {
        tick = (tick + 1) % 8;
        return tick < 4 ? 0 : 2;
    }

    /** An arrow pointing left, its tip at (x, y). */
    public final void paintLeft(Graphics g, int x, int y) {
        int d = nudge();
        g.setColor(0xffe040);
        g.fillTriangle(x - d, y, x + 8 - d, y - 6, x + 8 - d, y + 6);
    }

    /** An arrow pointing right, its tip at (x, y). */
    public final void paintRight(Graphics g, int x, int y) {
        int d = nudge();
        g.setColor(0xffe040);
        g.fillTriangle(x + d, y, x - 8 + d, y - 6, x - 8 + d, y + 6);
    }

    private static Cursor instance;

    public static Cursor getInstance() {
        if (instance == null) {
            instance = new Cursor();
        }
        return instance;
    }

    /** Arrows on both sides of a row: pointing right at x, pointing left at x2. */
    public final void draw(Graphics g, int x, int y, int x2) {
        paintRight(g, x - 2, y);
        paintLeft(g, x2 + 2, y);
    }
}
