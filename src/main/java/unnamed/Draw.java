package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Painting shared by the screens: the tab bar at the top (one tab per code, titled by setTitles),
 * the frame, panels, soft-key labels, the loading box, outlined text and numbers.
 */
public final class Draw {
    /** Height of the tab bar at the top of the screen. */
    public static final int TAB_BAR_HEIGHT = 22;
    private static final int[] STYLE_COLORS = { 0xffffff, 0xb0b0b0, 0xff7030, 0x60d0ff, 0xffe040, 0x60ff60,
            0xffffff, 0xc080ff };
    private static final int[] BACKGROUNDS = { 0x10202c, 0x1c2838, 0x202020, 0x2a1c10, 0x4e4056 };
    private static final int SMALL_DIGIT_WIDTH = 7;

    private static byte[] keyCodes;
    private static int selectedTab;
    private static String[] titles = new String[0];
    private static BaseScreen titlesOwner;
    private static boolean tabFocus;
    private static String loadingText = "正在加载";
    private static int loadingTick;
    private static int backgroundStyle;

    private Draw() {
    }

    public static int styleColor(int style) {
        return STYLE_COLORS[style < 0 || style >= STYLE_COLORS.length ? 0 : style];
    }

    /** Forgets the tab bar, its titles, the background and the loading text. */
    public static void reset() {
        keyCodes = null;
        selectedTab = 0;
        titles = new String[0];
        tabFocus = false;
        loadingText = "正在加载";
        backgroundStyle = 0;
    }

    /** One tab per code; a code is the tab's icon cell in the sprite sheet. */
    public static void setKeyCodes(byte[] codes) {
        keyCodes = codes;
        if (codes != null && selectedTab >= codes.length) {
            selectedTab = 0;
        }
    }

    public static void selectTab(int index) {
        selectedTab = index;
    }

    /**
     * Tab titles, separated by the Layout tab markers (any control character); drawTabs shows them
     * while the screen that set them is on top.
     */
    public static void setTitles(String text) {
        titlesOwner = ScreenManager.getInstance().getTopScreen();
        Vector parts = new Vector();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) < ' ') {
                if (i > start) {
                    parts.addElement(text.substring(start, i));
                }
                start = i + 1;
            }
        }
        titles = new String[parts.size()];
        parts.copyInto(titles);
    }

    /**
     * With one title per tab each tab shows its title; otherwise the selected tab shows the first
     * title and the others their icons. focus: the tab bar has the keys. The screen is cleared
     * first, in the last background drawBackground used.
     */
    public static void drawTabs(Graphics g, boolean focus) {
        tabFocus = focus;
        drawBackground(g, backgroundStyle);
        if (keyCodes == null || keyCodes.length == 0) {
            return;
        }
        int n = keyCodes.length;
        int tabW = Math.min(Screen.width / n, 90);
        int x = (Screen.width - n * tabW) / 2;
        Font font = Metrics.font;
        g.setFont(font);
        for (int i = 0; i < n; i++, x += tabW) {
            boolean selected = i == selectedTab;
            int h = selected ? TAB_BAR_HEIGHT - 1 : TAB_BAR_HEIGHT - 3;
            Frames.drawBox(g, x + 1, TAB_BAR_HEIGHT - h, tabW - 2, h + 1, selected && focus ? 0xffe060 : 0x7a7a7a,
                    selected ? (focus ? 0x4e6a80 : 0x3a4a58) : 0x1c2838);
            String title = titlesOwner != ScreenManager.getInstance().getTopScreen() ? null
                    : titles.length == n ? titles[i] : selected && titles.length > 0 ? titles[0] : null;
            g.setClip(x + 2, 0, tabW - 4, TAB_BAR_HEIGHT);
            if (title != null) {
                g.setColor(selected ? 0xffff00 : 0xffffff);
                g.drawString(title, x + tabW / 2, TAB_BAR_HEIGHT - h + (h - font.getHeight()) / 2 + 1,
                        Graphics.TOP | Graphics.HCENTER);
            } else {
                new SoftKeyBar(Gfx.getSpriteImage(), keyCodes[i]).draw(g, x + tabW / 2,
                        TAB_BAR_HEIGHT - h / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            MathUtil.resetClip(g);
        }
    }

    /** The frame around the content between the tab bar and the soft-key strip. */
    public static void drawFrame(Graphics g) {
        MathUtil.resetClip(g);
        int bottom = Screen.viewport.height - 2;
        g.setColor(0x7a7a7a);
        g.drawRect(2, TAB_BAR_HEIGHT + 1, Screen.width - 5, bottom - TAB_BAR_HEIGHT - 1);
        g.setColor(0x303c48);
        g.drawRect(3, TAB_BAR_HEIGHT + 2, Screen.width - 7, bottom - TAB_BAR_HEIGHT - 3);
        if (caption != null && captionOwner != null && captionOwner == ScreenManager.getInstance().getTopScreen()) {
            g.setFont(Metrics.font);
            g.setColor(0xffffff);
            g.drawString(caption, Screen.width / 2, Screen.viewport.height + 1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** A bevelled panel border; what is inside stays. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x777777);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0x2a2a2a);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** Fills the screen with background colour number style. */
    public static void drawBackground(Graphics g, int style) {
        backgroundStyle = style;
        MathUtil.resetClip(g);
        g.setColor(BACKGROUNDS[style < 0 || style >= BACKGROUNDS.length ? 0 : style]);
        g.fillRect(0, 0, Screen.width, Screen.height);
    }

    /** Dims the whole screen under a box drawn next. */
    public static void drawOverlay(Graphics g) {
        MathUtil.resetClip(g);
        Gfx.fillTranslucent(g, 0, 0, Screen.width, Screen.height, 0, 128);
    }

    /** The soft-key labels chosen by Gfx.setTheme, in their button frames. */
    public static void drawSoftKeys(Graphics g) {
        MathUtil.resetClip(g);
        int left = Gfx.softKeyLabels[tabFocus ? 2 : 0];
        int right = Gfx.softKeyLabels[tabFocus ? 3 : 1];
        int y = Screen.height - 16;
        MathUtil.drawImageRegion(g, Gfx.panelImage, 5, y, left * 50, 143, 49, 13);
        MathUtil.drawImageRegion(g, Gfx.panelImage, Screen.width - 49 - 5, y, right * 50, 143, 49, 13);
        Gfx.drawButton(g, 3, Screen.height - 18, 53, 17);
        Gfx.drawButton(g, Screen.width - 49 - 7, Screen.height - 18, 53, 17);
    }

    /** The loading box in the middle of the screen, its dots counting up each frame. */
    public static void drawLoading(Graphics g) {
        MathUtil.resetClip(g);
        Font font = Metrics.font;
        StringBuffer sb = new StringBuffer(loadingText);
        loadingTick = (loadingTick + 1) % 12;
        for (int i = 0; i < loadingTick / 3; i++) {
            sb.append('.');
        }
        int w = font.stringWidth(loadingText) + font.stringWidth("...") + 24;
        int h = Metrics.lineHeight + 16;
        int x = (Screen.width - w) / 2;
        int y = (Screen.height - h) / 2;
        Gfx.fillTranslucent(g, x, y, w, h, 0x101820, 220);
        g.setColor(0xc0b8ac);
        g.drawRect(x, y, w - 1, h - 1);
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(sb.toString(), x + 12, y + 8, Graphics.TOP | Graphics.LEFT);
    }

    /** Text in a style's font and rgb, ringed by the outline colour. */
    public static void drawAnchoredText(Graphics g, String text, int style, int x, int y, int rgb, int outline,
            int anchor) {
        if (text == null) {
            return;
        }
        g.setFont(Gfx.getFont(style));
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(rgb);
        g.drawString(text, x, y, anchor);
    }

    public static void drawText(Graphics g, String text, int style, int x, int y, int rgb, int outline) {
        drawAnchoredText(g, text, style, x, y, rgb, outline, Graphics.TOP | Graphics.LEFT);
    }

    /** The painter's cell index centred at the top of the screen, as the screen's heading. */
    public static void drawIcons(Graphics g, IconPainter painter, int index) {
        if (painter == null || painter.iconTable == null || index < 0 || index >= painter.iconTable.length) {
            return;
        }
        painter.paintIcon(g, (Screen.width - painter.iconTable[index][2]) / 2, 8, index);
    }

    /** Draws value from x (top left); returns the x just after it. */
    public static int drawNumber(Graphics g, int style, int value, int x, int y) {
        return drawPlain(g, style, String.valueOf(value), x, y, styleColor(style));
    }

    /** "a-b" from x; returns the x just after it. */
    public static int drawPair(Graphics g, int style, int a, int b, int x, int y) {
        return drawPlain(g, style, a + "-" + b, x, y, styleColor(style));
    }

    /** A percentage a.b% (b the two decimals) from x in rgb; returns the x just after it. */
    public static int drawPairColored(Graphics g, int style, int a, int b, int x, int y, int rgb) {
        return drawPlain(g, style, a + (b < 10 ? ".0" : ".") + b + "%", x, y, rgb);
    }

    private static int drawPlain(Graphics g, int style, String text, int x, int y, int rgb) {
        Font font = Metrics.font;
        g.setFont(font);
        if (style == 6) {
            drawAnchoredText(g, text, 0, x, y, rgb, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(rgb);
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        }
        return x + font.stringWidth(text);
    }

    /** Small digits, 7 pixels each, ending at x; returns the x where they start. */
    public static int drawSmallNumber(Graphics g, int style, int value, int x, int y) {
        String text = String.valueOf(value);
        int left = x - text.length() * SMALL_DIGIT_WIDTH;
        drawSmall(g, style, text, left, y);
        return left;
    }

    /** Small "a/b" from x, 7 pixels a character; returns the x just after it. */
    public static int drawSmallPair(Graphics g, int style, int a, int b, int x, int y) {
        String text = a + "/" + b;
        drawSmall(g, style, text, x, y);
        return x + text.length() * SMALL_DIGIT_WIDTH;
    }

    /** value ending at x; the small digits are used when the plain ones are wider than width. */
    public static int drawNumberInWidth(Graphics g, int style, int value, int width, int x, int y) {
        String text = String.valueOf(value);
        int w = Metrics.font.stringWidth(text);
        if (w <= width) {
            return drawPlain(g, style, text, x - w, y, styleColor(style)) - w;
        }
        return drawSmallNumber(g, style, value, x, y);
    }

    private static void drawSmall(Graphics g, int style, String text, int x, int y) {
        g.setFont(Gfx.getFont(2));
        g.setColor(styleColor(style));
        for (int i = 0; i < text.length(); i++) {
            g.drawChar(text.charAt(i), x + i * SMALL_DIGIT_WIDTH + SMALL_DIGIT_WIDTH / 2, y,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }
    private static final KeyResult tabKey = new KeyResult();
    private static int pageCount = 1;
    private static int page;

    /**
     * A key on a tab bar: action 0 with index 97 (down) or 101 (fire, left soft key) to enter the
     * page, 98 (left) or 99 (right) to switch to the neighbour tab; action 1 for the right soft key.
     */
    public static KeyResult handleKey(int key) {
        switch (key) {
            case 1:
                return tabKey.set(0, 97);
            case 5:
            case 21:
                return tabKey.set(0, 101);
            case 0:
                return tabKey.set(0, 98);
            case 2:
                return tabKey.set(0, 99);
            case 22:
                return tabKey.set(1, 0);
            default:
                return tabKey.set(2, 0);
        }
    }

    /**
     * As handleKey, but left and right turn the pager's page (getPage) among setPageCount pages;
     * left on the first and right on the last keep it.
     */
    public static KeyResult handlePageKey(int key) {
        KeyResult r = handleKey(key);
        if (r.action == 0 && (r.index == 98 || r.index == 99)) {
            page = Math.max(0, Math.min(pageCount - 1, page + (r.index == 98 ? -1 : 1)));
        }
        return r;
    }

    public static void setPageCount(int count) {
        pageCount = count < 1 ? 1 : count;
        page = 0;
    }

    public static byte getPage() {
        return (byte) page;
    }

    private static String caption;
    private static BaseScreen captionOwner;

    /** A hint line in the soft-key strip, shown by drawFrame while the screen that set it is on top. */
    public static void setCaption(String text) {
        caption = text;
        captionOwner = ScreenManager.getInstance().getTopScreen();
    }

    public static void setStyle(int style) {
        backgroundStyle = style;
    }

    /**
     * The pager's page tabs from x, one every step pixels at y: the current page drawn with left's
     * pictures, the others with right's; picture 0 while the pager has the keys, 1 otherwise.
     */
    public static void paintPager(Graphics g, SoftKeyBar[] left, SoftKeyBar[] right, boolean flag, boolean focus,
            int x, int y, int step) {
        for (int i = 0; i < pageCount; i++) {
            SoftKeyBar[] bars = i == page ? left : right;
            bars[focus ? 0 : 1].draw(g, x + i * step, y, Graphics.TOP | Graphics.LEFT);
        }
        MathUtil.resetClip(g);
    }

    /** The first title, centred in the tab bar. */
    public static void paintTitle(Graphics g) {
        if (titles.length > 0) {
            MathUtil.drawString(g, titles[0], Screen.width / 2, 4, Graphics.TOP | Graphics.HCENTER, 0xffff00);
        }
    }

    private static String keyHint;
    private static BaseScreen keyHintOwner;

    /** As handleKey, and left and right also move the selected tab (getSelectedTab) to its neighbour. */
    public static KeyResult switchTab(int key) {
        KeyResult r = handleKey(key);
        if (r.action == 0 && r.index == 98 && selectedTab > 0) {
            selectedTab--;
        } else if (r.action == 0 && r.index == 99 && keyCodes != null && selectedTab < keyCodes.length - 1) {
            selectedTab++;
        }
        return r;
    }

    public static byte getSelectedTab() {
        return (byte) selectedTab;
    }

    /** The screen again in the background drawBackground used last. */
    public static void drawBackground(Graphics g) {
        drawBackground(g, backgroundStyle);
    }

    /** The line of key hints that drawKeyHint draws at the bottom while the screen that set it is on top. */
    public static void setKeyHint(String text) {
        keyHint = text;
        keyHintOwner = ScreenManager.getInstance().getTopScreen();
    }

    public static void drawKeyHint(Graphics g) {
        if (keyHint != null && keyHintOwner == ScreenManager.getInstance().getTopScreen()) {
            MathUtil.resetClip(g);
            MathUtil.drawString(g, keyHint, Screen.width / 2, Screen.height - 2, Graphics.BOTTOM | Graphics.HCENTER, 0xC0C0C0);
        }
    }

    /** The picture of bar centred at the bottom of the screen, above the key hints. */
    public static void drawSoftKeyBar(Graphics g, SoftKeyBar bar) {
        MathUtil.resetClip(g);
        bar.draw(g, Screen.width / 2, Screen.height - Metrics.lineHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /** The text the loading box shows until the next reset. */
    public static void setLoadingText(String text) {
        loadingText = text;
    }

    /** The key-hint line at the bottom of a full-screen page. */
    public static void drawFooter(Graphics g) {
        drawKeyHint(g);
    }

    /** The overlays on ScreenManager's stack, over the running screen. */
    public static void drawPopups(Graphics g) {
        Notifier.getInstance().paint(g);
    }

    public static void drawBorder(Graphics g, int x, int y, int w, int h) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0xc0b8ac);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** The page tabs from x 12 at y 26: the current page (getPage) with selected's picture. */
    public static void drawTabs(Graphics g, SoftKeyBar[] normal, SoftKeyBar[] selected, boolean flag, boolean focus) {
        for (int i = 0; i < normal.length && i < pageCount; i++) {
            SoftKeyBar bar = i == page ? selected[i] : normal[i];
            bar.draw(g, 12 + i * 40, 26, Graphics.TOP | Graphics.LEFT);
            if (focus && i == page) {
                g.setColor(0xffe060);
                g.drawRect(11 + i * 40, 25, bar.getWidth() + 1, bar.getHeight() + 1);
            }
            MathUtil.resetClip(g);
        }
    }

    /** A panel filled with rgb at the given opacity, in its border. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int rgb, int alpha) {
        MathUtil.resetClip(g);
        Gfx.fillTranslucent(g, x, y, w, h, rgb, alpha);
        drawPanel(g, x, y, w, h);
    }

    /** A panel filled with rgb inside its border. */
    public static void fillPanel(Graphics g, int x, int y, int w, int h, int rgb) {
        MathUtil.resetClip(g);
        MathUtil.fillRect(g, x, y, w, h, rgb);
        drawPanel(g, x, y, w, h);
    }
}
