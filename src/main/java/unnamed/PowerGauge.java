package unnamed;

import javax.microedition.lcdui.Graphics;

/** A unit's strength as a row of pips, up to ten. */
public final class PowerGauge {
    private int value;

    public final void setValue(int value) {
        this.value = value < 0 ? 0 : (value > 10 ? 10 : value);
    }

    public final int getValue() {
        return value;
    }

    /** Centred on x, bottom at y, the row at most width pixels wide. */
    public final void draw(Graphics g, short x, int y, int width) {
        if (value == 0) {
            return;
        }
        int step = width / 10;
        if (step < 2) {
            step = 2;
        }
        int left = x - (value * step) / 2;
        for (int i = 0; i < value; i++) {
            g.setColor(0xFFD040);
            g.fillRect(left + i * step, y - 2, step - 1, 2);
        }
    }
}
