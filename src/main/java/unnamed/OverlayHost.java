/*
 * Shows a scrolling, selectable list of the connection's message strings in a framed box,
 * optionally under a header image. show sets the row limit, window size, wrapping and numbering,
 * then clamps the starting selection. onKey moves the selection and returns the one shared
 * KeyResult, whose action tells the caller what happened. paint draws the visible window starting
 * at firstRow. The row count is read from the connection each time, so the list follows changes to
 * its messages.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The notice list shown after login: one row per notice of the connection, each cut to one line.
 * Up and down move the selection, fire or the left soft key open the selected notice (action 0),
 * the right soft key backs out (action 1). '#' skips the list: the listener is told choice 2.
 */
public final class OverlayHost {
    private static OverlayHost instance;
    /**
     * Reused by every onKey call, so a caller must read it before the next key.
     */
    private final KeyResult result = new KeyResult();
    private ProgressListener listener;
    private SoftKeyBar header;
    private int count;
    private int visibleRows;
    private boolean wrap;
    private boolean numbered;
    private short selection;
    private int firstRow;

    public static OverlayHost getInstance() {
        if (instance == null) {
            instance = new OverlayHost();
        }
        return instance;
    }

    /**
     * count rows of the connection's notices, visibleRows of them at a time under the header;
     * wrap lets the selection run from the last row to the first, numbered puts "1." before each
     * row, selected is the row selected first.
     */
    public void show(byte count, SoftKeyBar header, byte visibleRows, boolean wrap, boolean numbered, byte selected) {
        this.count = count;
        this.header = header;
        // A window of zero or fewer rows is raised to one, so the scrolling in clampSelection
        // always has a positive window.
        this.visibleRows = visibleRows > 0 ? visibleRows : 1;
        this.wrap = wrap;
        this.numbered = numbered;
        this.selection = selected;
        this.firstRow = 0;
        clampSelection();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public short getSelection() {
        return selection;
    }

    private int rowCount() {
        String[] rows = Game.getConnection().messages;
        int n = rows == null ? 0 : rows.length;
        // At most count rows are shown, fewer when the connection holds fewer messages, and none
        // when it has no message array.
        return count < n ? count : n;
    }

    /**
     * Keeps selection within 0 to rows - 1 (0 when there are no rows), then scrolls firstRow so
     * the selection lies in the window. For example, with 3 visible rows, firstRow 0 and selection
     * 4, firstRow becomes 2, so rows 2 to 4 show.
     */
    private void clampSelection() {
        int rows = rowCount();
        if (selection >= rows) {
            selection = (short) (rows - 1);
        }
        if (selection < 0) {
            selection = 0;
        }
        if (selection < firstRow) {
            firstRow = selection;
        } else if (selection >= firstRow + visibleRows) {
            firstRow = selection - visibleRows + 1;
        }
    }

    public KeyResult onKey(int key) {
        int rows = rowCount();
        switch (key) {
            case 3:
                if (selection > 0) {
                    --selection;
                } else if (wrap) {
                    // With no rows this sets -1, which clampSelection turns back into 0.
                    selection = (short) (rows - 1);
                }
                clampSelection();
                break;
            case 1:
                if (selection < rows - 1) {
                    ++selection;
                } else if (wrap) {
                    selection = 0;
                }
                clampSelection();
                break;
            case 5:
            case 21:
                // Fire with an empty list falls through to action 2 instead of opening a notice.
                if (rows > 0) {
                    return result.set(0, selection);
                }
                break;
            case 22:
                return result.set(1, selection);
            case 12:
                if (listener != null) {
                    listener.onDialogChoice(2);
                }
                break;
        }
        // Keys not handled above, including '#' after the listener has been told, give action 2
        // with the current selection.
        return result.set(2, selection);
    }

    public void paint(Graphics g) {
        Font font = Metrics.font;
        int rowHeight = font.getHeight() + 8;
        int x = 20;
        int w = Screen.width - 40;
        int y = 30;
        g.setClip(0, 0, Screen.width, Screen.height);
        if (header != null && header.image != null) {
            header.draw(g, Screen.width / 2, y, Graphics.TOP | Graphics.HCENTER);
            g.setClip(0, 0, Screen.width, Screen.height);
            y += header.getHeight() + 4;
        }
        // Box height always covers the full window plus 4 pixels of padding above and below, even
        // when fewer rows exist.
        int h = visibleRows * rowHeight + 8;
        g.setColor(0x101830);
        g.fillRect(x, y, w, h);
        g.setColor(0xC8A050);
        g.drawRect(x, y, w - 1, h - 1);
        g.setFont(font);
        String[] rows = Game.getConnection().messages;
        int rowsTotal = rowCount();
        int rowY = y + 4;
        for (int i = firstRow; i < firstRow + visibleRows && i < rowsTotal; ++i) {
            if (i == selection) {
                g.setColor(0x3A5A8C);
                g.fillRect(x + 4, rowY, w - 8, rowHeight - 2);
            }
            String text = rows[i] == null ? "" : rows[i];
            // Each row is wrapped to the box's inner width, but only its first line is drawn,
            // which cuts a long notice to one line.
            MarkupText line = MarkupText.wrap(numbered ? (i + 1) + "." + text : text, font, w - 16);
            if (line.getLineCount() > 0) {
                line.drawLine(g, 0, x + 8, rowY + 4, i == selection ? 0xFFFF00 : 0xFFFFFF);
            }
            g.setClip(0, 0, Screen.width, Screen.height);
            rowY += rowHeight;
        }
        // Small triangles at the top and bottom edges mark rows scrolled out of view above or
        // below.
        if (firstRow > 0) {
            g.setColor(0xC8A050);
            g.fillTriangle(Screen.width / 2 - 4, y + 4, Screen.width / 2 + 4, y + 4, Screen.width / 2, y);
        }
        if (firstRow + visibleRows < rowsTotal) {
            g.setColor(0xC8A050);
            g.fillTriangle(Screen.width / 2 - 4, y + h - 4, Screen.width / 2 + 4, y + h - 4, Screen.width / 2, y + h);
        }
    }
}
