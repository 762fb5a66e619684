package unnamed;

/** Whether the left (primary) and right (secondary) soft key went down since a screen cleared them. */
public final class KeyState {
    private static KeyState instance;
    private boolean primary;
    private boolean secondary;

    public static KeyState getInstance() {
        if (instance == null) {
            instance = new KeyState();
        }
        return instance;
    }

    public void setPrimary(boolean down) {
        primary = down;
    }

    public void setSecondary(boolean down) {
        secondary = down;
    }
}
