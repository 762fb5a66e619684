package unnamed;

/** The player's colours: [0] the current one, [1] to [4] the custom slots (0xRRGGBB). */
public final class ColorStore {
    public static final int[] colors = new int[5];

    /** The translated code of the clear key; GameCanvas maps no device key to it. */
    public static final int KEY_CLEAR = -8;

    /**
     * 0 for the device's clear key, -1 otherwise. GuildPage leaves its menu on it; the soft keys
     * (21, 22) are not it, since GuildPage confirms with 21 and steps back with 22.
     */
    public static int clearKey(int key) {
        return key == KEY_CLEAR ? 0 : -1;
    }

    /** Which soft key a key is: 0 the left soft key, 1 the right soft key, -1 any other key. */
    public static int softKey(int key) {
        return key == 21 ? 0 : key == 22 ? 1 : -1;
    }
}
