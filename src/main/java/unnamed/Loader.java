package unnamed;

/**
 * The boot loader: one step a call of run, while GameController loads the rest beside it.
 */
public final class Loader {
    private static final int STEPS = 3;
    private static Loader instance;
    private int step;

    public static Loader getInstance() {
        if (instance == null) {
            instance = new Loader();
        }
        return instance;
    }

    public void run() {
        switch (step) {
            case 0:
                Attributes.getInstance();
                break;
            case 1:
                ScreenManager.getInstance().closeAllScreens();
                break;
            case 2:
                EventQueue.clear();
                break;
            default:
                return;
        }
        ++step;
    }

    public boolean isDone() {
        return step >= STEPS;
    }
}
