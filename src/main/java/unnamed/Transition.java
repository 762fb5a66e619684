package unnamed;

import javax.microedition.lcdui.Graphics;

/** The waiting mark kept on the overlay stack while a reply is awaited: eight dots going round. */
public final class Transition extends Popup {
    private static final int[] DX = {0, 7, 10, 7, 0, -7, -10, -7};
    private static final int[] DY = {-10, -7, 0, 7, 10, 7, 0, -7};
    private int frame;

    public void update() {
        frame = (frame + 1) & 7;
    }

    public void paint(Graphics g) {
        int cx = Screen.width / 2;
        int cy = Screen.height / 2;
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x101830);
        g.fillRoundRect(cx - 18, cy - 18, 36, 36, 8, 8);
        for (int i = 0; i < 8; ++i) {
            int age = (frame - i) & 7;
            g.setColor(age == 0 ? 0xFFFFFF : age < 3 ? 0xC8A050 : 0x505060);
            g.fillArc(cx + DX[i] - 2, cy + DY[i] - 2, 5, 5, 0, 360);
        }
    }
}
