/*
 * Holds ListItem entries in a Vector with a selected index and a first visible row. It either
 * hands each visible entry to a ListRenderer or, when a ConfirmListener is set, paints the rows
 * itself and lets the listener draw each one by index. handleKey moves the selection and scroll
 * window together and always returns the same KeyResult object, so a caller must read it before
 * the next key. Adding, removing, clearing and painting synchronize on the view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A scrolling list of entries, each drawn by the renderer: up and down move the selection, fire
 * or the left soft key answer 0, the right soft key answers 1. scrollX is the marquee offset of
 * the selected entry, kept by the renderer.
 */
public final class ListView {
    private static final int LEFT = 10;
    private static final int TOP = 30;

    public int scrollX;
    private final int itemHeight;
    private final Vector items = new Vector();
    /**
     * The single object every handleKey call returns; each call overwrites its fields.
     */
    private final KeyResult result = new KeyResult();
    private ListRenderer renderer;
    private int selected;
    /**
     * Index of the top visible row; handleKey and removeItem keep selected within first to first +
     * visibleRows() - 1.
     */
    private int first;

    public ListView(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setRenderer(ListRenderer renderer) {
        this.renderer = renderer;
    }

    public synchronized void add(ListItem item) {
        items.addElement(item);
    }

    public synchronized void clear() {
        items.removeAllElements();
        selected = 0;
        first = 0;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int size() {
        return items.size();
    }

    public ListItem getSelected() {
        return items.isEmpty() ? null : (ListItem) items.elementAt(selected);
    }

    private int visibleRows() {
        // Rows that fit between TOP and 40 pixels above the bottom, at least 1. For example,
        // height 320 with itemHeight 24 gives (320 - 30 - 40) / 24 = 10.
        return Math.max(1, (Layout.height - TOP - 40) / itemHeight);
    }

    public KeyResult handleKey(int key) {
        if (key == 22) {
            // Back is answered before the empty check, so it works on an empty list too.
            return result.set(1, selected);
        }
        int n = items.size();
        if (n > 0) {
            if (key == 1 && selected < n - 1) {
                selected++;
                scrollX = 0;
            } else if (key == 3 && selected > 0) {
                selected--;
                scrollX = 0;
            } else if (key == 5 || key == 21) {
                return result.set(0, selected);
            }
            // The window follows the selection: with 10 visible rows and first 0, moving to row 10
            // sets first to 1.
            if (selected < first) {
                first = selected;
            } else if (selected >= first + visibleRows()) {
                first = selected - visibleRows() + 1;
            }
        }
        // A move, an unhandled key or an empty list answers 2 with the current selection.
        return result.set(2, selected);
    }

    public void paintBackground(Graphics g) {
        MathUtil.resetClip(g);
        Draw.drawPanel(g, LEFT - 6, TOP - 6, Layout.width - 2 * (LEFT - 6), visibleRows() * itemHeight + 12);
    }

    public synchronized void paint(Graphics g) {
        // Listener mode takes precedence, and the renderer is then ignored.
        if (listener != null) {
            paintRows(g);
            return;
        }
        if (renderer == null) {
            return;
        }
        int end = Math.min(items.size(), first + visibleRows());
        for (int i = first; i < end; ++i) {
            renderer.drawListItem(g, LEFT, TOP + (i - first) * itemHeight, i == selected, (ListItem) items.elementAt(i));
        }
        MathUtil.resetClip(g);
    }

    // rows painted by a ConfirmListener, counted rather than held (task list, reward list)
    public int width = Layout.width - 2 * LEFT;
    private ConfirmListener listener;
    private String title;

    public ListView(MainCanvas canvas, int count) {
        // Each row is one line high plus 4 pixels; count blank placeholder rows are added, and the
        // listener draws their content.
        this(Metrics.lineHeight + 4);
        for (int i = 0; i < count; ++i) {
            addItem();
        }
    }

    public ListView(MainCanvas canvas, String title, int count) {
        this(canvas, count);
        this.title = title;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** One more row at the end. */
    public synchronized void addItem() {
        // The row's id is its index at the time it was added.
        items.addElement(new ListItem(0, items.size(), ""));
    }

    /** One row less at the end; the selection stays on a row. */
    public synchronized void removeItem() {
        if (!items.isEmpty()) {
            items.removeElementAt(items.size() - 1);
        }
        // After removal the selection clamps to the new last row, or 0 when empty, and first moves
        // up so the selection stays visible.
        if (selected >= items.size()) {
            selected = items.size() > 0 ? items.size() - 1 : 0;
        }
        if (first > selected) {
            first = selected;
        }
    }

    private void paintRows(Graphics g) {
        Draw.drawBackground(g, 0);
        paintBackground(g);
        if (title != null) {
            Draw.drawAnchoredText(g, title, 0, Layout.width / 2, TOP - 22, 0xffff00, 0, Graphics.TOP | Graphics.HCENTER);
        }
        int end = Math.min(items.size(), first + visibleRows());
        for (int i = first; i < end; ++i) {
            int y = TOP + (i - first) * itemHeight;
            if (i == selected) {
                MathUtil.fillRect(g, LEFT - 2, y, width + 4, itemHeight, 0x3a5a8a);
            }
            // The listener gets the row index and paints with a 2-pixel top inset; the clip is
            // reset after each row so one row's clip can't cut the next.
            listener.paintItem(g, i, LEFT, y + 2);
            MathUtil.resetClip(g);
        }
    }
}
