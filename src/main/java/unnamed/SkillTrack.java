package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** A unit's animated sprite: the model's sheet, one sequence per animation, mirrored by facing. */
public final class SkillTrack extends SkillSummary {
    /** Fill colours by palette when the model has no sheet. */
    private static final int[] PALETTE_COLORS = { 0xC04040, 0x4060C0, 0x40A040, 0xC0A040, 0x8040C0 };

    private static Hashtable trackTypes;

    private final UnitClass model;
    private final int palette;
    private byte facing;
    private byte[] sequence;

    private SkillTrack(UnitClass model, int palette) {
        this.model = model;
        this.palette = palette;
        tileMap = model.getFrames();
        play((byte) 0, (byte) 0);
    }

    public static SkillTrack create(UnitClass model, int palette) {
        return new SkillTrack(model, palette);
    }

    /**
     * The unit type a track id stands for, from /data/tracks.txt ("trackId type" a line); a track
     * without a line is its own type.
     */
    public static short resolveType(short trackId) {
        if (trackTypes == null) {
            trackTypes = new Hashtable();
            String[] lines = LevelData.readLines("/data/tracks.txt");
            for (int i = 0; i < lines.length; i++) {
                int[] v = LevelData.parseInts(lines[i]);
                if (v.length >= 2) {
                    trackTypes.put(new Short((short) v[0]), new Short((short) v[1]));
                }
            }
        }
        Short type = (Short) trackTypes.get(new Short(trackId));
        return type != null ? type.shortValue() : trackId;
    }

    /** Restarts anim at frame 0; the hit reaction (3) plays once, the others loop. */
    public final void play(byte anim, byte facing) {
        this.anim = anim;
        this.facing = facing;
        sequence = model.getSequence(anim);
        frameCount = sequence.length;
        frame = 0;
        mode = (byte) (anim == 3 ? 0 : 1);
    }

    public final byte getFacing() {
        return facing;
    }

    /** x is the sprite's centre, y its base. */
    public final void draw(Graphics g, short x, short y) {
        int w = tileMap.getWidth();
        int h = tileMap.getHeight();
        int f = frame < frameCount ? frame : frameCount - 1;
        Image image = model.getImage();
        if (image != null && f >= 0) {
            Rect r = tileMap.getFrame(sequence[f]);
            if (r.x + r.width <= image.getWidth() && r.y + r.height <= image.getHeight()) {
                g.drawRegion(image, r.x, r.y, r.width, r.height,
                        facing == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                        x, y, Graphics.HCENTER | Graphics.BOTTOM);
                return;
            }
        }
        g.setColor(PALETTE_COLORS[(palette & 0x7fffffff) % PALETTE_COLORS.length]);
        g.fillRect(x - w / 2, y - h, w, h);
        g.setColor(0);
        g.drawRect(x - w / 2, y - h, w - 1, h - 1);
    }
}
