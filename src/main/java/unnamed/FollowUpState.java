package unnamed;

import javax.microedition.lcdui.Graphics;

/** The page that follows an accepted task of follow-up type 2: the task's follow-up text until a key closes it. */
public final class FollowUpState extends BaseScreen {
    private TextDialog dialog;

    public void onEnter() {
        dialog = new TextDialog(canvas, Game.getTaskHandler().followUpText);
        state = 101;
    }

    public void onKey(int key) {
        if (dialog.handleKey(key).action != 2) {
            Tutorial.getInstance().resume();
        }
    }

    public void paint(Graphics g) {
        dialog.paint(g);
        Draw.drawFooter(g);
    }
}
