/*
 * Shows a wrapped message in a centred, bordered box and turns key presses into a KeyResult
 * action. show wraps the text to a width set by the screen size and resets scrolling. paint sizes
 * the box from the wrapped lines and draws only the rows from firstLine that fit. handleKey either
 * moves firstLine within those bounds or reports a closing action, with action 2 meaning the box
 * stays open. getInstance and getPrompt each hand out one shared box, so a later show replaces the
 * text an earlier caller set.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A framed text box in the middle of the screen. The plain box (getInstance) is dismissed by fire
 * or either soft key and then answers action 1; the yes/no box (getPrompt) answers 0 for fire or
 * the left soft key and 1 for the right soft key. Up and down scroll a long text.
 */
public final class MessageBox extends Popup {
    /**
     * Space between the border and the text on every side, and the gap kept between the two key
     * labels.
     */
    private static final int PADDING = 8;
    private static final int MIN_WIDTH = 120;
    private static final int BACKGROUND = 0x101830;
    private static final int BORDER = 0xC8A050;

    /**
     * Created on first request; every caller of the same getter shares its text and scroll
     * position.
     */
    private static MessageBox plain;
    private static MessageBox prompt;

    private final boolean yesNo;
    private MarkupText text;
    private byte style;
    private int textColor = 0xFFFFFF;
    private boolean keyLabels;
    /**
     * Index of the top line drawn; handleKey keeps it between 0 and the line count minus
     * visibleLines.
     */
    private int firstLine;

    public static MessageBox getInstance() {
        if (plain == null) {
            plain = new MessageBox();
        }
        return plain;
    }

    public static MessageBox getPrompt() {
        if (prompt == null) {
            prompt = new MessageBox(true);
        }
        return prompt;
    }

    public MessageBox() {
        this(false);
    }

    private MessageBox(boolean yesNo) {
        this.yesNo = yesNo;
    }

    public void show(String message) {
        show(message, (byte) 0, 0xFFFFFF, (byte) 0);
    }

    /** style 0 starts each line at the left edge, 1 centres the lines. */
    public void show(String message, byte style) {
        show(message, style, 0xFFFFFF, (byte) 0);
    }

    /** textColor colours the text outside colour tags; keyLabels 1 names the closing keys below the text. */
    public void show(String message, byte style, int textColor, byte keyLabels) {
        this.style = style;
        this.textColor = textColor;
        this.keyLabels = keyLabels == 1;
        this.firstLine = 0;
        // Line breaks are fixed here rather than in paint, and a null message is wrapped as empty
        // text.
        this.text = MarkupText.wrap(message == null ? "" : message, Metrics.font, maxTextWidth());
    }

    private static int maxTextWidth() {
        // Leaves 20 pixels of margin on each side of the box plus its padding: on a 240-pixel-wide
        // screen, lines wrap at 240 - 40 - 16 = 184.
        return Screen.width - 40 - 2 * PADDING;
    }

    private static int lineHeight() {
        return Metrics.font.getHeight() + 2;
    }

    private int visibleLines() {
        // Keeps 80 pixels of height free: with 18-pixel lines on a 320-high screen, 240 / 18 gives
        // 13 rows, or fewer if the text is shorter.
        int rows = (Screen.height - 80) / lineHeight();
        int count = text == null ? 0 : text.getLineCount();
        return count < rows ? count : rows;
    }

    public KeyResult handleKey(int key) {
        // Closing keys are checked before scrolling, so they answer even when no text is set; only
        // the yes/no box maps this pair to 0.
        if (key == 5 || key == 21) {
            return result.set(yesNo ? 0 : 1, 0);
        }
        if (key == 22) {
            return result.set(1, 0);
        }
        // Scrolling stops at the first line, and once the last line is visible; every other key
        // answers 2 so the caller keeps the box open.
        if (text != null) {
            if (key == 3 && firstLine > 0) {
                --firstLine;
            } else if (key == 1 && firstLine + visibleLines() < text.getLineCount()) {
                ++firstLine;
            }
        }
        return result.set(2, 0);
    }

    public void paint(Graphics g) {
        if (text == null) {
            return;
        }
        Font font = Metrics.font;
        int lh = lineHeight();
        int textWidth = text.getMaxLineWidth();
        // Widens the box so both labels and the gap between them fit under a short text.
        if (yesNo || keyLabels) {
            int labels = font.stringWidth("确定") + font.stringWidth("取消") + 2 * PADDING;
            if (textWidth < labels) {
                textWidth = labels;
            }
        }
        int w = textWidth + 2 * PADDING;
        if (w < MIN_WIDTH) {
            w = MIN_WIDTH;
        }
        int lines = visibleLines();
        // One extra line-height row holds the key labels below the text.
        int h = lines * lh + 2 * PADDING + (yesNo || keyLabels ? lh : 0);
        int x = (Screen.width - w) / 2;
        int y = (Screen.height - h) / 2;

        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(BACKGROUND);
        g.fillRect(x, y, w, h);
        g.setColor(BORDER);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);

        g.setFont(font);
        int lineY = y + PADDING;
        // Draws only the window that starts at firstLine; handleKey keeps firstLine plus lines
        // within the line count.
        for (int line = firstLine; line < firstLine + lines; ++line) {
            int lineX = x + PADDING;
            if (style == 1) {
                lineX = x + (w - text.getLineWidth(line)) / 2;
            }
            text.drawLine(g, line, lineX, lineY, textColor);
            lineY += lh;
        }
        g.setClip(0, 0, Screen.width, Screen.height);
        // lineY now points to the row just below the last drawn text line.
        if (yesNo) {
            g.setColor(0xFFFF00);
            g.drawString("确定", x + PADDING, lineY, Graphics.TOP | Graphics.LEFT);
            g.drawString("取消", x + w - PADDING, lineY, Graphics.TOP | Graphics.RIGHT);
        } else if (keyLabels) {
            g.setColor(0xFFFF00);
            g.drawString("确定", x + w / 2, lineY, Graphics.TOP | Graphics.HCENTER);
        }
        // Small triangles at the top and bottom edges show that more lines lie above or below.
        if (firstLine > 0) {
            g.setColor(BORDER);
            g.fillTriangle(x + w / 2 - 4, y + 6, x + w / 2 + 4, y + 6, x + w / 2, y + 2);
        }
        if (firstLine + lines < text.getLineCount()) {
            g.setColor(BORDER);
            g.fillTriangle(x + w / 2 - 4, y + h - 6, x + w / 2 + 4, y + h - 6, x + w / 2, y + h - 2);
        }
    }
}
