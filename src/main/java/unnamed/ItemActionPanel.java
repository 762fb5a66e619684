/*
 * The caller sets the mode and the item before showing the panel; setItem also puts the cursor
 * back on the first row. A pick clears the shared InputDialog's done flag and sends through it, so
 * the caller can wait on done for the reply. paint draws a centred box with the item's name in its
 * rarity colour above the rows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The item menu of the bag: lock or unlock the item. Picking a row sends the request (command 301:
 * short item id, byte mode, byte row) and answers action 0; the reply lands in Game.getInputDialog().
 * The right soft key backs out (action 1).
 */
public final class ItemActionPanel extends Popup {
    private static final String[] ROWS = { "锁定物品", "解除锁定" };

    private byte mode;
    private InventoryItem item;
    private int cursor;

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setItem(InventoryItem item) {
        this.item = item;
        this.cursor = 0;
    }

    public KeyResult handleKey(int key) {
        switch (key) {
            case 3:
                // Adding length - 1 instead of subtracting 1 keeps the remainder non-negative, so
                // from row 0 the cursor wraps to (0 + 2 - 1) % 2 = 1.
                cursor = (cursor + ROWS.length - 1) % ROWS.length;
                break;
            case 1:
                cursor = (cursor + 1) % ROWS.length;
                break;
            case 5:
            case 21: {
                InputDialog input = Game.getInputDialog();
                // Cleared before sending, so a done flag left over from an earlier reply is not
                // taken as the answer to this one.
                input.done = false;
                Packet packet = new Packet(InputDialog.CMD_ITEM_ACTION);
                // Needs setItem to have been called first.
                packet.writeShort(item.info.getId());
                packet.writeByte(mode);
                packet.writeByte(cursor);
                input.send(packet);
                return result.set(0, cursor);
            }
            case 22:
                return result.set(1, cursor);
            default:
                break;
        }
        // Cursor moves and unhandled keys answer action 2.
        return result.set(2, cursor);
    }

    public void paint(Graphics g) {
        int lh = Metrics.lineHeight + 6;
        int w = 180;
        // Room for the name line plus one line per row, and 12 pixels of padding: with a
        // lineHeight of 16, lh is 22 and h is 22 * 3 + 12 = 78.
        int h = lh * (ROWS.length + 1) + 12;
        int x = (Screen.width - w) / 2;
        int y = (Screen.height - h) / 2;
        Gfx.fillTranslucent(g, x, y, w, h, 0x101830, 230);
        MathUtil.drawRect(g, x, y, w - 1, h - 1, 0xc8a050);
        if (item != null) {
            MathUtil.drawString(g, item.info.getDisplayName(), x + w / 2, y + 6, Graphics.TOP | Graphics.HCENTER,
                    item.info.getRarityColor());
        }
        for (int i = 0; i < ROWS.length; i++) {
            // Row i sits (i + 1) line steps down, leaving the first step for the item's name.
            int ry = y + 6 + (i + 1) * lh;
            if (i == cursor) {
                Gfx.fillTranslucent(g, x + 6, ry - 2, w - 12, lh - 2, 0x4e6a80, 200);
            }
            MathUtil.drawString(g, ROWS[i], x + w / 2, ry, Graphics.TOP | Graphics.HCENTER, 0xffffff);
        }
    }
}
