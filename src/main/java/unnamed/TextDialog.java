/*
 * Wraps the body once at construction to the dialog width minus 20 and keeps a scroll position and
 * an item cursor. handleKey turns keys into a KeyResult: action 0 or 1 answers with the cursor
 * index, action 2 means the key only moved the view. paint draws a translucent bordered box, the
 * title, a window of textRows() text lines starting at firstLine, then one row per item. The text
 * window shrinks as a title or item rows take space.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A framed text page with an optional title and item rows under the text. Up and down scroll the
 * text, or with style 4 items pick one of them; fire or the left soft key answer action 0 with
 * the picked item's index (0 without a choice), the right soft key answers 1.
 */
public final class TextDialog extends Popup {
    /**
     * Left margin of the box; its width is Screen.width minus twice this.
     */
    private static final int X = 12;
    private static final int Y = 28;

    private final String title;
    private final MarkupText text;
    private InventoryItem[] items = new InventoryItem[0];
    private byte itemStyle;
    private int firstLine;
    private int index;

    public TextDialog(MainCanvas canvas, String body) {
        this(canvas, null, body, (byte) 0);
    }

    public TextDialog(MainCanvas canvas, String title, String body, byte style) {
        this.title = title;
        this.text = MarkupText.wrap(body == null ? "" : body, Metrics.font, width() - 20);
    }

    /** style 3 shows the items, style 4 lets the player choose one. */
    public final void setItems(InventoryItem[] items, byte style) {
        this.items = items == null ? new InventoryItem[0] : items;
        this.itemStyle = style;
        this.index = 0;
    }

    private static int width() {
        return Screen.width - 2 * X;
    }

    private int textRows() {
        // Example: height 320, lineHeight 16, a title and 2 items give 320-28-40-16-36 = 200, so
        // 12 rows; never fewer than 1.
        int h = Screen.height - Y - 40 - (title != null ? Metrics.lineHeight : 0) - items.length * (Metrics.lineHeight + 2);
        return Math.max(1, h / Metrics.lineHeight);
    }

    public final KeyResult handleKey(int key) {
        if (key == 5 || key == 21) {
            return result.set(0, index);
        }
        if (key == 22) {
            return result.set(1, index);
        }
        if (itemStyle == 4 && items.length > 0) {
            if (key == 3) {
                // The cursor wraps: up from the first item goes to the last, down from the last
                // goes to the first.
                index = index > 0 ? index - 1 : items.length - 1;
            } else if (key == 1) {
                index = index < items.length - 1 ? index + 1 : 0;
            }
        } else if (key == 3 && firstLine > 0) {
            --firstLine;
        } else if (key == 1 && firstLine + textRows() < text.getLineCount()) {
            ++firstLine;
        }
        return result.set(2, index);
    }

    public final void paint(Graphics g) {
        int w = width();
        int h = Screen.height - Y - 30;
        g.setClip(0, 0, Screen.width, Screen.height);
        Gfx.fillTranslucent(g, X, Y, w, h, 0x1a201e, 230);
        Draw.drawBorder(g, X, Y, w, h);
        int y = Y + 6;
        g.setFont(Metrics.font);
        if (title != null) {
            MarkupText.wrap(title, Metrics.font, w - 20).drawAll(g, X + 10, y, Metrics.lineHeight, 0xffff00);
            y += Metrics.lineHeight;
        }
        text.drawLines(g, X + 10, y, firstLine, textRows(), Metrics.lineHeight, 0xffffff);
        // Advances by the full window even when the text is shorter, so item rows keep a fixed
        // place.
        y += textRows() * Metrics.lineHeight;
        MathUtil.resetClip(g);
        for (int i = 0; i < items.length; ++i) {
            InventoryItem item = items[i];
            if (itemStyle == 4 && i == index) {
                Gfx.drawHighlight(g, X + 8, y - 1, w - 16, Metrics.lineHeight + 2);
            }
            item.draw(g, X + 12, y, false);
            MathUtil.setTextColor(g);
            g.drawString(item.info.getName() + " x" + item.getCount(), X + 40, y, Graphics.TOP | Graphics.LEFT);
            y += Metrics.lineHeight + 2;
        }
    }
}
