package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A character's title badge: its icon, bobbing gently, with its number below. */
public final class SkillPanel extends SkillSummary {
    private static final int FRAMES = 16;
    private int power;
    private byte amount = FRAMES;

    public SkillPanel(NumberLabel label, IconSprite icon) {
        this.label = label;
        this.icon = icon;
        this.frameCount = FRAMES;
        this.mode = 1;
        if (label != null) {
            label.load();
        }
    }

    /**
     * As a battle effect (mode 2) the panel plays amount frames once; power is the skill's
     * strength, and each level (power / 10, at least 1) adds a frame.
     */
    public final void setPower(int power) {
        this.power = power;
    }

    public final void setAmount(byte amount) {
        this.amount = amount;
        frameCount = amount;
    }

    public final int getLevel() {
        return power / 10 > 0 ? power / 10 : 1;
    }

    public final byte amountForLevel(int level) {
        return (byte) (amount + level);
    }

    /** Extra frames the player's side (unit ids below 50) sees. */
    public final byte getBonus() {
        return (byte) (getLevel() / 2);
    }

    public final void setFrame(byte frame) {
        this.frame = frame;
    }

    public final void tick() {
        nextFrame();
    }

    /** Centred on (x, y). */
    public final void draw(Graphics g, int x, int y) {
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        int below = y;
        if (icon != null) {
            Image image = icon.isVisible() ? icon.getImage() : null;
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
