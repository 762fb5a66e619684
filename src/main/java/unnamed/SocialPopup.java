/*
 * Walks one social request through fixed steps: ask or input gathers a confirmation or a text,
 * submit sends request() through a SocialReply and enters WAIT, and update polls the reply's ready
 * flag so onReply can switch to LIST for rows or SHOW for text. handleKey maps keys per step to a
 * result, where 1 or closeAction closes and 2 is answered for every other key. The wrapped body is
 * cached and rebuilt after each setText. paintPanel is a static box renderer that SocialScreen
 * also calls.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A social popup: asks for a confirmation or a text, sends one request, waits for its reply and
 * shows the reply's text or rows. Dismissing the result answers closeAction (1 unless a subclass
 * sets 0 for a done request); back at any other step answers 1.
 */
public abstract class SocialPopup extends Popup {
    /**
     * Step values; step starts at WAIT, so until a subclass calls ask, input or submit, only back
     * leaves the popup.
     */
    protected static final byte ASK = 0;
    protected static final byte INPUT = 1;
    protected static final byte WAIT = 2;
    protected static final byte SHOW = 3;
    protected static final byte LIST = 4;

    static final String WAITING = "请稍候...";
    static final String CANCELLED = "已取消";
    static final String HINT_CONFIRM = "确定/返回";
    static final String HINT_CLOSE = "返回";

    protected SocialReply reply = new SocialReply();
    protected byte step = WAIT;
    protected String title;
    /**
     * Answered when SHOW is dismissed; a cancelled text entry resets it to 1.
     */
    protected byte closeAction = 1;
    protected String input;
    protected int selected;
    /** Horizontal centre and top of the box; top -1 centres it on the screen. */
    protected int anchorX = Layout.screenWidth >> 1;
    protected int anchorY = -1;
    /**
     * Non-null only during INPUT; update drops it once the entry reports finished.
     */
    private TextEntry entry;
    private String text = WAITING;
    private MarkupText body;

    protected SocialPopup(String title) {
        this.title = title;
    }

    /** The request this popup sends once confirmed or once its text is entered. */
    protected abstract Packet request();

    protected final void ask(String question) {
        setText(question);
        step = ASK;
    }

    protected final void input(String prompt) {
        setText(prompt);
        entry = new TextEntry(prompt, 60);
        step = INPUT;
    }

    protected final void submit() {
        // The text is set before sending so WAITING shows at once; reply.send clears ready first,
        // so an earlier reply cannot end the wait.
        setText(WAITING);
        step = WAIT;
        reply.send(request());
    }

    protected final void show(String message) {
        setText(message);
        step = SHOW;
    }

    /** The reply has arrived: show its rows if it has any, else its text. */
    protected void onReply() {
        // Rows are listed only for a done code 0 with at least one row; any other code or an empty
        // list falls through to SHOW with the reply text.
        if (reply.code == 0 && reply.names.length > 0) {
            setText(reply.text);
            // Keeps the cursor inside the new rows; for example, selected 3 with 2 rows resets to
            // 0.
            if (selected >= reply.names.length) {
                selected = 0;
            }
            step = LIST;
        } else {
            show(reply.text);
        }
    }

    /** Fire on a row of the list. */
    protected void onPick(int index) {
    }

    protected String rowText(int index) {
        return reply.names[index];
    }

    private void setText(String s) {
        text = s == null ? "" : s;
        // Dropping body makes paint rewrap the new text at the current width.
        body = null;
    }

    public void update() {
        if (step == INPUT && entry.finished) {
            input = entry.getText();
            entry = null;
            // A null text means the entry was cancelled, so no request is sent and the popup shows
            // CANCELLED.
            if (input != null) {
                submit();
            } else {
                closeAction = 1;
                show(CANCELLED);
            }
        } else if (step == WAIT && reply.ready) {
            // Cleared before onReply so each reply is handled once.
            reply.ready = false;
            onReply();
        }
    }

    public KeyResult handleKey(int key) {
        // Keys 21 and 5 both count as fire, 22 is back, and in LIST 3 moves up and 1 moves down.
        boolean fire = key == 21 || key == 5;
        switch (step) {
            case ASK:
                if (fire) {
                    submit();
                } else if (key == 22) {
                    return result.set(1, 0);
                }
                break;
            case SHOW:
                if (fire || key == 22) {
                    return result.set(closeAction, 0);
                }
                break;
            case LIST:
                if (key == 3 && selected > 0) {
                    --selected;
                } else if (key == 1 && selected < reply.names.length - 1) {
                    ++selected;
                } else if (fire) {
                    onPick(selected);
                } else if (key == 22) {
                    return result.set(1, 0);
                }
                break;
            default:
                if (key == 22) {
                    return result.set(1, 0);
                }
                break;
        }
        // Navigation and unhandled keys answer 2, leaving the popup on screen.
        return result.set(2, 0);
    }

    public void paint(Graphics g) {
        int width = Layout.screenWidth - 60;
        if (body == null) {
            body = MarkupText.wrap(text, Metrics.font, width - 12);
        }
        // Rows are rebuilt on every paint, and only in LIST, through rowText so subclasses can
        // change each row's text.
        String[] rows = step == LIST ? new String[reply.names.length] : null;
        for (int i = 0; rows != null && i < rows.length; ++i) {
            rows[i] = rowText(i);
        }
        paintPanel(g, anchorX, anchorY, width, title, body, rows, selected,
                step == ASK || step == LIST ? HINT_CONFIRM : step == WAIT ? null : HINT_CLOSE);
    }

    /**
     * Draws a box centred on centreX with a title, a wrapped body, rows (the selected one filled)
     * and a key hint; top -1 centres it vertically. Screens use it too.
     */
    static void paintPanel(Graphics g, int centreX, int top, int width, String title, MarkupText body,
            String[] rows, int selected, String hint) {
        MathUtil.resetClip(g);
        Font font = Metrics.font;
        int line = font.getHeight() + 2;
        // One line per title, body line and hint, plus 12 pixels of padding; with a 14-pixel line,
        // a title, 2 body lines and a hint it is 14 * 4 + 12 = 68.
        int fixed = line * ((title == null ? 0 : 1) + (body == null ? 0 : body.getLineCount())
                + (hint == null ? 0 : 1)) + 12;
        int count = rows == null ? 0 : rows.length;
        int first = 0;
        // When the rows don't fit, a window of room rows ending at selected is drawn, with at
        // least one row; for example, 10 rows, room 4 and selected 6 give count 4 and first 3, so
        // rows 3 to 6 are drawn.
        int room = (Layout.screenHeight - fixed) / line;
        if (count > room) {
            count = room < 1 ? 1 : room;
            first = selected - count + 1 < 0 ? 0 : selected - count + 1;
        }
        int height = fixed + line * count;
        int x = centreX - (width >> 1);
        // The right edge is clamped before the left, so a box wider than the screen sticks to the
        // left edge.
        if (x + width > Layout.screenWidth) {
            x = Layout.screenWidth - width;
        }
        if (x < 0) {
            x = 0;
        }
        // Any negative top centres the box vertically; either way, the box is then clamped to the
        // screen, bottom first.
        int y = top < 0 ? (Layout.screenHeight - height) >> 1 : top;
        if (y + height > Layout.screenHeight) {
            y = Layout.screenHeight - height;
        }
        if (y < 0) {
            y = 0;
        }
        g.setFont(font);
        g.setColor(0x1E2A44);
        g.fillRect(x, y, width, height);
        g.setColor(0xB0C4DE);
        g.drawRect(x, y, width - 1, height - 1);
        int ty = y + 6;
        if (title != null) {
            g.setColor(0xFFCC33);
            g.drawString(title, x + (width >> 1), ty, Graphics.TOP | Graphics.HCENTER);
            ty += line;
        }
        if (body != null) {
            // drawAll returns the y just below the body, where the rows start.
            ty = body.drawAll(g, x + 6, ty, line, 0xFFFFFF);
        }
        for (int i = first; i < first + count; ++i) {
            if (i == selected) {
                g.setColor(0x47584E);
                g.fillRect(x + 3, ty - 1, width - 6, line);
            }
            g.setColor(0xFFFFFF);
            g.drawString(rows[i], x + 8, ty, Graphics.TOP | Graphics.LEFT);
            ty += line;
        }
        if (hint != null) {
            g.setColor(0x999999);
            g.drawString(hint, x + width - 6, ty, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
