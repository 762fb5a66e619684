package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that shows a text in a box over the screen it was opened from; fire or either soft
 * key closes it.
 */
public final class Message extends BaseScreen {
    private final MessageBox box = new MessageBox();
    private final BaseScreen below;

    public Message(String text) {
        this(text, (byte) 0);
    }

    public Message(String text, byte style) {
        box.show(text, style);
        BaseScreen top = ScreenManager.getInstance().getTopScreen();
        below = top != null ? top : GameController.getInstance();
    }

    public void paint(Graphics g) {
        below.paint(g);
        box.paint(g);
    }

    public void onKey(int key) {
        if (box.handleKey(key).action != 2) {
            exit();
        }
    }
}
