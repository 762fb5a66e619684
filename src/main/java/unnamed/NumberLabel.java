package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A short text (a number, a grade) drawn in the style of a sprite id once loaded. */
public final class NumberLabel {
    private static final int[] STYLE_COLORS = { 0xFFFFFF, 0xFFD040, 0x40C0FF, 0x40FF40, 0xFF6040 };

    private boolean visible;
    private final byte styleId;
    private final String text;
    private boolean loaded;

    public NumberLabel(boolean visible, byte styleId, String text) {
        this.visible = visible;
        this.styleId = styleId;
        this.text = text;
    }

    /** As load(); the flag asks for loading in the background, which is done at once here. */
    public final void load(boolean background) {
        load();
    }

    public final void load() {
        loaded = true;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final String getText() {
        return text;
    }

    /** Centred on x, top at y. */
    public final void draw(Graphics g, int x, int y) {
        if (!visible || !loaded) {
            return;
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, Graphics.HCENTER | Graphics.TOP);
        g.setColor(STYLE_COLORS[(styleId & 0x7f) % STYLE_COLORS.length]);
        g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
    }
}
