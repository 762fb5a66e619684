/*
 * Copies the connection's account records on each entry, ordered by level with the highest first.
 * paint numbers them from 1, with each level at the right edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The high-score list (GameController state 1): the account's characters by level; the right soft key returns to the title. */
public final class HighScoreScreen extends BaseScreen {
    private AccountRecord[] rows = new AccountRecord[0];

    public void onEnter() {
        RecordGroup group = Game.getConnection().records;
        // A null group gives an empty list, so the loop below never reads group.records.
        rows = new AccountRecord[group == null ? 0 : group.records.length];
        for (int i = 0; i < rows.length; ++i) {
            AccountRecord r = group.records[i];
            int j = i;
            // Insertion sort on the fly; the strict comparison keeps equal levels in the order
            // received. Levels 10, 30, 20 end up as 30, 20, 10.
            while (j > 0 && rows[j - 1].level < r.level) {
                rows[j] = rows[j - 1];
                --j;
            }
            rows[j] = r;
        }
    }

    public void onKey(int key) {
        // The right soft key goes to state 8.
        if (key == 22) {
            GameController.getInstance().setState((byte) 8);
        }
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        g.setColor(0xffff00);
        g.drawString("排行榜", Screen.width / 2, 10, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        for (int i = 0; i < rows.length; ++i) {
            int y = 40 + i * (Metrics.lineHeight + 4);
            g.drawString((i + 1) + ". " + rows[i].title, 20, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(rows[i].level + "级", Screen.width - 20, y, Graphics.TOP | Graphics.RIGHT);
        }
        g.drawString("返回", Screen.width - 6, Screen.height - 4, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
