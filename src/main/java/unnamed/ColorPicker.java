/*
 * Keeps a grid of cells filled row by row, so index i sits in column i % columns and row i /
 * columns, tracks one selected index and turns key codes into KeyResult answers, while the
 * ValueListener does all drawing. setup must give columns above zero before handleKey or paint, as
 * both take the selection modulo columns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A grid of swatch cells whose listener paints them. Arrow keys move the selection while the grid
 * has focus; the right soft key answers action 1, other keys 2.
 */
public final class ColorPicker {
    private final KeyResult result = new KeyResult();
    private ValueListener listener;
    private int x;
    private int y;
    private int cellWidth;
    private int cellHeight;
    private int columns;
    private int rows;
    private int count;
    private int selected;
    private boolean focused = true;

    public final void setup(int x, int y, int cellWidth, int cellHeight, int columns, int rows, int count) {
        this.x = x;
        this.y = y;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.columns = columns;
        this.rows = rows;
        this.count = count;
    }

    /**
     * Out-of-range indexes are ignored and the old selection stays.
     */
    public final void select(int index) {
        if (index >= 0 && index < count) {
            selected = index;
        }
    }

    public final void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public final int selectedIndex() {
        return selected;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    public final boolean isFocused() {
        return focused;
    }

    public final int getWidth() {
        return columns * cellWidth;
    }

    /**
     * Checked before the focus test, so the right soft key cancels even when the grid is
     * unfocused.
     */
    public final KeyResult handleKey(int key) {
        if (key == 22) {
            return result.set(1, selected);
        }
        if (!focused) {
            return result.set(2, selected);
        }
        // Moves stop at the grid edge and at the last cell: with 4 columns and 10 cells, cell 9
        // cannot go right (10 is not below 10) or down (13 is not below 10).
        if (key == 0 && selected % columns > 0) {
            --selected;
        } else if (key == 2 && selected % columns < columns - 1 && selected + 1 < count) {
            ++selected;
        } else if (key == 3 && selected >= columns) {
            selected -= columns;
        } else if (key == 1 && selected + columns < count) {
            selected += columns;
        } else if (key == 5) {
            return result.set(0, selected);
        }
        return result.set(2, selected);
    }

    public final void paint(Graphics g) {
        if (listener == null) {
            return;
        }
        listener.paintBackdrop(g, true, x, y, 0);
        // Cells beyond columns * rows are not drawn, whatever count is.
        for (int i = 0; i < count && i < columns * rows; ++i) {
            listener.paintColorSwatch(g, i, x + i % columns * cellWidth, y + i / columns * cellHeight);
        }
        listener.paintSelection(g, selected, x + selected % columns * cellWidth, y + selected / columns * cellHeight);
    }
}
