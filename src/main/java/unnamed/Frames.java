package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A sheet of equal cells, numbered left to right, then top to bottom. */
public final class Frames {
    public final Image image;
    public final int frameWidth;
    public final int frameHeight;
    private final int columns;

    public Frames(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        int c = image == null ? 1 : image.getWidth() / frameWidth;
        this.columns = c < 1 ? 1 : c;
    }

    public int getFrameCount() {
        return image == null ? 0 : columns * (image.getHeight() / frameHeight);
    }

    public void drawFrame(Graphics g, int x, int y, int frame) {
        drawFrame(g, x, y, frame, Graphics.TOP | Graphics.LEFT);
    }

    public void drawFrame(Graphics g, int x, int y, int frame, int anchor) {
        if (frame < 0 || frame >= getFrameCount()) {
            return;
        }
        MathUtil.drawImageRegion(g, image, x, y, frame % columns * frameWidth, frame / columns * frameHeight,
                frameWidth, frameHeight, anchor);
    }

    /** Draws the frame with its top left at x, y, showing only the part inside the clip. */
    public void drawFrame(Graphics g, int x, int y, int frame, int clipX, int clipY, int clipW, int clipH) {
        if (frame < 0 || frame >= getFrameCount()) {
            return;
        }
        Painter.drawRegion(g, image, x, y, frame % columns * frameWidth, frame / columns * frameHeight,
                frameWidth, frameHeight, clipX, clipY, clipW, clipH);
    }

    /** A filled box with a one-pixel border. */
    public static void drawBox(Graphics g, int x, int y, int w, int h, int border, int fill) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(border);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
