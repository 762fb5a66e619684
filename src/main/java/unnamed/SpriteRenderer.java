package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An effect played once at a spot: one step a frame, the animation's first sequence drawn in
 * front of the units, its second (if it has one) behind the overlays.
 */
public final class SpriteRenderer {
    private final Animation anim;
    private int step;

    public SpriteRenderer(Animation anim) {
        this.anim = anim;
    }

    public final void advance() {
        if (!isFinished()) {
            step++;
        }
    }

    /** True once every step of the front sequence has been shown. */
    public final boolean isFinished() {
        return step >= anim.frames[0].length;
    }

    public final void drawFront(Graphics g, short x, short y) {
        Animation.draw(g, anim, 0, step, x, y);
    }

    public final void drawBack(Graphics g, short x, short y) {
        Animation.draw(g, anim, 1, step, x, y);
    }
}
