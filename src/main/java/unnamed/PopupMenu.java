/*
 * Sizes a centred box from the inventory's item count, steps a cursor through its grid on keys and
 * paints the icons with the name under the cursor. layout sets columns, rows and the box, which
 * handleKey and paint read, so it runs before them and again whenever the list changes size. Every
 * key answer goes through the one KeyResult the popup owns.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box listing items as a grid of icons with the name of the one under the cursor. Arrows move,
 * fire or the left soft key pick (action 0, index = the item's place in the list), the right soft
 * key backs out (action 1).
 */
public final class PopupMenu extends Popup {
    private static final int CELL = 32;
    private static final int COLUMNS = 6;
    private static final String EMPTY_TEXT = "没有可用的物品";

    private final Inventory items;
    private int cursor;
    private int columns;
    private int rows;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean visible;

    public PopupMenu(Inventory items) {
        this.items = items;
    }

    /** Laid out at once; hidden: it paints nothing until setVisible(true). */
    public PopupMenu(Inventory items, boolean hidden) {
        this(items);
        layout();
        this.visible = !hidden;
    }

    /** Sizes the box to the list and centres it on the screen. */
    public final void layout() {
        int count = items.getSize();
        // Fewer items than six fill one row: 4 items give 4 columns and 1 row, 8 give 6 columns
        // and 2 rows, and an empty list keeps one column and one row for the text.
        columns = count < COLUMNS ? (count == 0 ? 1 : count) : COLUMNS;
        rows = count == 0 ? 1 : (count + columns - 1) / columns;
        Font font = Metrics.font;
        width = columns * CELL + 16;
        // The box is never narrower than the empty text plus margins.
        int textWidth = font.stringWidth(EMPTY_TEXT) + 16;
        if (width < textWidth) {
            width = textWidth;
        }
        height = rows * CELL + font.getHeight() + 20;
        x = (Layout.screenWidth - width) / 2;
        y = (Layout.screenHeight - height) / 2;
        // A list that shrank leaves the cursor on its last item, or on 0 when empty.
        if (cursor >= count) {
            cursor = count == 0 ? 0 : count - 1;
        }
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final InventoryItem getSelected() {
        return items.getItem(cursor);
    }

    public final KeyResult handleKey(int key) {
        int count = items.getSize();
        switch (key) {
            // Keys 0 and 2 step one cell, 3 and 1 one row; a move that would leave the list is
            // ignored. With 8 items in 6 columns, cursor 2 stays put on key 1, since 8 is not
            // below 8.
            case 0:
                if (cursor > 0) {
                    --cursor;
                }
                break;
            case 2:
                if (cursor < count - 1) {
                    ++cursor;
                }
                break;
            case 3:
                if (cursor >= columns) {
                    cursor -= columns;
                }
                break;
            case 1:
                if (cursor + columns < count) {
                    cursor += columns;
                }
                break;
            case 5:
            case 21:
                // An empty list has nothing to pick, so fire answers action 2.
                if (count > 0) {
                    return result.set(0, cursor);
                }
                break;
            case 22:
                return result.set(1, cursor);
            default:
                break;
        }
        return result.set(2, cursor);
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        g.setColor(0x1a2a3a);
        g.fillRect(x, y, width, height);
        g.setColor(0xc0b8ac);
        g.drawRect(x, y, width - 1, height - 1);
        Font font = Metrics.font;
        g.setFont(font);
        int count = items.getSize();
        // The grid is centred when the text widened the box.
        int gridLeft = x + (width - columns * CELL) / 2;
        for (int i = 0; i < count; ++i) {
            int cx = gridLeft + (i % columns) * CELL;
            int cy = y + 8 + (i / columns) * CELL;
            if (i == cursor) {
                InventoryItem.drawBackground(g, cx + 3, cy + 3);
            }
            items.getItem(i).draw(g, cx + CELL / 2, cy + CELL / 2, true);
        }
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        // The name sits 4 pixels below the grid, which starts 8 below the box top.
        int textY = y + 12 + rows * CELL;
        InventoryItem selected = getSelected();
        if (selected == null) {
            g.setColor(0xffffff);
            g.drawString(EMPTY_TEXT, x + width / 2, textY, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.setColor(selected.info.getRarityColor());
            g.drawString(selected.info.getName(), x + width / 2, textY, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
