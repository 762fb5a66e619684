package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A cursor over an Inventory in the frame below the tab bar. Without a row painter it is a grid of
 * item slots (capacity slots, the empty ones drawn blank) with the name of the item under the
 * cursor; with a row painter (setListener) it is a list whose rows the painter draws. Arrows move,
 * fire or the left soft key select (action 0, index = the cursor), the right soft key backs out
 * (action 1).
 */
public final class ItemGrid {
    private static final int CELL = 32;
    private static final int ROW = 40;
    private static final int TOP = Draw.TAB_BAR_HEIGHT + 8;

    private Inventory items;
    private final boolean showEmpty;
    private short size;
    private int cursor;
    private int first;
    private boolean focused = true;
    private ConfirmListener listener;
    private final KeyResult result = new KeyResult();

    public ItemGrid(Inventory items) {
        this(items, false);
    }

    public ItemGrid(Inventory items, boolean showEmpty) {
        this(items, showEmpty, items.getSize(), (byte) 0, false);
    }

    /** showEmpty: the capacity's empty slots are drawn too. */
    public ItemGrid(Inventory items, boolean showEmpty, short capacity, byte style, boolean flag) {
        this.items = items;
        this.showEmpty = showEmpty;
        this.size = capacity;
    }

    public final void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /** Over a new list, keeping the cursor where it still fits. */
    public final void reset(Inventory items, short capacity) {
        this.items = items;
        setSize(capacity);
    }

    /** The number of slots (grid) or rows (list); the cursor is kept on an item. */
    public final void setSize(short size) {
        this.size = size;
        int last = items.getSize() - 1;
        if (cursor > last) {
            cursor = last < 0 ? 0 : last;
        }
    }

    public final int getCursor() {
        return cursor;
    }

    public final void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    private int columns() {
        return listener != null ? 1 : (Screen.viewport.width - 16) / CELL;
    }

    private int visibleRows() {
        int h = Screen.viewport.height - TOP - (listener != null ? 8 : 28);
        return h / (listener != null ? ROW : CELL);
    }

    public final KeyResult handleKey(int key) {
        int count = items.getSize();
        int cols = columns();
        int moved = cursor;
        switch (key) {
            case 0:
                moved = cols > 1 ? cursor - 1 : cursor;
                break;
            case 2:
                moved = cols > 1 ? cursor + 1 : cursor;
                break;
            case 3:
                moved = cursor - cols;
                break;
            case 1:
                moved = cursor + cols;
                break;
            case 5:
            case 21:
                return result.set(count > 0 ? 0 : 2, cursor);
            case 22:
                return result.set(1, cursor);
            default:
                return result.set(2, cursor);
        }
        if (moved >= 0 && moved < count) {
            cursor = moved;
        }
        return result.set(2, cursor);
    }

    public final void paint(Graphics g) {
        Draw.drawFrame(g);
        int cols = columns();
        int rows = visibleRows();
        int row = cursor / cols;
        if (row < first) {
            first = row;
        } else if (row >= first + rows) {
            first = row - rows + 1;
        }
        int count = items.getSize();
        if (listener != null) {
            for (int i = first; i < count && i < first + rows; i++) {
                int y = TOP + (i - first) * ROW;
                if (i == cursor && focused) {
                    Gfx.fillTranslucent(g, 8, y, Screen.viewport.width - 16, ROW - 2, 0x4e6a80, 160);
                }
                listener.paintItem(g, i, 12, y);
                MathUtil.resetClip(g);
            }
            if (count == 0) {
                MathUtil.drawString(g, "没有物品", Screen.width / 2, TOP + 20, Graphics.TOP | Graphics.HCENTER, 0xffffff);
            }
            return;
        }
        int slots = showEmpty && size > count ? size : count;
        int left = (Screen.viewport.width - cols * CELL) / 2;
        for (int i = first * cols; i < slots && i < (first + rows) * cols; i++) {
            int x = left + (i % cols) * CELL + CELL / 2;
            int y = TOP + (i / cols - first) * CELL + CELL / 2;
            InventoryItem.drawBackground(g, x - 13, y - 13);
            if (i == cursor && focused) {
                MathUtil.drawRect(g, x - 15, y - 15, 30, 30, 0xffe060);
            }
            if (i < count) {
                items.getItem(i).draw(g, x, y, false);
            }
        }
        MathUtil.resetClip(g);
        InventoryItem selected = cursor < count ? items.getItem(cursor) : null;
        if (selected != null) {
            MathUtil.drawString(g, selected.info.getDisplayName(), Screen.width / 2, Screen.viewport.height - 22,
                    Graphics.TOP | Graphics.HCENTER, selected.info.getRarityColor());
        }
    }

    /** One list row: the icon, the name in its rarity colour and the count. */
    public static void paintItem(Graphics g, InventoryItem item, int x, int y, boolean focused) {
        InventoryItem.drawBackground(g, x, y + 5);
        item.draw(g, x + 13, y + 18, focused);
        MathUtil.drawString(g, item.info.getDisplayName(), x + 34, y + 10, Graphics.TOP | Graphics.LEFT,
                item.info.getRarityColor());
        if (item.getCount() > 1) {
            MathUtil.drawString(g, "x" + item.getCount(), Screen.width - 24, y + 10, Graphics.TOP | Graphics.RIGHT,
                    0xffffff);
        }
    }
}
