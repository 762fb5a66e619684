package unnamed;

/** Told by the HUD when the player picks one of its icons. */
public interface HudListener {
    void onHudAction(int action);
}
