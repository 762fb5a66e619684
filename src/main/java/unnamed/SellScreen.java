package unnamed;

import javax.microedition.lcdui.Graphics;

/** The trade tabs' last page (sell), opened from consignment (tab 1); left returns there. */
public final class SellScreen extends BaseScreen {

    public void onEnter() {
        Draw.setKeyCodes(BuyScreen.backdrop);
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
        MathUtil.drawString(g, "暂无可出售的物品", Screen.width / 2, Screen.height / 2, Graphics.TOP | Graphics.HCENTER,
                0xffffff);
    }
}
