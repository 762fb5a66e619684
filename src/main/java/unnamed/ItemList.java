package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list layer kept on ScreenManager's stack: a header row, then up to pageSize rows painted by
 * the listeners, the selected row filled, a page number when paged and text lines reserved under
 * the rows. Up and down move the selection, fire or the left soft key answer 0 with the row, the
 * right soft key answers 1.
 */
public class ItemList extends Popup {
    public static final int TOP = 70;
    public static final int LEFT = 30;
    public static final int WIDTH = 220;
    private static final int BUDGET = 211;

    protected int pageSize;
    private short count;
    private short selected = 0;
    private short lastIndex;
    private int first;
    private boolean header;
    private boolean paged;
    private int textLines;
    private ConfirmListener rows;
    private ItemSelectListener heading;
    private SelectionListener overlay;
    private SoftKeyBar keyBar;

    public ItemList() {
    }

    /** Keeps one text line under the rows, as the screens draw a line there. */
    public final void configure(short count, boolean header) {
        configureExtended(count, header, false, 1, false);
    }

    public final void setup(short count, boolean header, boolean paged) {
        configureExtended(count, header, paged, 0, false);
    }

    /** textLines lines of text are kept free under the rows; paged draws the page number. */
    public final void configureExtended(short count, boolean header, boolean paged, int textLines, boolean shown) {
        this.count = count < 0 ? 0 : count;
        this.header = header;
        this.paged = paged && shown;
        this.textLines = textLines;
        int rowHeight = getRowHeight();
        pageSize = (BUDGET - textLines * Metrics.lineHeight - rowHeight) / rowHeight;
        if (pageSize < 1) {
            pageSize = 1;
        }
        first = 0;
        setSelectedIndex(selected);
    }

    /** Sets up rows rows (width is the list's fixed width) with or without header and pages. */
    public final void configure(int rows, int width, boolean header, boolean paged) {
        configureExtended((short) rows, header, paged, 0, paged);
    }

    public final void setConfirmListener(ConfirmListener listener) {
        rows = listener;
    }

    public final void setItemSelectListener(ItemSelectListener listener) {
        heading = listener;
    }

    public final void setSelectionListener(SelectionListener listener) {
        overlay = listener;
    }

    public final void setSoftKeyBar(SoftKeyBar bar, SoftKeyBar second) {
        keyBar = bar;
    }

    /** -1 takes the selection away (the keys are elsewhere). */
    public final void setSelectedIndex(short index) {
        if (index >= count) {
            index = (short) (count - 1);
        }
        selected = index < 0 ? -1 : index;
        if (selected >= 0) {
            lastIndex = selected;
            if (selected < first) {
                first = selected;
            } else if (selected >= first + pageSize) {
                first = selected - pageSize + 1;
            }
        }
    }

    public final short getSelectedIndex() {
        return selected;
    }

    /** The row selected last, for giving the selection back. */
    public final short getLastIndex() {
        return lastIndex < count ? lastIndex : (short) (count > 0 ? count - 1 : 0);
    }

    public final short getItemCount() {
        return count;
    }

    public final int getVisibleRows() {
        return pageSize;
    }

    public final int getRowHeight() {
        return Metrics.lineHeight + 8;
    }

    /** Where the text line under the rows ends, less the rows' height: its callers add the rows. */
    public final int getX() {
        return TOP + (header ? getRowHeight() : 0) + Metrics.lineHeight + 6;
    }

    /** The y of the selected row (the first row when none is), where option menus open. */
    public final int getSelectedY() {
        int row = selected < 0 ? 0 : selected - first;
        return TOP + (row + (header ? 1 : 0)) * getRowHeight();
    }

    public final void removeSelected() {
        if (selected < 0 || count == 0) {
            return;
        }
        count--;
        if (first > 0 && first + pageSize > count) {
            first--;
        }
        setSelectedIndex(selected >= count ? (short) (count - 1) : selected);
    }

    public int pageCount() {
        return (count + pageSize - 1) / pageSize;
    }

    public int currentPage() {
        return first / pageSize + 1;
    }

    public KeyResult handleKey(int key) {
        if (key == 22) {
            return result.set(1, selected);
        }
        if (count > 0 && selected < 0) {
            // a page loaded while the keys are on the list: its first row takes them
            setSelectedIndex((short) 0);
        } else if (count > 0) {
            if (key == 1 && selected < count - 1) {
                setSelectedIndex((short) (selected + 1));
            } else if (key == 3 && selected > 0) {
                setSelectedIndex((short) (selected - 1));
            } else if (key == 5 || key == 21) {
                return result.set(0, selected);
            }
        } else if (key == 5 || key == 21) {
            return result.set(0, -1);
        }
        return result.set(2, selected);
    }

    public void paint(Graphics g) {
        int rowHeight = getRowHeight();
        int y = TOP;
        int shown = count - first < pageSize ? count - first : pageSize;
        MathUtil.resetClip(g);
        g.setColor(0x1C2838);
        g.fillRect(LEFT - 6, TOP - 4, WIDTH + 12, (pageSize + (header ? 1 : 0)) * rowHeight + 8);
        Draw.drawPanel(g, LEFT - 6, TOP - 4, WIDTH + 12, (pageSize + (header ? 1 : 0)) * rowHeight + 8);
        if (header) {
            if (heading != null) {
                heading.paintHeader(g, LEFT, y + 4);
                MathUtil.resetClip(g);
            }
            y += rowHeight;
        }
        for (int i = 0; i < shown; ++i) {
            int index = first + i;
            if (index == selected) {
                g.setColor(0x47584E);
                g.fillRect(LEFT - 3, y, WIDTH + 6, rowHeight - 2);
            }
            if (rows != null) {
                rows.paintItem(g, index, LEFT, y + 4);
                MathUtil.resetClip(g);
            }
            y += rowHeight;
        }
        if (paged && pageCount() > 0) {
            MathUtil.drawString(g, currentPage() + "/" + pageCount(), LEFT + WIDTH, TOP + (pageSize + (header ? 1 : 0)) * rowHeight + 6,
                    Graphics.TOP | Graphics.RIGHT, 0xFFE060);
        }
        if (keyBar != null) {
            keyBar.draw(g, LEFT, TOP + (pageSize + (header ? 1 : 0)) * rowHeight + 6, Graphics.TOP | Graphics.LEFT);
        }
        if (overlay != null) {
            overlay.paintOverlay(g, LEFT, TOP);
        }
    }
}
