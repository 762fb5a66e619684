package unnamed;

import javax.microedition.lcdui.Graphics;

/** The in-game base screen: the world with its units, under every in-game screen opened from it. */
public final class MainCanvas extends BaseScreen {
    private static MainCanvas instance;

    public static MainCanvas getInstance() {
        if (instance == null) {
            instance = new MainCanvas();
        }
        return instance;
    }

    public void update() {
        World.getInstance().update();
    }

    public void paint(Graphics g) {
        World.getInstance().paint(g);
    }

    public void onKey(int key) {
        World.getInstance().handleKey(key);
    }
}
