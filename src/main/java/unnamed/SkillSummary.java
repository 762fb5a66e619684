package unnamed;

/**
 * A frame sequence that steps one frame at a time: anim 0 idle, 1 walk, 2 cast, 3 hit. In mode 1
 * the sequence loops; in mode 0 it stops at getFrameCount() (finished).
 */
public class SkillSummary {
    public byte anim;
    public NumberLabel label;
    protected IconSprite icon;
    protected int frame;
    protected int frameCount = 1;
    protected byte mode = 1;
    protected TileMap tileMap;

    protected SkillSummary() {
    }

    public final int getFrame() {
        return frame;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public void nextFrame() {
        if (frame < frameCount) {
            frame++;
        }
        if (frame >= frameCount && mode == 1) {
            frame = 0;
        }
    }

    public final boolean isFinished() {
        return frame >= frameCount;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public final byte getAnimation() {
        return anim;
    }

    public final TileMap getTileMap() {
        return tileMap;
    }

    public final IconSprite getSprite() {
        return icon;
    }
}
