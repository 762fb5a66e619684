package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** One unit's definition: model, hit points, motion pattern, items and base stats. */
public final class Unit {
    public short id;
    public String name = "";
    public UnitClass model;
    private boolean ready = true;
    private byte kind;
    private boolean converted;
    private ItemData[] items = new ItemData[0];
    private int motionSpeed, motionDelay, motionRange, motionStart, motionEnd;
    private byte side;
    private int maxHp, maxEnergy;
    private int palette;
    private byte sizeClass;
    private int ammo;
    private int level;
    private final PowerGauge powerGauge = new PowerGauge();
    /** Base stats copied by PlayerStats.create. */
    int frameDelay = 12, moveSpeed = 2, castSpeed = 6, power = 5, attackPower = 10, defensePower = 0;

    /** Battle fields: hp, the step being played, where the unit stands and where it goes. */
    public int hp;
    /** 0x10 acting, 1 moves, 2 melee, 4 stays, 8 arc, 0x100 unitType 0 special; 64, 128 out of the fight. */
    public int flags;
    public int frame = -1;
    public boolean acting;
    public ScriptStep action;
    public short skillId;
    public int counter;
    public short posX, posY, targetX, anchorX;
    public int targetY, anchorY, speed, width, height, arcX, arcY, dashX, dashY, startX;
    /** Where the step's effect is shown. */
    public int x, y;
    /** Where the unit is drawn while it moves away from posX/posY and back. */
    public int drawX, drawY;
    public byte unitType;
    public SkillTrack animator;
    public SkillPanel effect;

    public Unit(UnitClass model) {
        this.model = model;
    }

    /**
     * Keys of a level file's unit line: model level hp mp kind side size palette ammo power
     * speed delay range start end frameDelay moveSpeed castSpeed attack defense items (ids,
     * comma separated) name.
     */
    static Unit fromFields(UnitClass model, Hashtable f) {
        Unit u = new Unit(model);
        u.id = (short) LevelData.intField(f, "id", 0);
        u.level = LevelData.intField(f, "level", 1);
        u.maxHp = LevelData.intField(f, "hp", 50);
        u.maxEnergy = LevelData.intField(f, "mp", 0);
        u.kind = (byte) LevelData.intField(f, "kind", 0);
        u.side = (byte) LevelData.intField(f, "side", 1);
        u.sizeClass = (byte) LevelData.intField(f, "size", 1);
        u.palette = LevelData.intField(f, "palette", 0);
        u.ammo = LevelData.intField(f, "ammo", 0);
        u.power = LevelData.intField(f, "power", 5);
        u.powerGauge.setValue(u.power);
        u.motionSpeed = LevelData.intField(f, "speed", 2);
        u.motionDelay = LevelData.intField(f, "delay", 20);
        u.motionRange = LevelData.intField(f, "range", 48);
        u.motionStart = LevelData.intField(f, "start", 0);
        u.motionEnd = LevelData.intField(f, "end", 0);
        u.frameDelay = LevelData.intField(f, "frameDelay", 12);
        u.moveSpeed = LevelData.intField(f, "moveSpeed", 2);
        u.castSpeed = LevelData.intField(f, "castSpeed", 6);
        u.attackPower = LevelData.intField(f, "attack", 10);
        u.defensePower = LevelData.intField(f, "defense", 0);
        String name = (String) f.get("name");
        if (name != null) {
            u.name = name;
        }
        byte[] ids = LevelData.bytesField(f, "items", new byte[0]);
        u.items = new ItemData[ids.length];
        for (int i = 0; i < ids.length; i++) {
            u.items[i] = new ItemData(ids[i]);
        }
        return u;
    }

    public final boolean isReady() {
        return ready;
    }

    /** 3 = a unit that converts when its action completes. */
    public final byte getKind() {
        return kind;
    }

    public final void setConverted(boolean converted) {
        this.converted = converted;
    }

    public final UnitClass getModel() {
        return model;
    }

    public final ItemData[] getItems() {
        return items;
    }

    public final int getMotionSpeed() {
        return motionSpeed;
    }

    public final int getMotionDelay() {
        return motionDelay;
    }

    public final int getMotionRange() {
        return motionRange;
    }

    public final int getMotionStart() {
        return motionStart;
    }

    public final int getMotionEnd() {
        return motionEnd;
    }

    public final byte getSide() {
        return side;
    }

    public final void setMaxHp(int maxHp) {
        this.maxHp = maxHp;
    }

    public final int getMaxHp() {
        return maxHp;
    }

    public final int getMaxEnergy() {
        return maxEnergy;
    }

    public final int getPalette() {
        return palette;
    }

    /** 0 large, 1 medium, 2 small: indexes HeroActor.barWidths. */
    public final byte getSizeClass() {
        return sizeClass;
    }

    public final int getAmmo() {
        return ammo;
    }

    public final int getLevel() {
        return level;
    }

    public final PowerGauge getPowerGauge() {
        return powerGauge;
    }

    /** The name above the unit; y is the unit's base. */
    public final void draw(Graphics g, short x, short y) {
        if (name.length() == 0) {
            return;
        }
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        int top = y - model.getFrames().getHeight() - 18 - font.getHeight();
        g.setColor(0);
        g.drawString(name, x + 1, top + 1, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0xFFFFFF);
        g.drawString(name, x, top, Graphics.HCENTER | Graphics.TOP);
    }
}
