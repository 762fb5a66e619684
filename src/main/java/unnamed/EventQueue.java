package unnamed;

import com.sggame.GameCanvas;

/**
 * The key being handled. The canvas reports each MIDP key press and release here before it hands
 * the translated key to the running screen, so screens can read the raw code (digits 48-57) and
 * repeat a held key.
 */
public final class EventQueue {
    private static final Event current = new Event();
    private static int rawCode = -1;

    private EventQueue() {
    }

    public static void keyPressed(int raw) {
        rawCode = raw;
        current.keyCode = GameCanvas.getInstance().translate(raw);
        current.pressTime = System.currentTimeMillis();
        current.released = false;
        KeyState keys = KeyState.getInstance();
        if (current.keyCode == 21) {
            keys.setPrimary(true);
        } else if (current.keyCode == 22) {
            keys.setSecondary(true);
        }
    }

    public static void keyReleased(int raw) {
        if (raw == rawCode) {
            current.released = true;
        }
    }

    /** The raw MIDP code of the key being handled; -1 once it has been cleared. */
    public static int getKeyCode() {
        return rawCode;
    }

    /**
     * The key being handled as the skill tree's shortcut menu reads it: a digit's raw code (48-57),
     * any other key's MIDP game action (UP 1, DOWN 6); -1 once released or cleared.
     */
    public static int nextKey() {
        if (current.released) {
            return -1;
        }
        if (rawCode >= 48 && rawCode <= 57) {
            return rawCode;
        }
        try {
            return GameCanvas.getInstance().getGameAction(rawCode);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /** The last key press; never null. */
    public static Event current() {
        return current;
    }

    /** Drops the key so that neither its raw code nor its repeat is seen again. */
    public static void clear() {
        rawCode = -1;
        current.released = true;
    }
}
