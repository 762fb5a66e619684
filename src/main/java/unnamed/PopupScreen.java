package unnamed;

import javax.microedition.lcdui.Graphics;

/** A framed page over the world with buttons: soft keys and the held and released keys reach it. */
public abstract class PopupScreen extends BaseScreen {
    protected void handleSoftKey(int softKey) {
    }

    protected void onKeyReleased(int keyCode) {
    }

    protected void onKeyHeld(int keyCode) {
    }

    protected void paintButtons(Graphics g) {
    }
}
