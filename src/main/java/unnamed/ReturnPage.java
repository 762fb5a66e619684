package unnamed;

import javax.microedition.lcdui.Graphics;

/** Waiting page kept on ScreenManager's overlay stack until the awaited reply has come. */
public final class ReturnPage extends Popup {
    private final MarkupText text = MarkupText.wrap(SocialPopup.WAITING, Metrics.font, Layout.screenWidth - 132);

    public void paint(Graphics g) {
        SocialPopup.paintPanel(g, Layout.screenWidth >> 1, -1, Layout.screenWidth - 120, null, text, null, 0, null);
    }
}
