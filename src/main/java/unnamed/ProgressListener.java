package unnamed;

/** Told which button of an overlay's dialog the player chose. */
public interface ProgressListener {
    void onDialogChoice(int choice);
}
