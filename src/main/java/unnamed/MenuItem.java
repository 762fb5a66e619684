package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem {
    private byte type;
    private String title;
    private MarkupText text;
    private int id;
    private String hint;
    private int color;

    /**
     * The markup is wrapped at width, while paint draws it in color. Only type, text and
     * color are read back.
     */
    public MenuItem(byte type, int id, String title, String markup, String hint, int width, int color) {
        this.type = type;
        this.title = title;
        this.id = id;
        this.hint = hint;
        this.text = MarkupText.wrap(markup, Metrics.font, width);
        this.color = color;
    }

    /**
     * The returned y is where MenuList.paint places the next item.
     */
    public final int paint(Graphics g, int x, int y) {
        return this.text.drawLines(g, x, y, 0, 10, Metrics.lineHeight, this.color);
    }

    public final byte getType() {
        return this.type;
    }

    /** The message id the server gave the item; item-link requests name it. */
    public final int getId() {
        return this.id;
    }

    public final MarkupText getText() {
        return this.text;
    }

    public final int getColor() {
        return this.color;
    }
}
