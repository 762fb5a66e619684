package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text page on the overlay stack, its first link selected. Fire or the left soft key answer
 * action 0, the right soft key 1; up and down scroll. Style 1 centres the page lower on the screen.
 */
public final class InfoPage extends Popup {
    public int left = 14;
    public int top = 36;
    public int paddingX = 8;
    public int paddingY = 8;
    private final MarkupText content;
    private int firstLine;

    public InfoPage(String text, byte style) {
        if (style == 1) {
            top = 80;
        }
        content = MarkupText.wrap(text == null ? "" : text, Metrics.font, Screen.width - 2 * (left + paddingX));
        content.selectFirstLink();
    }

    public final MarkupText getContent() {
        return content;
    }

    private int rows() {
        return Math.max(1, (Screen.height - top - 40 - 2 * paddingY) / Metrics.lineHeight);
    }

    public final KeyResult handleKey(int key) {
        if (key == 5 || key == 21) {
            return result.set(0, content.getSelected());
        }
        if (key == 22) {
            return result.set(1, 0);
        }
        if (key == 3 && firstLine > 0) {
            --firstLine;
        } else if (key == 1 && firstLine + rows() < content.getLineCount()) {
            ++firstLine;
        }
        return result.set(2, 0);
    }

    public final void paint(Graphics g) {
        int w = Screen.width - 2 * left;
        int h = Screen.height - top - 40;
        g.setClip(0, 0, Screen.width, Screen.height);
        Gfx.fillTranslucent(g, left, top, w, h, 0x1a201e, 230);
        Draw.drawBorder(g, left, top, w, h);
        g.setFont(Metrics.font);
        content.drawLines(g, left + paddingX, top + paddingY, firstLine, rows(), Metrics.lineHeight, 0xffffff);
        MathUtil.resetClip(g);
    }
}
