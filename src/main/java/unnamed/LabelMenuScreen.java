package unnamed;

import javax.microedition.lcdui.Graphics;

/** The given labels as a menu at (x, y) over the opener; up and down move, fire runs the row in the opener's menu of these labels, back closes it. */
public final class LabelMenuScreen extends BaseScreen {
    private final BaseScreen opener = ScreenManager.getInstance().getTopScreen();
    private final String[] labels;
    private final int x;
    private final int y;
    private int selected;

    public LabelMenuScreen(byte kind, String[] labels, int x, int y) {
        this.mode = kind;
        this.labels = labels;
        this.x = x;
        this.y = y;
    }

    public void onKey(int key) {
        if (key == 3 && selected > 0) {
            --selected;
        } else if (key == 1 && selected < labels.length - 1) {
            ++selected;
        } else if (key == 21 || key == 5) {
            exit();
            // the opener's menu of the same labels runs the picked row, as a pick there would
            DialogManager.getInstance().open(labels, x, y);
            for (int i = 0; i < selected; ++i) {
                opener.onKey(1);
            }
            opener.onKey(5);
        } else if (key == 22) {
            exit();
        }
    }

    public void paint(Graphics g) {
        if (opener != null) {
            opener.paint(g);
        }
        int width = 5 * Metrics.font.charWidth('\u4e2d') + 12;
        SocialPopup.paintPanel(g, x + (width >> 1), y, width, null, null, labels, selected, null);
    }
}
