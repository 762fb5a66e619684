/*
 * Keeps one shared quantity prompt: setup sets the upper bound and the starting value, then
 * handleKey steps the value and paint shows it with the bound in a fixed 160-pixel box centred on
 * the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Asks for a quantity within 1..max: left and right (or down and up) step it, fire or the left
 * soft key confirm (action 0, index = the quantity), the right soft key backs out (action 1).
 */
public final class QuantityDialog extends Popup {
    private static QuantityDialog instance;

    private int max;
    private int value;

    public static QuantityDialog getInstance() {
        if (instance == null) {
            instance = new QuantityDialog();
        }
        return instance;
    }

    /**
     * Both values come as bytes, so the bound is at most 127.
     */
    public final void setup(byte max, byte value) {
        this.max = max;
        this.value = value;
    }

    public KeyResult handleKey(int key) {
        switch (key) {
            case 0:
            case 1:
                // Stepping down stops at 1 and up stops at max: with max 5, value 5 and key 2, the
                // value stays 5.
                value = value > 1 ? value - 1 : value;
                break;
            case 2:
            case 3:
                value = value < max ? value + 1 : value;
                break;
            case 5:
            case 21:
                return result.set(0, value);
            case 22:
                return result.set(1, value);
            default:
                break;
        }
        // Any other key answers action 2 with the current value.
        return result.set(2, value);
    }

    public void paint(Graphics g) {
        int w = 160;
        // Three text lines tall: title, value and the two button labels.
        int h = Metrics.lineHeight * 3 + 12;
        int x = (Screen.width - w) / 2;
        int y = (Screen.height - h) / 2;
        Gfx.fillTranslucent(g, x, y, w, h, 0x101830, 230);
        MathUtil.drawRect(g, x, y, w - 1, h - 1, 0xc8a050);
        MathUtil.drawString(g, "数量", x + w / 2, y + 6, Graphics.TOP | Graphics.HCENTER, 0xffffff);
        MathUtil.drawString(g, "< " + value + " / " + max + " >", x + w / 2, y + 6 + Metrics.lineHeight,
                Graphics.TOP | Graphics.HCENTER, 0xffff00);
        MathUtil.drawString(g, "确定", x + 8, y + h - Metrics.lineHeight - 4, Graphics.TOP | Graphics.LEFT, 0xffff00);
        MathUtil.drawString(g, "取消", x + w - 8, y + h - Metrics.lineHeight - 4, Graphics.TOP | Graphics.RIGHT, 0xffff00);
    }
}
