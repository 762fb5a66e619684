package unnamed;

import javax.microedition.lcdui.Graphics;

/** The trade tabs' first page (buy), opened from consignment (tab 1); right returns there. */
public final class BuyScreen extends BaseScreen {
    /** The trade tabs: buy, consign, sell. */
    public static final byte[] backdrop = { 22, 23, 24 };

    public void onEnter() {
        Draw.setKeyCodes(backdrop);
        Draw.selectTab(0);
        state = 102;
    }

    public void onKey(int key) {
        KeyResult r = Draw.handleKey(key);
        if (r.action == 0 && r.index == 99) {
            Draw.selectTab(1);
            exit();
        } else if (r.action == 1) {
            exit();
        }
    }

    public void paint(Graphics g) {
        Draw.drawTabs(g, true);
        Draw.drawFrame(g);
        MathUtil.drawString(g, "暂无可购买的物品", Screen.width / 2, Screen.height / 2, Graphics.TOP | Graphics.HCENTER,
                0xffffff);
    }
}
