package unnamed;

/**
 * What a game key asks for, apart from moving: 1 confirm (fire, left soft key), 2 cancel (right
 * soft key), 3 the menu ('*'), 4 leave straight for the world ('#'), 0 nothing.
 */
public final class KeyMap {
    private KeyMap() {
    }

    public static int action(int key) {
        switch (key) {
            case 5:
            case 21:
                return 1;
            case 22:
                return 2;
            case 11:
                return 3;
            case 12:
                return 4;
            default:
                return 0;
        }
    }
}
