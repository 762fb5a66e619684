package unnamed;

import javax.microedition.lcdui.Image;

/** A unit model: its sprite sheet, frame grid and the frame sequence of each animation. */
public final class UnitClass {
    public final short id;
    private final TileMap frames;
    public final Profile profile = new Profile();
    /** Frame indexes for animations 0 idle, 1 walk, 2 cast, 3 hit. */
    private final byte[][] sequences;
    private Image image;
    private boolean imageTried;

    public UnitClass(short id, int frameWidth, int frameHeight, int columns, int rows, byte[][] sequences) {
        this.id = id;
        frames = new TileMap(frameWidth, frameHeight, columns, rows);
        this.sequences = sequences;
    }

    public final TileMap getFrames() {
        return frames;
    }

    public final byte[] getSequence(int anim) {
        if (anim < 0 || anim >= sequences.length || sequences[anim] == null || sequences[anim].length == 0) {
            return sequences[0];
        }
        return sequences[anim];
    }

    /** The sheet /unit/ID.png, or null when the resource is missing. */
    public final Image getImage() {
        if (!imageTried) {
            imageTried = true;
            try {
                image = Image.createImage("/unit/" + id + ".png");
            } catch (Exception e) {
                image = null;
            }
        }
        return image;
    }
}
