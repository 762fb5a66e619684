package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen. The framework calls onEnter when a screen is opened, then update and
 * paint each frame and onKey for each translated key. exit closes the screen and resumes the one
 * below it.
 */
public abstract class BaseScreen {
    public byte state;
    public byte mode;
    public byte previousState;
    public byte prevState;
    public byte returnState;
    public byte pendingState;
    public byte phase;
    public byte returnPhase;
    public byte subState;
    /** The screen this one was opened from, and the one it hands over to next. */
    public BaseScreen parent;
    public BaseScreen nextScreen;
    /** The in-game base screen, set when the screen is opened. */
    public MainCanvas canvas;
    /** The own player, whose area and role ids requests carry. */
    protected final GameSession player = GameSession.getInstance();
    /** The game the screen shows: the area and the player's role there. */
    public final GameContext game = GameContext.getInstance();

    public void onEnter() {
    }

    public void update() {
    }

    public void paint(Graphics g) {
    }

    public void onKey(int key) {
    }

    /** Called on the screen below when the screen above it closes. */
    public void onResume() {
    }

    public void exit() {
        ScreenManager.getInstance().closeScreen(this);
    }

    public void openScreen(BaseScreen screen) {
        ScreenManager.getInstance().openScreen(screen);
    }

    /** The screen's current state, which identifies what it shows. */
    public int getId() {
        return state;
    }

    public BaseScreen getTopScreen() {
        return ScreenManager.getInstance().getTopScreen();
    }
}
