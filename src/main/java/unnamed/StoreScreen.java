package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The store entry: opened from the activity menu it hands over to the entry shop; the right soft
 * key closes it.
 */
public final class StoreScreen extends BaseScreen {
    private boolean fromMenu;

    /** Set when the activity menu opens the store, so leaving it returns there. */
    public final void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    public void onEnter() {
        Hud.getInstance().setSubScreen(true);
        StringBuffer hint = new StringBuffer(Layout.selectKeyText).append("进入商城,").append(Layout.backKeyText).append(fromMenu ? "返回活动" : "关闭");
        Draw.setKeyHint(hint.toString());
        state = 101;
    }

    public void onKey(int key) {
        if (key == 22) {
            exit();
        } else if (key == 5 || key == 21) {
            MainCanvas.getInstance().openEntry(504);
        }
    }

    public void paint(Graphics g) {
        Draw.drawBackground(g, 0);
        g.setClip(0, 0, Screen.width, Screen.height);
        MathUtil.fillRect(g, 13, 29, Screen.width - 26, Screen.height - 80, 0x1a201e);
        Draw.drawAnchoredText(g, "商城", 0, Screen.width / 2, 8, 0xffff00, 0, Graphics.TOP | Graphics.HCENTER);
        Draw.drawKeyHint(g);
    }
}
