package unnamed;

/**
 * What an overlay did with a key: action 0 confirmed or selected, 1 backed out, 2 nothing; tab
 * bars also answer 97 to 101. index is the selected row or the entered value.
 */
public final class KeyResult {
    public byte action;
    public int index;

    public KeyResult() {
        this.action = 2;
    }

    public KeyResult(int action, int index) {
        this.action = (byte) action;
        this.index = index;
    }

    public final KeyResult set(int action, int index) {
        this.action = (byte) action;
        this.index = index;
        return this;
    }
}
