package unnamed;

import javax.microedition.lcdui.Graphics;

/** The activity page: the promotion summary and the player's level; the right soft key closes it. */
public final class ActivityScreen extends BaseScreen {
    /** The panel drawn beside the page's info bar; none until the page has one. */
    public InfoPanelView infoPanel;
    private MarkupText text;
    /** The bar with the player's level under the page. */
    private final InfoBarOverlay infoBar = new InfoBarOverlay(this, Dispatcher.getInventory(), true);

    public void onEnter() {
        ActivityNotice notice = Game.getActivityNotice();
        text = MarkupText.wrap(notice.summary == null ? "" : notice.summary, Metrics.font, Screen.width - 60);
        StringBuffer hint = new StringBuffer(Layout.backKeyText).append("关闭");
        Draw.setKeyHint(hint.toString());
        state = 101;
    }

    public void onKey(int key) {
        if (key == 22 || key == 5 || key == 21) {
            exit();
        }
    }

    public void paint(Graphics g) {
        Draw.drawBackground(g, 0);
        g.setClip(0, 0, Screen.width, Screen.height);
        MathUtil.fillRect(g, 13, 29, Screen.width - 26, Screen.height - 80, 0x1a201e);
        infoBar.paint(g, 13, 29, Screen.width - 13);
        Draw.drawAnchoredText(g, "活动", 0, Screen.width / 2, 8, 0xffff00, 0, Graphics.TOP | Graphics.HCENTER);
        text.drawAll(g, 31, 40, Metrics.lineHeight + 3, 0xffffff);
        Draw.drawKeyHint(g);
    }
}
