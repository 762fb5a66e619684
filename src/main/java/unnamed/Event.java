package unnamed;

/** A key press: its game key code, when it went down, and whether it has been let go. */
public final class Event {
    public int keyCode = -1;
    public long pressTime;
    public boolean released = true;
}
