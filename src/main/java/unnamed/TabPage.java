package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A tab page that only the tab bar needs: it selects its tab, and the tab key back toward its
 * opener (98 left, 99 right) or the back key returns there.
 */
public abstract class TabPage extends BaseScreen {
    private final byte[] codes;
    private final int tab;
    private final int backKey;
    private final int openerTab;
    private final String emptyText;

    /** codes null keeps the bar's codes; emptyText null draws no text. */
    protected TabPage(byte[] codes, int tab, int backKey, int openerTab, String emptyText) {
        this.codes = codes;
        this.tab = tab;
        this.backKey = backKey;
        this.openerTab = openerTab;
        this.emptyText = emptyText;
    }

    public void onEnter() {
        if (codes != null) {
            Draw.setKeyCodes(codes);
        }
        Draw.selectTab(tab);
        state = 102;
    }

    public void onKey(int key) {
        KeyResult r = Draw.handleKey(key);
        if (r.action == 0 && r.index == backKey) {
            Draw.selectTab(openerTab);
            exit();
        } else if (r.action == 1) {
            exit();
        }
    }

    public void paint(Graphics g) {
        Draw.drawTabs(g, true);
        Draw.drawFrame(g);
        if (emptyText != null) {
            MathUtil.drawString(g, emptyText, Screen.width / 2, Screen.height / 2, Graphics.TOP | Graphics.HCENTER,
                    0xffffff);
        }
    }
}
