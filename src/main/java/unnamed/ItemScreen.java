package unnamed;

import javax.microedition.lcdui.Graphics;

/** The character tabs' page right of the bag, which opens it; left returns to the bag. */
public final class ItemScreen extends BaseScreen {

    public void onEnter() {
        Draw.selectTab(2);
        state = 102;
    }

    public void onKey(int key) {
        KeyResult r = Draw.handleKey(key);
        if (r.action == 0 && r.index == 98) {
            Draw.selectTab(1);
            exit();
        } else if (r.action == 1) {
            exit();
        }
    }

    public void paint(Graphics g) {
        Draw.drawTabs(g, true);
        Draw.drawFrame(g);
    }
}
