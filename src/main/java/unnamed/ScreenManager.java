package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The stack of open in-game screens and, apart from it, the stack of overlays (message boxes,
 * menus, waiting marks) that the running screen shows over itself.
 */
public final class ScreenManager {
    private static ScreenManager instance;
    private final Vector screens = new Vector();
    private final Vector overlays = new Vector();
    private static final KeyResult NONE = new KeyResult();

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public final void openScreen(BaseScreen screen) {
        BaseScreen top = getTopScreen();
        screen.parent = top;
        screens.addElement(screen);
        screen.canvas = MainCanvas.getInstance();
        screen.onEnter();
    }

    /** Closes the given screen, or the top one when it is not open. */
    public final void closeScreen(BaseScreen screen) {
        if (screens.isEmpty()) {
            return;
        }
        if (!screens.removeElement(screen)) {
            screens.removeElementAt(screens.size() - 1);
        }
        BaseScreen top = getTopScreen();
        if (top != null) {
            top.onResume();
        }
    }

    public final BaseScreen getTopScreen() {
        return screens.isEmpty() ? null : (BaseScreen) screens.lastElement();
    }

    public final int getScreenCount() {
        return screens.size();
    }

    public final void closeAllScreens() {
        screens.removeAllElements();
        overlays.removeAllElements();
    }

    public final void push(Popup popup) {
        overlays.addElement(popup);
    }

    /** Pops the top overlay; an empty stack is left as it is. */
    public final void pop() {
        if (!overlays.isEmpty()) {
            overlays.removeElementAt(overlays.size() - 1);
        }
    }

    public final void dismiss(int count) {
        for (int i = 0; i < count; ++i) {
            pop();
        }
    }

    public final void clear() {
        overlays.removeAllElements();
    }

    public final Popup top() {
        return overlays.isEmpty() ? null : (Popup) overlays.lastElement();
    }

    public final int getDepth() {
        return overlays.size();
    }

    /** The index of the top overlay: -1 with none open, 0 with one. */
    public final int getTopIndex() {
        return overlays.size() - 1;
    }

    public final KeyResult handleKey(int key) {
        Popup top = top();
        return top == null ? NONE : top.handleKey(key);
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < overlays.size(); ++i) {
            ((Popup) overlays.elementAt(i)).paint(g);
        }
    }
}
