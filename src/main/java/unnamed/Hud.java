package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game HUD: whether it is shown over the running screen, whether it is paused (no ticking
 * while a full-screen page has the keys), its mode, and the HP and MP bars it draws.
 */
public final class Hud {
    private static final int BAR_HEIGHT = 6;
    private static Hud instance;

    private boolean enabled = true;
    private boolean paused;
    private int mode;

    public static void init() {
        instance = new Hud();
    }

    public static Hud getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getMode() {
        return mode;
    }

    /** The own player's name, level and HP/MP bars at the top left, while the HUD is shown. */
    public void paint(Graphics g) {
        if (!enabled) {
            return;
        }
        GameSession s = GameSession.getInstance();
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x000000);
        g.fillRect(2, 2, 112, 34);
        g.setFont(Metrics.font);
        g.setColor(0xFFFFFF);
        g.drawString(s.getProfile().name + " Lv" + s.getProfile().level, 6, 3, Graphics.TOP | Graphics.LEFT);
        drawHpBar(g, 6, 20, 104, s.getHitCount(), s.getMaxHp(), true, true);
        drawMpBar(g, 6, 29, 104, s.getEnergy(), s.getMaxEnergy(), true, true);
    }

    public static void drawHpBar(Graphics g, int x, int y, int width, int value, int max, boolean frame, boolean background) {
        drawBar(g, x, y, width, value, max, frame, background, 0xE03030);
    }

    public static void drawMpBar(Graphics g, int x, int y, int width, int value, int max, boolean frame, boolean background) {
        drawBar(g, x, y, width, value, max, frame, background, 0x3068E0);
    }

    /** Fills value/max of the bar's width; a value outside 0..max is drawn as 0 or full. */
    private static void drawBar(Graphics g, int x, int y, int width, int value, int max, boolean frame, boolean background, int rgb) {
        if (background) {
            g.setColor(0x202020);
            g.fillRect(x, y, width, BAR_HEIGHT);
        }
        int filled = max <= 0 || value <= 0 ? 0 : value >= max ? width : (int) ((long) width * value / max);
        g.setColor(rgb);
        g.fillRect(x, y, filled, BAR_HEIGHT);
        if (frame) {
            g.setColor(0xC8A050);
            g.drawRect(x - 1, y - 1, width + 1, BAR_HEIGHT + 1);
        }
    }

    /** Set while the trade screen runs on top of the item list. */
    public static boolean openedFromList;

    private HudListener listener;
    private boolean busy;
    private boolean subScreen;
    private IconMenu menu;

    /** The object told of HUD events; null detaches it. */
    public void setListener(HudListener listener) {
        this.listener = listener;
    }

    /** Set while a page waits on the server: the HUD ignores its own keys. */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Set while a page opened from the HUD's menu covers it. */
    public void setSubScreen(boolean subScreen) {
        this.subScreen = subScreen;
    }

    /** The icon menu the HUD shows; null removes it. */
    public void setMenu(IconMenu menu) {
        this.menu = menu;
    }

    /** The icon menu a page handed to the HUD, over that page, unless a page opened from it covers it. */
    public void paintMenu(Graphics g) {
        if (menu != null && !subScreen) {
            menu.paint(g);
        }
    }
}
