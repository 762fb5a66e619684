package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A box for a count and a price. Up and down pick the row; on the count row left and right step
 * the count within 1..max; on the price row they step the price by 10, the digit keys type it and
 * * clears it. Fire or the left soft key confirm (action 0), the right soft key backs out (1).
 */
public final class Gauge {
    private static final int WIDTH = 200;
    private static final int HEIGHT = 86;

    /** 0 the price is in coins, 1 in gold. */
    private final byte kind;
    private final byte max;
    private int count;
    private int price;
    private int row;
    private final KeyResult result = new KeyResult();

    public Gauge(byte kind, byte max, byte count) {
        this.kind = kind;
        this.max = max;
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    public final int getPrice() {
        return price;
    }

    public final KeyResult handleKey(int key) {
        int raw = EventQueue.getKeyCode();
        if (key == -1 && raw >= 48 && raw <= 57) {
            if (row == 1 && price < 10000000) {
                price = price * 10 + (raw - 48);
            }
            return result.set(2, 0);
        }
        switch (key) {
            case 3:
            case 1:
                row = 1 - row;
                break;
            case 0:
                if (row == 0) {
                    count = count > 1 ? count - 1 : count;
                } else {
                    price = price > 10 ? price - 10 : 0;
                }
                break;
            case 2:
                if (row == 0) {
                    count = count < max ? count + 1 : count;
                } else {
                    price += 10;
                }
                break;
            case 11:
                price = 0;
                break;
            case 5:
            case 21:
                return result.set(0, count);
            case 22:
                return result.set(1, 0);
            default:
                break;
        }
        return result.set(2, 0);
    }

    public final void paint(Graphics g) {
        int x = (Screen.width - WIDTH) / 2;
        int y = (Screen.height - HEIGHT) / 2;
        Gfx.fillTranslucent(g, x, y, WIDTH, HEIGHT, 0x101830, 230);
        MathUtil.drawRect(g, x, y, WIDTH - 1, HEIGHT - 1, 0xc8a050);
        int lh = Metrics.lineHeight + 6;
        String[] labels = { "数量: " + count + "/" + max, "单价: " + price + (kind == 0 ? "元宝" : "金") };
        for (int i = 0; i < 2; i++) {
            int ry = y + 10 + i * lh;
            if (i == row) {
                Gfx.fillTranslucent(g, x + 6, ry - 2, WIDTH - 12, lh - 2, 0x4e6a80, 200);
            }
            MathUtil.drawString(g, labels[i], x + 14, ry, Graphics.TOP | Graphics.LEFT, 0xffffff);
        }
        MathUtil.drawString(g, "确定", x + 10, y + HEIGHT - Metrics.lineHeight - 4, Graphics.TOP | Graphics.LEFT, 0xffff00);
        MathUtil.drawString(g, "取消", x + WIDTH - 10, y + HEIGHT - Metrics.lineHeight - 4, Graphics.TOP | Graphics.RIGHT, 0xffff00);
    }
}
