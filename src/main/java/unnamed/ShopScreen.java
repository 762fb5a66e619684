package unnamed;

import javax.microedition.lcdui.Graphics;

/** The character tabs' last page, right of the skill tree; left returns to the tree. */
public final class ShopScreen extends BaseScreen {

    public void onEnter() {
        Draw.setKeyCodes(GuildPage.sequence);
        Draw.selectTab(4);
        state = 102;
    }

    public void onKey(int key) {
        KeyResult r = Draw.handleKey(key);
        if (r.action == 0 && r.index == 98) {
            Draw.selectTab(3);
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
