package unnamed;

/** The new player's guide: which of its steps the player has reached. */
public final class Tutorial {
    private static Tutorial instance;

    private int step;

    public static Tutorial getInstance() {
        if (instance == null) {
            instance = new Tutorial();
        }
        return instance;
    }

    /** The player did what the current step asked. */
    public final void advance() {
        ++step;
    }

    /** Play resumes on the world: the screens above it close. */
    public final void resume() {
        Game.backToMain();
    }

    public final void popScreen() {
        ScreenManager m = ScreenManager.getInstance();
        m.closeScreen(m.getTopScreen());
    }

    public final void pushScreen(BaseScreen screen) {
        ScreenManager.getInstance().openScreen(screen);
    }
}
