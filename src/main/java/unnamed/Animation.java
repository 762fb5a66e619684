package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An effect animation: frames[sequence][step] index cells of a frame grid over one image. */
public final class Animation {
    public final byte[][] frames;
    private final TileMap grid;
    private final String path;
    private Image image;
    private boolean imageTried;

    public Animation(String path, int frameWidth, int frameHeight, int columns, byte[][] frames) {
        this.path = path;
        this.frames = frames;
        grid = new TileMap(frameWidth, frameHeight, columns, 1);
    }

    /** Step frame of sequence, centred on x with its base at y; nothing when the image is missing. */
    public static void draw(Graphics g, Animation anim, int sequence, int frame, short x, short y) {
        if (sequence < 0 || sequence >= anim.frames.length || frame < 0 || frame >= anim.frames[sequence].length) {
            return;
        }
        Image image = anim.getImage();
        if (image == null) {
            return;
        }
        Rect r = anim.grid.getFrame(anim.frames[sequence][frame]);
        if (r.x + r.width > image.getWidth() || r.y + r.height > image.getHeight()) {
            return;
        }
        g.drawRegion(image, r.x, r.y, r.width, r.height, 0, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    private Image getImage() {
        if (!imageTried) {
            imageTried = true;
            try {
                image = Image.createImage(path);
            } catch (Exception e) {
                image = null;
            }
        }
        return image;
    }
}
