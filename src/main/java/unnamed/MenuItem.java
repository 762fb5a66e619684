package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem {
    private byte type;
    private String title;
    private MarkupText text;
    private int index;
    private String hint;
    private int width;

    /**
     * The markup is wrapped at width, while paint draws with totalWidth. Only type, text and
     * totalWidth are read back.
     */
    public MenuItem(byte type, int index, String title, String markup, String hint, int width, int totalWidth) {
        this.type = type;
        this.title = title;
        this.index = index;
        this.hint = hint;
        StringBuffer sb = new StringBuffer();
        sb.append(markup);
        this.text = MarkupText.wrap(sb.toString(), Metrics.font, width);
        this.width = totalWidth;
    }

    /**
     * The returned y is where MenuList.paint places the next item.
     */
    public final int paint(Graphics g, int x, int y) {
        y = this.text.drawLines(g, x, y, 0, 10, Metrics.lineHeight, this.width);
        return y;
    }

    public final byte getType() {
        return this.type;
    }

    /** The message id the server gave the item; item-link requests name it. */
    public final int getId() {
        return this.index;
    }

    public final MarkupText getText() {
        return this.text;
    }

    public final int getWidth() {
        return this.width;
    }
}
