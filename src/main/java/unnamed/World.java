package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The stage: its level data and terrain, one HeroActor per placed unit (ids 1 and up) and the
 * own player, the camera that follows the player, and the three draw layers.
 */
public final class World {
    private static World instance;

    private LevelData levelData;
    private HeroActor[] units = new HeroActor[0];
    private int cameraX, cameraY;
    private boolean[] wasActive = new boolean[0];
    private final Vector effects = new Vector();
    private final Vector effectRenderers = new Vector();
    private volatile int pendingStage = -1;
    private byte[] pendingClearStates;

    public static synchronized World getInstance() {
        if (instance == null) {
            instance = new World();
            instance.load(0);
        }
        return instance;
    }

    private World() {
    }

    /** Loads stage id: terrain, placed units, and the player on the stage's start tile. */
    public final void load(int id) {
        GameContext context = GameContext.getInstance();
        for (int i = 0; i < units.length; i++) {
            context.releaseActor(units[i].getOwnerId());
        }
        context.releaseAll();
        effects.removeAllElements();
        effectRenderers.removeAllElements();
        levelData = LevelData.load(id);
        byte[] cleared = pendingClearStates;
        for (int i = 0; cleared != null && i < cleared.length && i < levelData.getSlotCount(); i++) {
            levelData.setClearState(i, cleared[i]);
        }
        units = new HeroActor[levelData.getSlotCount()];
        wasActive = new boolean[units.length];
        for (int i = 0; i < units.length; i++) {
            HeroActor a = new HeroActor();
            a.setOwnerId((short) (i + 1));
            a.initFromData(i);
            a.enter(levelData.getUnit(i), i);
            units[i] = a;
            wasActive[i] = a.isActive();
            context.register(a);
        }
        PlayerActor hero = context.getHero();
        hero.place(levelData.getStartX(), levelData.getStartY(), levelData.getModel(0));
        context.register(hero);
    }

    /**
     * The stage the server placed the player on, with the clear state of each slot (1 = the unit
     * stays off the stage); loaded at the start of the next frame.
     */
    public final void setStage(int id, byte[] clearStates) {
        pendingClearStates = clearStates;
        pendingStage = id;
    }

    /** Plays the fade effect on the map at world pixel (x, y). */
    public final EffectActor spawnEffect(short x, short y) {
        EffectActor e = new EffectActor();
        SpriteRenderer r = new SpriteRenderer(Gfx.fadeEffect);
        e.setRenderer(r);
        e.setWorldX(x);
        e.setWorldY(y);
        e.setActive(true);
        effects.addElement(e);
        effectRenderers.addElement(r);
        return e;
    }

    public final LevelData getLevelData() {
        return levelData;
    }

    public final TileMap getTerrain() {
        return levelData.getTerrain();
    }

    /** One frame: the camera follows the player, then every unit on the stage runs. */
    public final void update() {
        if (pendingStage >= 0) {
            int id = pendingStage;
            pendingStage = -1;
            load(id);
        }
        PlayerActor hero = GameContext.getInstance().getHero();
        hero.update();
        TileMap t = getTerrain();
        cameraX = clamp(hero.getWorldX() - Screen.width / 2, t.getColumns() * 16 - Screen.width);
        cameraY = clamp(hero.getWorldY() - Screen.height / 2, t.getRows() * 16 - Screen.height);
        hero.updatePosition(cameraX, cameraY);
        for (int i = 0; i < units.length; i++) {
            HeroActor a = units[i];
            if (a.isActive() && a.getUnit() != null) {
                a.addCounter(1);
                a.updatePosition(cameraX, cameraY);
                a.update();
            }
            // a unit released after its death fades where it stood
            if (wasActive[i] && !a.isActive()) {
                spawnEffect(a.getWorldX(), a.getWorldY());
            }
            wasActive[i] = a.isActive();
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            EffectActor e = (EffectActor) effects.elementAt(i);
            e.updatePosition(cameraX, cameraY);
            e.update();
            if (((SpriteRenderer) effectRenderers.elementAt(i)).isFinished()) {
                effects.removeElementAt(i);
                effectRenderers.removeElementAt(i);
            }
        }
    }

    private static int clamp(int v, int max) {
        if (v > max) {
            v = max;
        }
        return v < 0 ? 0 : v;
    }

    /** Arrows (0 left, 1 down, 2 right, 3 up) walk the player a tile; fire (5) attacks; digits use skills. */
    public final void handleKey(int key) {
        PlayerActor hero = GameContext.getInstance().getHero();
        if (key >= 0 && key <= 3) {
            hero.walk((byte) key);
        } else if (key == 5) {
            hero.handleKey(8);
        } else if (key == -1 && EventQueue.getKeyCode() >= 49 && EventQueue.getKeyCode() <= 57) {
            // digit keys 1 to 9 use the skill of that shortcut slot
            hero.getSoundPlayer().select(EventQueue.getKeyCode() - 49);
            hero.handleKey(99);
        }
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x203020);
        g.fillRect(0, 0, Screen.width, Screen.height);
        TileMap t = getTerrain();
        int c0 = cameraX >> 4, r0 = cameraY >> 4;
        for (int r = r0; r < t.getRows() && (r << 4) - cameraY < Screen.height; r++) {
            for (int c = c0; c < t.getColumns() && (c << 4) - cameraX < Screen.width; c++) {
                g.setColor(t.checkTile(c, r) ? 0x4A7A3A : 0x5A4A3A);
                g.fillRect((c << 4) - cameraX, (r << 4) - cameraY, 16, 16);
            }
        }
        PlayerActor hero = GameContext.getInstance().getHero();
        for (int i = 0; i < units.length; i++) {
            if (visible(units[i])) {
                units[i].drawBody(g);
            }
        }
        hero.drawBody(g);
        for (int i = 0; i < effects.size(); i++) {
            ((EffectActor) effects.elementAt(i)).drawBody(g);
        }
        for (int i = 0; i < units.length; i++) {
            if (visible(units[i])) {
                units[i].drawOverlay(g);
            }
        }
        hero.drawOverlay(g);
        for (int i = 0; i < effects.size(); i++) {
            ((EffectActor) effects.elementAt(i)).drawOverlay(g);
        }
        for (int i = 0; i < units.length; i++) {
            if (visible(units[i])) {
                units[i].drawHpBar(g);
            }
        }
        hero.drawHpBar(g);
    }

    private static boolean visible(HeroActor a) {
        return a.isActive() && a.isInView() && a.getUnit() != null;
    }

    /** The kind of scene (0 and 1 the open world) and its state; -1 ends a scripted scene. */
    public byte sceneType;
    public byte sceneState;

    public final void setState(byte state) {
        sceneState = state;
    }
}
