/*
 * Shows a closable info panel over the background, titled with the hero's profile name, with the
 * given text wrapped to the screen width less 72 pixels; null text gives an empty body.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** An info panel about the player (the text BattleScreen modes 6 and 7 load). */
public final class BattleStartPanel {
    private final String title;
    private final MarkupText body;

    public BattleStartPanel(GameContext game, String info) {
        title = game.getHero().getProfile().name;
        body = MarkupText.wrap(info == null ? "" : info, Metrics.font, Layout.screenWidth - 72);
    }

    public void paint(Graphics g) {
        Draw.drawBackground(g, 0);
        SocialPopup.paintPanel(g, Layout.screenWidth >> 1, -1, Layout.screenWidth - 60, title, body, null, 0,
                SocialPopup.HINT_CLOSE);
    }
}
