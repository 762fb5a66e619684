/*
 * Wraps an ItemInfo with its own stack count and draws it as an inventory slot: the icon, a rarity
 * frame or outline, and the count when it is above 1. Rarity also indexes the shared palette used
 * for colored labels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class InventoryItem {
    // --- Fields ---
    public ItemInfo info;
    /**
     * Starts as the info's count when read; later changes here do not affect info.
     */
    public byte count;

    // --- Color palette (rarity levels 0-6) ---
    public static final int[] palette = new int[]{
        0xFFFFFF,   // 0: White
        0x9530FD,   // 1: Purple
        0x18C20A,   // 2: Green
        0xFCFC8D,   // 3: Yellow
        0x99CCFF,   // 4: Light Blue
        0xFFFFFF,   // 5: White
        0xFFBB02    // 6: Orange
    };

    // --- Factory ---
    public static InventoryItem read(Packet packet) {
        InventoryItem item = new InventoryItem();
        item.info = ItemInfo.read(packet);
        item.count = item.info.getCount();
        return item;
    }

    // --- Accessors ---
    public final void setId(short id) {
        this.info.setId(id);
    }

    public byte getCount() {
        return this.count;
    }

    public final byte getSlot() {
        return this.info.getSlot();
    }

    // --- Render ---
    public final void draw(Graphics g, int x, int y, boolean drawBg) {
        drawSlot(g, x, y, this.getCount(), drawBg);
    }

    public final void drawSlot(Graphics g, int x, int y, int count, boolean drawBg) {
        if (info.icon != null) {
            info.icon.draw(g, x, y, 3, drawBg);
        }

        byte rarity = info.getRarity();
        // Rarities 1 to 4 map to frames 1, 0, 2 and 3. Rarity 6 draws a 25 by 25 outline centred
        // on the slot in the palette's orange. Rarities 0 and 5, and any other value, draw no
        // frame.
        switch (rarity) {
            case 1: Gfx.getFrameSprite().drawFrame(g, x, y, 1, 3); break;
            case 2: Gfx.getFrameSprite().drawFrame(g, x, y, 0, 3); break;
            case 3: Gfx.getFrameSprite().drawFrame(g, x, y, 2, 3); break;
            case 4: Gfx.getFrameSprite().drawFrame(g, x, y, 3, 3); break;
            case 6: MathUtil.drawRect(g, x - 13, y - 13, 25, 25, 0xFFBB02); break;
        }

        // A count of 1 or less shows no number.
        if (count > 1) {
            Draw.drawNumber(g, 6, count, x + 12, y + 4);
        }
    }

    public static void drawBackground(Graphics g, int x, int y) {
        Gfx.drawSlotBackground(g, x, y, 26, 26);
    }

    public final InventoryItem copy() {
        InventoryItem clone = new InventoryItem();
        // The clone shares the same ItemInfo object; only count is independent.
        clone.info = this.info;
        clone.count = this.count;
        return clone;
    }

    public final String getLabel() {
        return MarkupText.coloredRgb(info.getRarityColor(), info.getDisplayName());
    }
}
