package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An overlay kept on ScreenManager's stack: the top one gets the keys, and all of them are painted
 * bottom to top.
 */
public abstract class Popup {
    protected final KeyResult result = new KeyResult();

    public KeyResult handleKey(int key) {
        return result.set(2, 0);
    }

    public void paint(Graphics g) {
    }

    public void update() {
    }
}
