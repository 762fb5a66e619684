package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Number chooser: up and right add one, down and left take one, digit keys type the number,
 * fire or the left soft key confirm (action 0, index = the number), the right soft key cancels
 * (action 1). Style 1 shows the number as a percentage.
 */
public final class ColorDialog extends Popup {
    private static ColorDialog instance;

    private int value;
    private int max;
    private byte style;
    private boolean typing;

    public static ColorDialog getInstance() {
        if (instance == null) {
            instance = new ColorDialog();
        }
        return instance;
    }

    public final void open(int value, int max, byte style) {
        this.max = max;
        this.style = style;
        this.value = value < 0 ? 0 : (value > max ? max : value);
        this.typing = false;
    }

    public final KeyResult handleKey(int key) {
        int raw = EventQueue.getKeyCode();
        if (raw >= 48 && raw <= 57) {
            int typed = (typing ? value * 10 : 0) + raw - 48;
            value = typed > max ? raw - 48 : typed;
            if (value > max) {
                value = max;
            }
            typing = true;
            return result.set(2, value);
        }
        switch (key) {
            case 3:
            case 2:
                value = value < max ? value + 1 : max;
                typing = false;
                break;
            case 1:
            case 0:
                value = value > 0 ? value - 1 : 0;
                typing = false;
                break;
            case 5:
            case 21:
                return result.set(0, value);
            case 22:
                return result.set(1, value);
            default:
                break;
        }
        return result.set(2, value);
    }

    public final void paint(Graphics g) {
        Font font = Metrics.font;
        String text = style == 1 ? value + "%" : String.valueOf(value);
        int width = font.stringWidth("0000%") + 4 * font.charWidth('M');
        int height = font.getHeight() + 16;
        int x = (Layout.screenWidth - width) / 2;
        int y = (Layout.screenHeight - height) / 2;
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        g.setColor(0x1a2a3a);
        g.fillRect(x, y, width, height);
        g.setColor(0xc0b8ac);
        g.drawRect(x, y, width - 1, height - 1);
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(text, x + width / 2, y + 8, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xfdc363);
        int arrowY = y + height / 2;
        g.drawString("<", x + 4, arrowY - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(">", x + width - 4, arrowY - font.getHeight() / 2, Graphics.TOP | Graphics.RIGHT);
    }

    // typed amounts (the bank's deposit): a range, digits appended, the value read and set
    private int min;

    public final void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        this.value = value < min ? min : (value > max ? max : value);
    }

    /** Appends the digit of the key being handled (its raw code 48 to 57); other keys add nothing. */
    public final void appendDigit(int key) {
        int raw = EventQueue.getKeyCode();
        if (raw < 48 || raw > 57) {
            return;
        }
        int typed = value * 10 + raw - 48;
        value = typed > max ? max : typed;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value < min ? min : (value > max ? max : value);
    }
}
