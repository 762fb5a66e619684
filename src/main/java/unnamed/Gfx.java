package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Images and the pictures drawn from them. An image named "folder/id" is the resource
 * "/folder/id.png". Images loaded by name are cached until releaseImages; the sheets are loaded by
 * the boot stages or on first use, and dropped by releaseAll.
 */
public final class Gfx {
    /** Side of the square cells of the sprite sheet (soft-key pictures, tab icons). */
    public static final int SPRITE_CELL = 16;

    /** Title and menu cells; the soft-key labels are its row at y 143, 49 x 13 each, 50 apart. */
    public static Image panelImage;
    /** The skill-point label sits in the panel image at (104, 77, 36, 11). */
    public static Image pointsImage;
    public static Image tag9Image;
    public static Image tag10Image;
    public static Image tag16Image;
    public static Image tag17Image;
    /** The hero's cast effect: four 32 x 32 steps in one row. */
    public static final Animation castEffect = new Animation("/fx/cast.png", 32, 32, 4, new byte[][] { { 0, 1, 2, 3 } });
    /** A released unit's fade on the map: four 32 x 32 steps in front, four behind. */
    public static final Animation fadeEffect = new Animation("/fx/fade.png", 32, 32, 4, new byte[][] { { 0, 1, 2, 3 }, { 4, 5, 6, 7 } });
    /** Loaded item icons, shared by every item's IconSprite. */
    public static final Hashtable itemIconSet = new Hashtable();

    // Shared bobbing of the selection arrows: the offset moves by arrowStep each frame and the step
    // reverses every arrowPeriod frames.
    public static int arrowOffset;
    public static int arrowTick;
    public static int arrowPeriod = 4;
    public static byte arrowStep = 1;

    /** Soft-key label cells: left, right, and the pair shown while a tab bar has focus. */
    public static final int[] softKeyLabels = { 0, 2, 0, 2 };

    private static final Hashtable cache = new Hashtable();
    private static Image spriteImage;
    private static Image iconSheet;
    private static Frames iconSprite;
    private static Frames symbolSprite;
    private static Frames frameSprite;
    private static Frames slotFrames;
    private static Frames slotLabels;
    private static Frames portraitFrame;
    private static Frames statIcons;
    private static Frames hitFrames;
    private static Font[] fonts = new Font[6];
    private static int[] shadeRow;

    private Gfx() {
    }

    /** Reads "/" + name + ".png" without caching it; null when there is no such resource. */
    public static Image readImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            return null;
        }
    }

    public static Image loadImage(String name) {
        Image img = (Image) cache.get(name);
        if (img == null) {
            img = readImage(name);
            if (img != null) {
                cache.put(name, img);
            }
        }
        return img;
    }

    /** An id with no image of its own gets the folder's image "0". */
    public static Image loadImage(String folder, String id) {
        Image img = loadImage(folder + "/" + id);
        return img != null ? img : loadImage(folder + "/0");
    }

    public static Image loadImage(String folder, int id) {
        return loadImage(folder, String.valueOf(id));
    }

    private static Frames sheet(String name, int w, int h) {
        return new Frames(readImage(name), w, h);
    }

    public static Image getSpriteImage() {
        if (spriteImage == null) {
            spriteImage = readImage("ui/sprite");
        }
        return spriteImage;
    }

    /** Two 15 x 15 symbols at (0, 0) and (16, 0). */
    public static Image getIconSheet() {
        if (iconSheet == null) {
            iconSheet = readImage("ui/iconsheet");
        }
        return iconSheet;
    }

    /** The 12 x 12 inline icons of marked-up text. */
    public static Frames getIconSprite() {
        if (iconSprite == null) {
            iconSprite = sheet("ui/icons", 12, 12);
        }
        return iconSprite;
    }

    /** The 16 x 16 inline symbols of marked-up text. */
    public static Frames getSymbolSprite() {
        if (symbolSprite == null) {
            symbolSprite = sheet("ui/symbols", 16, 16);
        }
        return symbolSprite;
    }

    /** Rarity frames around a 26 x 26 item slot. */
    public static Frames getFrameSprite() {
        if (frameSprite == null) {
            frameSprite = sheet("ui/rarity", 26, 26);
        }
        return frameSprite;
    }

    /** Equipment slot frames and covers, 34 x 34. */
    public static Frames getSlotFrames() {
        if (slotFrames == null) {
            slotFrames = sheet("ui/slots", 34, 34);
        }
        return slotFrames;
    }

    /** The twelve equipment slot names, 24 x 12. */
    public static Frames getSlotLabels() {
        if (slotLabels == null) {
            slotLabels = sheet("ui/slotlabels", 24, 12);
        }
        return slotLabels;
    }

    public static Frames getPortraitFrame() {
        if (portraitFrame == null) {
            portraitFrame = sheet("ui/portrait", 64, 64);
        }
        return portraitFrame;
    }

    private static Frames getStatIcons() {
        if (statIcons == null) {
            statIcons = sheet("ui/stats", 12, 12);
        }
        return statIcons;
    }

    private static Frames getHitFrames() {
        if (hitFrames == null) {
            hitFrames = sheet("fx/hit", 24, 24);
        }
        return hitFrames;
    }

    private static void loadPanel() {
        if (panelImage == null) {
            panelImage = readImage("ui/panel");
        }
        pointsImage = panelImage;
    }

    private static void loadTags() {
        if (tag9Image != null) {
            return;
        }
        Image tags = readImage("ui/tags");
        tag9Image = cut(tags, 0);
        tag10Image = cut(tags, 1);
        tag16Image = cut(tags, 2);
        tag17Image = cut(tags, 3);
    }

    private static Image cut(Image tags, int i) {
        if (tags != null && tags.getWidth() >= (i + 1) * 12 && tags.getHeight() >= 12) {
            return Image.createImage(tags, i * 12, 0, 12, 12, Sprite.TRANS_NONE);
        }
        return Image.createRGBImage(new int[144], 12, 12, true);
    }

    // The boot steps load the sheets one or two per frame.
    public static void loadStage1() {
        loadPanel();
    }

    public static void loadStage2() {
        getIconSprite();
        getSymbolSprite();
    }

    public static void loadStage3() {
        getIconSheet();
    }

    public static void loadStage4() {
        loadTags();
    }

    public static void loadStage5() {
        getFrameSprite();
    }

    public static void loadStage6() {
        getSlotFrames();
    }

    public static void loadStage7() {
        getSlotLabels();
    }

    public static void loadStage8() {
        getPortraitFrame();
    }

    public static void loadStage9() {
        getStatIcons();
    }

    public static void loadStage10() {
        getHitFrames();
    }

    public static void loadStage11() {
        getSpriteImage();
    }

    public static void loadStage12() {
        getFont(0);
        getFont(4);
    }

    /** Soft-key label cells: left, right, and left and right while a tab bar has focus. */
    public static void setTheme(int left, int right, int focusLeft, int focusRight) {
        softKeyLabels[0] = left;
        softKeyLabels[1] = right;
        softKeyLabels[2] = focusLeft;
        softKeyLabels[3] = focusRight;
    }

    /** Drops every image but the panel image, which is loaded again if it was dropped. */
    public static void resetCache() {
        releaseAll();
        loadPanel();
    }

    /** Drops the images loaded by name; the sheets stay. */
    public static void releaseImages() {
        cache.clear();
        itemIconSet.clear();
    }

    public static void releaseFonts() {
        fonts = new Font[6];
    }

    /** The tag images stay: marked-up text draws them without a null check. */
    public static void releaseAll() {
        releaseImages();
        releaseFonts();
        panelImage = null;
        pointsImage = null;
        spriteImage = null;
        iconSheet = null;
        iconSprite = null;
        symbolSprite = null;
        frameSprite = null;
        slotFrames = null;
        slotLabels = null;
        portraitFrame = null;
        statIcons = null;
        hitFrames = null;
        shadeRow = null;
    }

    /** Clears what Draw paints over every screen (tabs, titles, loading text) before an overlay. */
    public static void clearOverlay() {
        Draw.reset();
    }

    /**
     * Text styles: bit 0 bold; style / 2 picks the size, 0 medium, 1 small, 2 large. Style 0 is
     * Metrics.font.
     */
    public static Font getFont(int style) {
        if (style < 0 || style >= fonts.length) {
            style = 0;
        }
        if (fonts[style] == null) {
            int size = style / 2 == 1 ? Font.SIZE_SMALL : style / 2 == 2 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM;
            fonts[style] = style == 0 ? Metrics.font
                    : Font.getFont(Font.FACE_SYSTEM, (style & 1) != 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, size);
        }
        return fonts[style];
    }

    /** The plain backdrop; dim darkens it for a box drawn over it. */
    public static void paintFrame(Graphics g, boolean dim) {
        MathUtil.resetClip(g);
        g.setColor(0x10202c);
        g.fillRect(0, 0, Screen.width, Screen.height);
        g.setColor(0x3a5a70);
        g.drawRect(1, 1, Screen.width - 3, Screen.viewport.height - 3);
        g.setColor(0x1c3444);
        g.fillRect(0, Screen.viewport.height, Screen.width, Screen.height - Screen.viewport.height);
        if (dim) {
            fillTranslucent(g, 0, 0, Screen.width, Screen.height, 0, 128);
        }
    }

    /** A button frame around a soft-key label or a highlighted entry. */
    public static void drawButton(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xd8c070);
        g.drawRect(x + 1, y, w - 3, h - 1);
        g.drawLine(x, y + 1, x, y + h - 2);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
    }

    /** A rgb fill at the given opacity (0 to 255), drawn row by row with drawRGB. */
    public static void fillTranslucent(Graphics g, int x, int y, int w, int h, int rgb, int alpha) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (alpha >= 255) {
            MathUtil.fillRect(g, x, y, w, h, rgb);
            return;
        }
        int argb = (alpha & 0xff) << 24 | (rgb & 0xffffff);
        if (shadeRow == null || shadeRow.length < w) {
            shadeRow = new int[Math.max(w, Screen.width)];
        }
        for (int i = 0; i < w; i++) {
            shadeRow[i] = argb;
        }
        for (int j = 0; j < h; j++) {
            g.drawRGB(shadeRow, 0, w, x, y + j, w, 1, true);
        }
    }

    /** Arrow pointing up (0), down (1), left (2) or right (3), its point at x, y. */
    public static void drawArrow(Graphics g, int dir, int x, int y) {
        g.setColor(0xffe060);
        switch (dir) {
            case 0:
                g.fillTriangle(x, y, x - 5, y + 5, x + 5, y + 5);
                break;
            case 1:
                g.fillTriangle(x, y, x - 5, y - 5, x + 5, y - 5);
                break;
            case 2:
                g.fillTriangle(x, y, x + 5, y - 5, x + 5, y + 5);
                break;
            default:
                g.fillTriangle(x, y, x - 5, y - 5, x - 5, y + 5);
                break;
        }
    }

    /** Stat icon number index, 12 x 12, top left at x, y. */
    public static void drawIcon(Graphics g, int index, int x, int y) {
        getStatIcons().drawFrame(g, x, y, index);
    }

    /** The mark after a number ending at x: style 0 the percent sign, another the stat icon style. */
    public static void drawMark(Graphics g, int style, int x, int y) {
        if (style != 0) {
            drawIcon(g, style, x, y);
            return;
        }
        g.setFont(getFont(2));
        g.setColor(Draw.styleColor(style));
        g.drawString("%", x + 1, y, Graphics.TOP | Graphics.LEFT);
    }

    /** "Lv" ending at x + 8, before a skill level drawn with drawSmallNumber. */
    public static void drawLevelMark(Graphics g, int x, int y) {
        g.setFont(getFont(2));
        g.setColor(0xffe060);
        g.drawString("Lv", x + 8, y, Graphics.TOP | Graphics.RIGHT);
    }

    /** The character's look: a swatch of its colour, with the look number, right edge at x. */
    public static void drawBox(Graphics g, int lookId, int lookColor, int x, int y) {
        Frames.drawBox(g, x - 18, y, 16, 16, 0xc0b8ac, lookColor);
        g.setFont(getFont(2));
        g.setColor(0xffffff);
        g.drawString(String.valueOf(lookId), x - 10, y + 17, Graphics.TOP | Graphics.HCENTER);
    }

    /** A slot frame, top left at x, y. */
    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        Frames.drawBox(g, x, y, w, h, 0x7a7a7a, 0x161c24);
        g.setColor(0x303c48);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** A horizontal divider line of width w from (x, y). */
    public static void drawDivider(Graphics g, int x, int y, int w) {
        MathUtil.resetClip(g);
        g.setColor(0x7a6a50);
        g.drawLine(x, y, x + w - 1, y);
        g.setColor(0x2a2218);
        g.drawLine(x, y + 1, x + w - 1, y + 1);
    }

    /** The highlight behind a selected slot, top left at x, y. */
    public static void drawSlotBackground(Graphics g, int x, int y, int w, int h) {
        fillTranslucent(g, x, y, w, h, 0xffe060, 96);
        g.setColor(0xffe060);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** Frame number frame of the hit spark, centred on x, y. */
    public static void drawHit(Graphics g, int frame, int x, int y) {
        getHitFrames().drawFrame(g, x, y, frame, Graphics.HCENTER | Graphics.VCENTER);
    }

    /** Draws the region (sx, sy, w, h) of the panel image at x, y. */
    public static void drawRegion(Graphics g, int x, int y, int sx, int sy, int w, int h) {
        loadPanel();
        MathUtil.drawImageRegion(g, panelImage, x, y, sx, sy, w, h);
    }

    private static IconPainter icons;

    /** The icon sheet as 16-pixel cells, numbered row by row. */
    public static IconPainter icons() {
        if (icons == null) {
            icons = new IconPainter();
            Image sheet = getIconSheet();
            int columns = sheet == null ? 0 : sheet.getWidth() / SPRITE_CELL;
            int rows = sheet == null ? 0 : sheet.getHeight() / SPRITE_CELL;
            short[][] table = new short[columns * rows][];
            for (int i = 0; i < table.length; i++) {
                table[i] = new short[] { (short) (i % columns * SPRITE_CELL), (short) (i / columns * SPRITE_CELL),
                        SPRITE_CELL, SPRITE_CELL };
            }
            icons.iconImage = sheet;
            icons.iconTable = table;
        }
        return icons;
    }

    /** The 15-pixel icon of profession index (profession - 1), top left at x, y. */
    public static void drawProfessionIcon(Graphics g, int x, int y, byte index) {
        getIconSprite().drawFrame(g, x, y, index);
    }

    /** The name of a profession. */
    public static void drawProfession(Graphics g, byte profession, int x, int y, int anchor) {
        MathUtil.drawString(g, GameState.className(profession), x, y, anchor, 0xFFFFFF);
    }

    /** The promotion page's title bar (318 x 34) and its button labels (47 x 11 each, row 81). */
    public static Image titleBar = readImage("ui/titlebar");
    public static Image buttonLabels;

    public static void loadButtonLabels() {
        buttonLabels = loadImage("ui/buttonlabels");
    }

    /** A filled button of the given rgb under its frame. */
    public static void drawButton(Graphics g, int x, int y, int w, int h, int rgb) {
        g.setClip(0, 0, Screen.width, Screen.height);
        MathUtil.fillRect(g, x, y, w, h, rgb);
        drawButton(g, x, y, w, h);
    }

    public static void drawHighlight(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xffff00);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** The slash between two page numbers; style 0 white. */
    public static int drawSlash(Graphics g, int style, int x, int y) {
        g.setColor(0xffffff);
        g.drawLine(x + 3, y, x, y + 9);
        return x + 5;
    }

    /** A page number: style 0 ends at x, style 1 starts at x. */
    public static void drawPageNumber(Graphics g, int style, int value, int x, int y) {
        g.setColor(0xffffff);
        g.setFont(Metrics.font);
        g.drawString(String.valueOf(value), x, y - 2, Graphics.TOP | (style == 0 ? Graphics.RIGHT : Graphics.LEFT));
    }

    /** The frame corners of a full-screen page. */
    public static void drawDecoration(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0xc0b8ac);
        g.drawRect(1, 1, Screen.width - 3, Screen.height - 3);
    }

    /** The effects shown over a page: the notices posted to Notifier. */
    public static void drawEffects(Graphics g) {
        Notifier.getInstance().paint(g);
    }


    public static void drawLeftKey(Graphics g, int x, int y) {
        g.setColor(0xffff00);
        g.setFont(Metrics.font);
        g.drawString("确定", x, y, Graphics.BOTTOM | Graphics.LEFT);
    }

    public static void drawRightKey(Graphics g, int x, int y) {
        g.setColor(0xffff00);
        g.setFont(Metrics.font);
        g.drawString("返回", x, y, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** Widths of the number glyphs drawNumber uses (index 0 the digits). */
    public static final int[] digitWidths = { 7, 6 };
    /** Width and height of a large skill icon. */
    public static final int[] iconSize = { 24, 24 };
    /** The sheet of the shortcut bar's empty-place picture (region 0, 62, 16, 16). */
    public static Image buttonImage = readImage("ui/buttons");

    /** One tab picture a cell of the sprite sheet; variant 0 the selected look, 1 the plain one. */
    public static SoftKeyBar[] loadSprites(int[] cells, int variant) {
        SoftKeyBar[] bars = new SoftKeyBar[cells.length];
        for (int i = 0; i < cells.length; i++) {
            bars[i] = new SoftKeyBar(getSpriteImage(), cells[i]);
        }
        return bars;
    }

    private static int linkColor(int style) {
        return style == 0 ? 0x00f0ff : 0x607080;
    }

    /** A vertical link of length len down from (x, y); style 0 learned, 1 not yet. */
    public static void drawLink(Graphics g, int style, int x, int y, int len) {
        g.setColor(linkColor(style));
        g.drawLine(x, y, x, y + len);
        g.drawLine(x + 1, y, x + 1, y + len);
    }

    /** A horizontal link of length len from x, its head pointing right. */
    public static void drawArrowRight(Graphics g, int style, int x, int y, int len) {
        g.setColor(linkColor(style));
        g.drawLine(x, y, x + len, y);
        g.drawLine(x + len - 3, y - 3, x + len, y);
        g.drawLine(x + len - 3, y + 3, x + len, y);
    }

    /** A horizontal link of length len ending at x, its head pointing left. */
    public static void drawArrowLeft(Graphics g, int style, int x, int y, int len) {
        g.setColor(linkColor(style));
        g.drawLine(x - len, y, x, y);
        g.drawLine(x - len, y, x - len + 3, y - 3);
        g.drawLine(x - len, y, x - len + 3, y + 3);
    }

    /** A player's badge picture number id at (x, y). */
    public static void drawBadge(Graphics g, byte id, int x, int y, int anchor) {
        getIconSprite().drawFrame(g, x, y, id, anchor);
    }

    /** The emblem of profession at (x, y). */
    public static void drawProfessionEmblem(Graphics g, byte profession, int x, int y, int anchor) {
        getIconSprite().drawFrame(g, x, y, profession - 1, anchor);
    }

    /** An expert's emblem number id at (x, y). */
    public static void drawExpertEmblem(Graphics g, short id, int x, int y, int anchor) {
        getSymbolSprite().drawFrame(g, x, y, id, anchor);
    }

    /** The dash between a minimum and a maximum; returns the x after it. */
    public static int drawDash(Graphics g, int style, int x, int y) {
        g.setColor(Draw.styleColor(style));
        g.drawLine(x, y + 5, x + 4, y + 5);
        return x + 5;
    }
}
