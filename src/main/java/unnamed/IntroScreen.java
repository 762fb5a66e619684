/*
 * Runs a three-entry icon menu. In state 101, key 22 leaves through Game.backToMain(), as exit()
 * does, and any other key goes to the menu. Menu result 0 opens PageViewScreen, 1 shows a notice
 * box and switches to state 103, and 2 opens a StoreScreen marked as coming from the menu. In
 * state 103 keys go to the message box until it reports action 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// IntroScreen - 活动菜单页
//
// 功能:BaseScreen子类，活动菜单界面
public final class IntroScreen extends BaseScreen {

    // 功能:主菜单界面
    private IconMenu menu;
    private byte[] menuKeys = new byte[] { 28, 27, -2 };

    public final void update() {
    }

    public final void onResume() {
        Hud.getInstance().setSubScreen(false);
    }

    public final void onEnter() {
        // The menu is rebuilt on every entry, sized by menuKeys, and registered with Hud before it
        // is reset and shown.
        this.menu = new IconMenu(this.menuKeys, this.menuKeys.length);
        Hud.getInstance().setMenu(this.menu);
        Hud.getInstance().setSubScreen(false);
        this.menu.reset();
        this.menu.setVisible(true);
        state = 101;
    }

    public final void onKey(int keyCode) {
        if (state == 101) {
            if (keyCode == 22) {
                this.menu = null;
                super.exit();
                Game.backToMain();
            } else {
                byte result = this.menu.handleKey(keyCode);
                if (result == 0) {
                    openScreen(new PageViewScreen());
                } else if (result == 1) {
                    MessageBox.getInstance().show("本游戏仅做研究学习用，无法充值！");
                    state = 103;
                } else if (result == 2) {
                    StoreScreen store = new StoreScreen();
                    store.setFromMenu(true);
                    openScreen(store);
                }
            }
        } else if (state == 103) {
            // Action 1 from the message box closes it and restores menu input.
            if (MessageBox.getInstance().handleKey(keyCode).action == 1) {
                state = 101;
            }
        }
    }

    public final void paint(Graphics g) {
        // This method draws nothing in state 101; it paints only the notice box in 103 or the
        // loading indicator in 106.
        if (state == 103) {
            MessageBox.getInstance().paint(g);
        } else if (state == 106) {
            Draw.drawLoading(g);
        }
    }

    public final void exit() {
        super.exit();
        Game.backToMain();
    }
}
