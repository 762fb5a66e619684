/*
 * Wraps the fixed help text to the screen width each time the page is entered, since onEnter calls
 * begin. paint then draws visibleLines lines from firstLine down, under the title. onKey keeps
 * firstLine between 0 and the line count minus visibleLines. The text is skipped while begin has
 * not yet run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The help page (GameController state 7): up and down scroll it, the right soft key returns to the connect screen. */
public final class HelpScreen extends BaseScreen {
    private static final String TEXT = "【选择服务器】按上下键选择服务器，按左软键或中间键进入游戏。/m"
            + "【联网方式】在标题画面按右软键设置联网方式：高速模式适合cmnet、联通、电信和wifi用户，"
            + "普通模式适合cmwap用户，自动模式由系统选择网络。/m"
            + "【连接失败】请检查手机的联网设置，或换一种联网方式后重试。/m"
            + "【游戏中】方向键移动，中间键确认，左软键打开菜单，右软键返回。";
    /**
     * The y of the first text line. visibleLines subtracts this and 28 more for the soft-key
     * label: with a height of 320 and a lineHeight of 16, (320 - 36 - 28) / 16 gives 16 lines.
     */
    private static final int TOP = 36;

    private MarkupText text;
    private int firstLine;

    public void onEnter() {
        begin();
    }

    /** Shows the page from its first line. */
    public final void begin() {
        // A width of 30 less than the screen leaves a 15-pixel margin on each side, matching the x
        // of 15 used in paint.
        text = MarkupText.wrap(TEXT, Metrics.font, Screen.width - 30);
        firstLine = 0;
    }

    private int visibleLines() {
        return (Screen.height - TOP - 28) / Metrics.lineHeight;
    }

    public void onKey(int key) {
        if (key == 22) {
            GameController.getInstance().setState((byte) 2);
        } else if (key == 1 && firstLine + visibleLines() < text.getLineCount()) {
            ++firstLine;
        } else if (key == 3 && firstLine > 0) {
            --firstLine;
        }
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x0a1a33);
        g.fillRect(0, 0, Screen.width, Screen.height);
        g.setColor(0xffff00);
        g.drawString("游戏帮助", Screen.width / 2, 10, Graphics.TOP | Graphics.HCENTER);
        if (text != null) {
            text.drawLines(g, 15, TOP, firstLine, visibleLines(), Metrics.lineHeight, 0xffffff);
        }
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0xffffff);
        g.drawString("返回", Screen.width - 6, Screen.height - 4, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
