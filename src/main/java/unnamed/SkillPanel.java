package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A character's title badge: its icon, bobbing gently, with its number below. */
public final class SkillPanel extends SkillSummary {
    private static final int FRAMES = 16;

    public SkillPanel(NumberLabel label, IconSprite icon) {
        this.label = label;
        this.icon = icon;
        this.frameCount = FRAMES;
        this.mode = 1;
        if (label != null) {
            label.load();
        }
    }

    public final void tick() {
        nextFrame();
    }

    /** Centred on (x, y). */
    public final void draw(Graphics g, int x, int y) {
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        int below = y;
        if (icon != null) {
            Image image = icon.getImage();
            if (image != null) {
                int lift = frame < FRAMES / 2 ? 0 : 1;
                g.drawImage(image, x, y - lift, Graphics.HCENTER | Graphics.VCENTER);
                below = y + image.getHeight() / 2;
            }
        }
        if (label != null) {
            label.draw(g, x, below + 1);
        }
    }
}
