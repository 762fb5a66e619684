package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text area on the screen: markup text ("/m" line breaks, colour tags) wrapped to its width and
 * clipped to its height.
 */
public final class TextPanel {
    private static TextPanel instance;

    private MarkupText text;
    private int x;
    private int y;
    private int width;
    private int height;

    public static TextPanel getInstance() {
        if (instance == null) {
            instance = new TextPanel();
        }
        return instance;
    }

    public final void setText(String markup, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = MarkupText.wrap(markup == null ? "" : markup, Metrics.font, width);
    }

    public final void paint(Graphics g) {
        if (text == null) {
            return;
        }
        int lineHeight = Metrics.font.getHeight();
        g.setFont(Metrics.font);
        g.setClip(x, y, width, height);
        text.drawLines(g, x, y, 0, height / lineHeight + 1, lineHeight, 0xffffff);
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
    }
}
