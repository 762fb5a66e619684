package unnamed;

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

    public static World getInstance() {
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
        levelData = LevelData.load(id);
        units = new HeroActor[levelData.getSlotCount()];
        for (int i = 0; i < units.length; i++) {
            HeroActor a = new HeroActor();
            a.setOwnerId((short) (i + 1));
            a.initFromData(i);
            a.enter(levelData.getUnit(i), i);
            units[i] = a;
            context.register(a);
        }
        GameContext2 hero = context.getHero();
        hero.place(levelData.getStartX(), levelData.getStartY(), levelData.getModel(0));
        context.register(hero);
    }

    public final LevelData getLevelData() {
        return levelData;
    }

    public final TileMap getTerrain() {
        return levelData.getTerrain();
    }

    public final HeroActor[] getUnits() {
        return units;
    }

    public final int getCameraX() {
        return cameraX;
    }

    public final int getCameraY() {
        return cameraY;
    }

    /** One frame: the camera follows the player, then every unit on the stage runs. */
    public final void update() {
        GameContext2 hero = GameContext.getInstance().getHero();
        hero.update();
        TileMap t = getTerrain();
        cameraX = clamp(hero.getWorldX() - Screen.width / 2, t.getColumns() * 16 - Screen.width);
        cameraY = clamp(hero.getWorldY() - Screen.height / 2, t.getRows() * 16 - Screen.height);
        hero.updatePosition(cameraX, cameraY);
        for (int i = 0; i < units.length; i++) {
            HeroActor a = units[i];
            if (a.isActive() && a.getUnit() != null) {
                a.updatePosition(cameraX, cameraY);
                a.update();
            }
        }
    }

    private static int clamp(int v, int max) {
        if (v > max) {
            v = max;
        }
        return v < 0 ? 0 : v;
    }

    /** Arrows (0 left, 1 down, 2 right, 3 up) walk the player a tile; fire (5) attacks. */
    public final void handleKey(int key) {
        GameContext2 hero = GameContext.getInstance().getHero();
        if (key >= 0 && key <= 3) {
            hero.walk((byte) key);
        } else if (key == 5) {
            hero.handleKey(8);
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
        GameContext2 hero = GameContext.getInstance().getHero();
        for (int i = 0; i < units.length; i++) {
            if (visible(units[i])) {
                units[i].drawBody(g);
            }
        }
        hero.drawBody(g);
        for (int i = 0; i < units.length; i++) {
            if (visible(units[i])) {
                units[i].drawOverlay(g);
            }
        }
        hero.drawOverlay(g);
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
}
