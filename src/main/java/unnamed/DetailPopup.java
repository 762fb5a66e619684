package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Another player's character screen over the channel screen: the remote SkillScreen, which asks
 * for the player's data itself. Back on its tab bar closes it; after a refused request the next key
 * ends it with 0, and the channel screen goes on showing the refusal. Left on its first tab shows
 * the player's sheet here (back returns); right on its last tab opens the player's skill tree in
 * place of this popup.
 */
public final class DetailPopup extends StatusPopup {
    private final SkillScreen screen;
    /** The player's sheet while it is shown here; back returns to the character screen. */
    private GuildPage sheet;
    /** The tab shown: 0 equipment, 1 stats, 2 skills, the remote screen's order. */
    private int tab;

    public DetailPopup(int id, String name) {
        screen = new SkillScreen(id, (byte) 0, (byte) 0, false);
    }

    public KeyResult handleKey(int key) {
        if (sheet != null) {
            if (key == 22 && sheet.getState() == 102) {
                sheet = null;
                Draw.setTitles(Layout.statsTabIcon + Colors.statsTab);
            } else {
                sheet.onKey(key);
            }
            return result.set(2, 0);
        }
        if (screen.isBusy()) {
            return result.set(0, 0);
        }
        if (screen.getState() == 102) {
            Dialog dialog = Game.getDialog();
            if (key == 22) {
                return result.set(1, 0);
            } else if (key == 0 && tab == 0) {
                sheet = new GuildPage(dialog.player, new StatsCalculator(dialog.player), false, (byte) 0, dialog.shortcuts, 0, null);
                sheet.onEnter();
                return result.set(2, 0);
            } else if (key == 2 && tab == 2) {
                ScreenManager.getInstance().openScreen(new SkillTreeScreen((byte) 0, (byte) 0, false, dialog.tree, dialog.player));
                return result.set(1, 0);
            } else if (key == 0 || key == 2) {
                tab += key - 1;
            }
        }
        screen.onKey(key);
        return result.set(2, 0);
    }

    public void update() {
        (sheet != null ? sheet : screen).update();
    }

    public void paint(Graphics g) {
        (sheet != null ? sheet : screen).paint(g);
    }
}
