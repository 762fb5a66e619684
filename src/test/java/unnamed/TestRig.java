package unnamed;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.sggame.GameCanvas;

import stubs.StandInServer;

/**
 * Starts, once, MicroEmulator's device without a display (so Image, Graphics and Font work) and
 * the stand-in server on a free loopback port, and drives the real GameCanvas frame by frame,
 * painting into an off-screen image while noting the texts each frame draws.
 */
public final class TestRig {
    public static StandInServer server;
    public static final Image image = start();
    private static final Vector texts = new Vector();

    /** The MIDlet MicroEmulator runs: it does nothing, the tests drive the canvas. */
    public static final class Host extends MIDlet {
        static volatile boolean started;

        protected void startApp() {
            started = true;
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    private static Image start() {
        try {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "360", "320", Host.class.getName()});
            for (int i = 0; i < 500 && !Host.started; ++i) {
                Thread.sleep(10);
            }
            server = StandInServer.start(0);
            System.setProperty("server.host", "127.0.0.1");
            System.setProperty("server.port", String.valueOf(server.getPort()));
            GameCanvas.getInstance();
            return Image.createImage(Screen.width, Screen.height);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new GameController in state 0, as after starting the program, with no connection open. */
    public static GameController restart() {
        Connection.getInstance().disconnect();
        Game.setConnectFailed(false);
        ScreenManager.getInstance().closeAllScreens();
        clearStatic(Connection.class, "instance", null);
        clearStatic(GameController.class, "autoNetwork", Boolean.FALSE);
        clearStatic(Attributes.class, "instance", null);
        clearStatic(Notifier.class, "instance", null);
        return new GameController();
    }

    /** Gives a static field the value it has when the program starts. */
    private static void clearStatic(Class type, String name, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Restarts and runs the boot frames until the title. */
    public static GameController boot() {
        GameController gc = restart();
        until(() -> gc.state == 8, 200);
        return gc;
    }

    /** One frame as GameCanvas runs it: its tick, then its paint (the world under screens, the HUD, notices). */
    public static void frame() {
        synchronized (GameCanvas.getInstance()) {
            GameCanvas.getInstance().tick();
        }
        texts.removeAllElements();
        GameCanvas.getInstance().paint(new Recorder(image.getGraphics()));
    }

    public static void key(int key) {
        synchronized (GameCanvas.getInstance()) {
            GameCanvas.current().onKey(key);
        }
        frame();
    }

    /**
     * Runs frames, pausing briefly for the server, until the condition holds; false after max frames.
     * The condition is read while holding the canvas, as screens do, so a reply is never seen half read.
     */
    public static boolean until(BooleanSupplier condition, int max) {
        for (int i = 0; ; ++i) {
            synchronized (GameCanvas.getInstance()) {
                if (condition.getAsBoolean()) {
                    return true;
                }
            }
            if (i == max) {
                return false;
            }
            frame();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** True when the last frame drew a text containing part. */
    public static boolean shows(String part) {
        for (int i = 0; i < texts.size(); ++i) {
            if (((String) texts.elementAt(i)).indexOf(part) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static String shown() {
        return texts.toString();
    }

    /** Draws through to the image's graphics and notes every text drawn. */
    static final class Recorder extends Graphics {
        private final Graphics g;

        Recorder(Graphics g) {
            this.g = g;
        }

        public void drawString(String s, int x, int y, int a) {
            texts.addElement(s);
            g.drawString(s, x, y, a);
        }

        public void drawSubstring(String s, int o, int n, int x, int y, int a) {
            texts.addElement(s.substring(o, o + n));
            g.drawSubstring(s, o, n, x, y, a);
        }

        public void drawChars(char[] c, int o, int n, int x, int y, int a) {
            texts.addElement(new String(c, o, n));
            g.drawChars(c, o, n, x, y, a);
        }

        public void drawChar(char c, int x, int y, int a) {
            texts.addElement(String.valueOf(c));
            g.drawChar(c, x, y, a);
        }

        public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
        public void drawArc(int x, int y, int w, int h, int s, int a) { g.drawArc(x, y, w, h, s, a); }
        public void drawImage(Image i, int x, int y, int a) { g.drawImage(i, x, y, a); }
        public void drawLine(int x, int y, int x2, int y2) { g.drawLine(x, y, x2, y2); }
        public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
        public void fillArc(int x, int y, int w, int h, int s, int a) { g.fillArc(x, y, w, h, s, a); }
        public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
        public int getBlueComponent() { return g.getBlueComponent(); }
        public int getClipHeight() { return g.getClipHeight(); }
        public int getClipWidth() { return g.getClipWidth(); }
        public int getClipX() { return g.getClipX(); }
        public int getClipY() { return g.getClipY(); }
        public int getColor() { return g.getColor(); }
        public Font getFont() { return g.getFont(); }
        public int getGrayScale() { return g.getGrayScale(); }
        public int getGreenComponent() { return g.getGreenComponent(); }
        public int getRedComponent() { return g.getRedComponent(); }
        public int getStrokeStyle() { return g.getStrokeStyle(); }
        public int getTranslateX() { return g.getTranslateX(); }
        public int getTranslateY() { return g.getTranslateY(); }
        public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
        public void setColor(int rgb) { g.setColor(rgb); }
        public void setColor(int r, int gr, int b) { g.setColor(r, gr, b); }
        public void setFont(Font f) { g.setFont(f); }
        public void setGrayScale(int v) { g.setGrayScale(v); }
        public void setStrokeStyle(int s) { g.setStrokeStyle(s); }
        public void translate(int x, int y) { g.translate(x, y); }
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { g.drawRegion(i, sx, sy, w, h, t, x, y, a); }
        public void drawRGB(int[] d, int o, int sl, int x, int y, int w, int h, boolean al) { g.drawRGB(d, o, sl, x, y, w, h, al); }
        public void fillTriangle(int x, int y, int x2, int y2, int x3, int y3) { g.fillTriangle(x, y, x2, y2, x3, y3); }
        public void copyArea(int x, int y, int w, int h, int dx, int dy, int a) { g.copyArea(x, y, w, h, dx, dy, a); }
        public int getDisplayColor(int rgb) { return g.getDisplayColor(rgb); }
    }
}
