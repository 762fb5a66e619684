/*
 * Queues short text notices and shows them one at a time in a banner at the top of the screen.
 * post adds to the queue and current() takes from its front, both under the instance lock, so
 * notices appear in the order posted. The queue only advances when paint calls current(), so a
 * notice's three seconds start when it is first painted.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Short notices shown one after another in a banner at the top of the screen. */
public final class Notifier {
    /**
     * Display time of one notice in milliseconds, measured from shownAt.
     */
    private static final long SHOW_MILLIS = 3000;

    private static Notifier instance;

    private final Vector queue = new Vector();
    private String current;
    private long shownAt;

    public static Notifier getInstance() {
        if (instance == null) {
            instance = new Notifier();
        }
        return instance;
    }

    public final synchronized void post(String text) {
        // Null and empty texts are never queued.
        if (text != null && text.length() > 0) {
            queue.addElement(text);
        }
    }

    /** The notice on show now, or null; moves on to the next one when its time is up. */
    private synchronized String current() {
        long now = System.currentTimeMillis();
        if (current != null && now - shownAt >= SHOW_MILLIS) {
            current = null;
        }
        if (current == null && !queue.isEmpty()) {
            current = (String) queue.elementAt(0);
            queue.removeElementAt(0);
            shownAt = now;
        }
        return current;
    }

    public final void paint(Graphics g) {
        String text = current();
        if (text == null) {
            return;
        }
        Font font = Metrics.font;
        // The box adds 8 pixels on each side of the text: a 100-pixel text gives a 116-pixel box,
        // with the text drawn at x + 8.
        int width = font.stringWidth(text) + 16;
        int height = font.getHeight() + 6;
        int x = (Layout.screenWidth - width) / 2;
        // Resets the clip to the whole screen so a clip left by earlier drawing cannot cut off the
        // banner.
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        g.setColor(0x1a2a3a);
        g.fillRect(x, 2, width, height);
        g.setColor(0xfdc363);
        g.drawRect(x, 2, width - 1, height - 1);
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(text, x + 8, 5, Graphics.TOP | Graphics.LEFT);
    }
}
