package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One actor's statuses and buffs (by id), its queue of hits not yet applied, the record of ended
 * statuses, and the countdown that starts when its hit points reach 0.
 */
public final class MonsterList {
    /** Milliseconds a tick() stands for (the frame period of the canvas). */
    public static final int TICK_MILLIS = 80;
    /** Ticks the countdown runs after death. */
    public static final int DEATH_TICKS = 20;
    private static final int[] BUFF_COLORS = { 0xFFFFFF, 0xA0A0A0, 0xFFFF40, 0x8040FF, 0xFF6020,
        0x40C0FF, 0x40FF40, 0xC08040, 0xFF40C0 };

    private final MobileActor owner;
    private final Hashtable statuses = new Hashtable();
    private final Hashtable buffs = new Hashtable();
    private final Vector queue = new Vector(4, 4);
    /** Ended statuses: short[] {id, level}. */
    private final Vector history = new Vector(4, 4);
    private int countdown;
    private boolean countdownStarted;

    public MonsterList(MobileActor owner) {
        this.owner = owner;
    }

    public final EffectSender find(int id) {
        return (EffectSender) statuses.get(new Short((short) id));
    }

    public final boolean hasEffect(int id) {
        return statuses.containsKey(new Short((short) id));
    }

    final void putStatus(EffectSender s) {
        statuses.put(new Short(s.id), s);
    }

    final void putBuff(EffectSender s) {
        buffs.put(new Short(s.id), s);
    }

    /** Ends status id: it and every status it caused are removed, and the end is recorded. */
    public final void addEffect(short id) {
        statuses.remove(new Short(id));
        Vector gone = new Vector();
        for (Enumeration e = statuses.elements(); e.hasMoreElements();) {
            EffectSender s = (EffectSender) e.nextElement();
            if (s.sourceStatus == id) {
                gone.addElement(new Short(s.id));
            }
        }
        for (int i = 0; i < gone.size(); i++) {
            statuses.remove(gone.elementAt(i));
        }
        history.addElement(new short[] { id, 0 });
    }

    /** The level of the status last ended by addEffect. */
    public final void setLevel(byte level) {
        if (history.size() > 0) {
            ((short[]) history.lastElement())[1] = level;
        }
    }

    /** removeType 1 removes every status; 0 only the timed ones. */
    public final void clearEffects(byte removeType) {
        clearTable(statuses, removeType);
    }

    public final void clearBuffs(byte removeType) {
        clearTable(buffs, removeType);
    }

    private static void clearTable(Hashtable table, byte removeType) {
        if (removeType == 1) {
            table.clear();
            return;
        }
        Vector gone = new Vector();
        for (Enumeration e = table.elements(); e.hasMoreElements();) {
            EffectSender s = (EffectSender) e.nextElement();
            if (s.duration > 0) {
                gone.addElement(new Short(s.id));
            }
        }
        for (int i = 0; i < gone.size(); i++) {
            table.remove(gone.elementAt(i));
        }
    }

    public final void add(Hit hit) {
        queue.addElement(hit);
    }

    /** Statuses and buffs. */
    public final void clear() {
        statuses.clear();
        buffs.clear();
    }

    public final void clearHistory() {
        history.removeAllElements();
    }

    public final void clearQueue() {
        queue.removeAllElements();
    }

    /** Applies the queued hits: kind 0 to hit points, 1 to energy, never below 0. */
    public final void update() {
        for (int i = 0; i < queue.size(); i++) {
            Hit hit = (Hit) queue.elementAt(i);
            if (hit.getKind() == 1) {
                int v = owner.getEnergy() - hit.getAmount();
                owner.setEnergy(v < 0 ? 0 : v);
            } else {
                int v = owner.getHitCount() - hit.getAmount();
                owner.setHitCount(v < 0 ? 0 : v);
            }
        }
        queue.removeAllElements();
    }

    /** One frame: timed statuses and buffs run down; the countdown starts at death and runs down. */
    public final void tick() {
        runDown(statuses);
        runDown(buffs);
        if (owner.getHitCount() <= 0) {
            if (!countdownStarted) {
                countdownStarted = true;
                countdown = DEATH_TICKS;
            } else if (countdown > 0) {
                countdown--;
            }
        } else {
            countdownStarted = false;
            countdown = 0;
        }
    }

    private static void runDown(Hashtable table) {
        Vector gone = new Vector();
        for (Enumeration e = table.elements(); e.hasMoreElements();) {
            EffectSender s = (EffectSender) e.nextElement();
            if (s.duration > 0) {
                s.duration -= TICK_MILLIS;
                if (s.duration <= 0) {
                    gone.addElement(new Short(s.id));
                }
            }
        }
        for (int i = 0; i < gone.size(); i++) {
            table.remove(gone.elementAt(i));
        }
    }

    public final int getCountdown() {
        return countdown;
    }

    /** Number of buffs shown. */
    public final int getCount() {
        return buffs.size();
    }

    public final void drawCountdown(Graphics g, short x, int y) {
        drawText(g, String.valueOf((countdown * TICK_MILLIS + 999) / 1000), x, y, 0xFF4040, Graphics.HCENTER);
    }

    /** One small square a buff, in a row centred under the unit's base. */
    public final void drawIcons(Graphics g, short x, short y) {
        int n = buffs.size();
        int left = x - n * 4;
        int i = 0;
        for (Enumeration e = buffs.elements(); e.hasMoreElements(); i++) {
            EffectSender s = (EffectSender) e.nextElement();
            g.setColor(BUFF_COLORS[(s.id & 0x7fff) % BUFF_COLORS.length]);
            g.fillRect(left + i * 8, y + 2, 6, 6);
            g.setColor(0);
            g.drawRect(left + i * 8, y + 2, 5, 5);
        }
    }

    public final void drawCount(Graphics g, int x, int y) {
        drawText(g, String.valueOf(buffs.size()), x, y, 0xFFFFFF, Graphics.LEFT);
    }

    private static void drawText(Graphics g, String s, int x, int y, int color, int anchor) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0);
        g.drawString(s, x + 1, y + 1, anchor | Graphics.BOTTOM);
        g.setColor(color);
        g.drawString(s, x, y, anchor | Graphics.BOTTOM);
    }
}
