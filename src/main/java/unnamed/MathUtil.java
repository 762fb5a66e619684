package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MathUtil {
    private MathUtil() {
    }

    /** Draws the region (sx, sy, w, h) of img with its top left at x, y. */
    public static void drawImageRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        drawImageRegion(g, img, x, y, sx, sy, w, h, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The region is cut down to the image's bounds; a missing image draws nothing. It is drawn
     * whatever clip the caller left, and the whole screen is the clip afterwards.
     */
    public static void drawImageRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h,
            int anchor) {
        resetClip(g);
        if (img == null) {
            return;
        }
        if (sx < 0) {
            w += sx;
            sx = 0;
        }
        if (sy < 0) {
            h += sy;
            sy = 0;
        }
        if (sx + w > img.getWidth()) {
            w = img.getWidth() - sx;
        }
        if (sy + h > img.getHeight()) {
            h = img.getHeight() - sy;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, anchor);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int rgb) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    public static void drawRect(Graphics g, int x, int y, int w, int h, int rgb) {
        g.setColor(rgb);
        g.drawRect(x, y, w, h);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public static void drawString(Graphics g, String text, int x, int y, int rgb) {
        drawString(g, text, x, y, Graphics.TOP | Graphics.LEFT, rgb);
    }

    /** A label drawn whatever clip the caller left; the whole screen is the clip afterwards. */
    public static void drawLabel(Graphics g, String text, int x, int y, int anchor, int rgb) {
        resetClip(g);
        drawString(g, text, x, y, anchor, rgb);
    }

    public static void drawString(Graphics g, String text, int x, int y, int anchor, int rgb) {
        if (text == null) {
            return;
        }
        g.setFont(Metrics.font);
        g.setColor(rgb);
        g.drawString(text, x, y, anchor);
    }

    /** Replaces "{index}" in the template with the value. */
    public static String format(String template, String value, int index) {
        String mark = "{" + index + "}";
        int at = template.indexOf(mark);
        if (at < 0) {
            return template;
        }
        StringBuffer sb = new StringBuffer(template.length() + 16);
        sb.append(template.substring(0, at)).append(value).append(template.substring(at + mark.length()));
        return sb.toString();
    }

    /** The currency prices are set in: 0 gold, 1 coins. */
    public static byte currency;

    /** Replaces "{index}" in the template with the number. */
    public static String format(String template, int value, int index) {
        return format(template, String.valueOf(value), index);
    }

    /** Replaces "{0}", "{1}"... in the template with the values. */
    public static String format(String template, String[] values) {
        for (int i = 0; i < values.length; i++) {
            template = format(template, values[i], i);
        }
        return template;
    }

    /** An amount of money with a thousands separator and the currency's name. */
    public static String formatMoney(int amount) {
        StringBuffer digits = new StringBuffer(String.valueOf(amount < 0 ? -amount : amount));
        for (int i = digits.length() - 3; i > 0; i -= 3) {
            digits.insert(i, ',');
        }
        if (amount < 0) {
            digits.insert(0, '-');
        }
        return digits.append(currency == 1 ? "元宝" : "金").toString();
    }

    /** percent per cent of value. */
    public static int percentOf(int value, int percent) {
        return value * percent / 100;
    }

    public static int scale(int value, int factor) {
        return value * factor;
    }

    /** value raised by percent per cent. */
    public static int addPercent(int value, int percent) {
        return value * (100 + percent) / 100;
    }

    /** value lowered by a resistance of resist per cent. */
    public static int applyResist(int value, int resist) {
        return value * (100 - resist) / 100;
    }

    /** applyResist element by element. */
    public static int[] applyResists(int[] values, int[] resists) {
        int[] out = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = applyResist(values[i], resists[i]);
        }
        return out;
    }

    /** base raised by percent per cent, then by the level bonus per cent. */
    public static int calcPhysicalDamage(int base, short percent, int levelBonus) {
        return addPercent(addPercent(base, percent), levelBonus);
    }

    /**
     * Whether an attack lands: hit against evasion as a chance of hit / (hit + evasion), two
     * points more for each level the attack's power is above the target's level, within 0..100.
     */
    public static boolean rollHit(int hit, int evasion, int power, int level) {
        if (evasion <= 0) {
            return true;
        }
        int chance = (hit < 0 ? 0 : hit) * 100 / ((hit < 0 ? 0 : hit) + evasion) + (power - level) * 2;
        return Metrics.nextInt(100) < chance;
    }

    /** The text as the rename rule counts it: GBK, two bytes a Chinese character. */
    public static byte[] toBytes(String s) {
        try {
            return s.getBytes("GBK");
        } catch (java.io.UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    /** The plain text colour of list rows. */
    public static void setTextColor(Graphics g) {
        g.setColor(0xffffff);
        g.setFont(Metrics.font);
    }

    public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int aw, int ah, int rgb) {
        g.setColor(rgb);
        g.drawRoundRect(x, y, w, h, aw, ah);
    }

    /** A page title bar across the top of the view, its text baseline at titleY. */
    public static void drawTitle(Graphics g, int width, int titleY) {
        g.setClip(0, 0, Screen.width, Screen.height);
        fillRect(g, (Screen.width - width) / 2, titleY + 30, width, 20, 0x31203c);
    }

    /** dmg raised by rate per cent, then by one per cent a point of stat. */
    public static int scaleAttack(int dmg, int rate, int stat) {
        return addPercent(addPercent(dmg, rate), stat);
    }

    /**
     * A hit's damage from per-element damages and rates (0 fire, 1 ice, 2 lightning, 3 poison,
     * 4 physical, 5 dark): [0] the sum, physical scaled by stat, [1] the number style of the
     * largest share (2 fire, 3 ice, 4 lightning, 5 poison, 0 physical or dark).
     */
    public static int[] computeBaseDamage(int[] dmg, int[] rates, ItemSlot slot, int stat) {
        return computeDamage(dmg, rates, stat);
    }

    /** As computeBaseDamage, for one skill's six element damages. */
    public static int[] computeItemDamage(int[] dmg, int[] rates, ItemSlot slot, int stat) {
        return computeDamage(dmg, rates, stat);
    }

    private static final int[] ELEMENT_STYLES = { 2, 3, 4, 5, 0, 0 };

    private static int[] computeDamage(int[] dmg, int[] rates, int stat) {
        int sum = 0;
        int best = -1;
        int style = 0;
        for (int e = 0; e < 6 && e < dmg.length; e++) {
            int v = e == 4 ? scaleAttack(dmg[e], rates[e], stat) : addPercent(dmg[e], rates[e]);
            sum += v;
            if (v > best) {
                best = v;
                style = ELEMENT_STYLES[e];
            }
        }
        return new int[] { sum, style };
    }
}
