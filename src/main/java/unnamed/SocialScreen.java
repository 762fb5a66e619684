package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A social child screen drawn over the screen that opened it: loads a text and rows from the
 * server (state 100), shows them (101); fire on a row sends that row's request and shows the
 * answer in place, back closes the screen.
 */
public abstract class SocialScreen extends BaseScreen {
    protected final SocialReply reply = new SocialReply();
    protected final BaseScreen opener = ScreenManager.getInstance().getTopScreen();
    protected String title;
    protected int selected;
    protected int anchorX = Layout.screenWidth >> 1;
    protected int anchorY = -1;
    protected int[] ids = new int[0];
    protected String[] names = new String[0];
    protected byte[] values = new byte[0];
    private MarkupText body;
    private String text = SocialPopup.WAITING;

    protected SocialScreen(String title) {
        this.title = title;
    }

    /** The request that loads the screen. */
    protected abstract Packet load();

    /** The request sent on fire at a row, or null when the row only closes the screen. */
    protected Packet pick(int index) {
        return null;
    }

    protected String rowText(int index) {
        return names[index];
    }

    public void onEnter() {
        state = 100;
        reply.send(load());
    }

    public void update() {
        if (state == 100 && reply.ready) {
            reply.ready = false;
            if (reply.code == 0 || reply.names.length > 0) {
                ids = reply.ids;
                names = reply.names;
                values = reply.values;
            }
            if (selected >= names.length) {
                selected = names.length - 1;
            }
            if (selected < 0) {
                selected = 0;
            }
            setText(reply.text);
            state = 101;
        }
    }

    protected final void setText(String s) {
        text = s == null ? "" : s;
        body = null;
    }

    public void onKey(int key) {
        if (key == 22) {
            exit();
        } else if (state != 101) {
            return;
        } else if (key == 3 && selected > 0) {
            --selected;
        } else if (key == 1 && selected < names.length - 1) {
            ++selected;
        } else if (key == 21 || key == 5) {
            Packet packet = names.length > 0 ? pick(selected) : null;
            if (packet != null) {
                state = 100;
                setText(SocialPopup.WAITING);
                reply.send(packet);
            } else {
                exit();
            }
        }
    }

    public void paint(Graphics g) {
        if (opener != null) {
            opener.paint(g);
        }
        int width = Layout.screenWidth - 60;
        if (body == null) {
            body = text.length() == 0 ? null : MarkupText.wrap(text, Metrics.font, width - 12);
        }
        String[] rows = null;
        if (state == 101) {
            rows = new String[names.length];
            for (int i = 0; i < rows.length; ++i) {
                rows[i] = rowText(i);
            }
        }
        SocialPopup.paintPanel(g, anchorX, anchorY, width, title, body, rows, selected,
                state == 101 ? SocialPopup.HINT_CONFIRM : null);
    }
}
