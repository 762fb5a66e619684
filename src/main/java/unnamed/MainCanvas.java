/*
 * Holds the in-game menu as two parallel Vectors of labels and entry ids, built once in the
 * private constructor, and sends keys to the World or, while the menu is open, to the menu cursor.
 * Choosing an entry closes the menu and calls openEntry, which resets Draw and pushes the matching
 * screen on the ScreenManager; grouped ids share one screen class with a mode byte computed from
 * the id. update and paint hand off to World, with the Hud and the open menu painted over it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The in-game base screen: the world with its units, under every in-game screen opened from it.
 * The left soft key opens the in-game menu, whose entries each open one in-game screen.
 */
public final class MainCanvas extends BaseScreen {
    private static MainCanvas instance;
    /**
     * labels and ids hold one entry at the same index; addEntry appends to both, keeping them in
     * step.
     */
    private final Vector labels = new Vector();
    private final Vector ids = new Vector();
    private boolean menuOpen;
    /**
     * cursor is the chosen entry's index; top is the first entry shown, so the cursor stays within
     * the visible rows.
     */
    private int cursor;
    private int top;

    public static MainCanvas getInstance() {
        if (instance == null) {
            instance = new MainCanvas();
        }
        return instance;
    }

    private MainCanvas() {
        buildMenu();
    }

    /** The menu's entries, grouped by area; each id is opened by openEntry. */
    private void buildMenu() {
        // item entries
        addEntry("背包", 501);
        addEntry("打孔", 502);
        addEntry("寄卖", 503);
        addEntry("商城", 504);
        // character entries
        addEntry("属性", 600);
        addEntry("人物", 601);
        addEntry("人物装备", 602);
        addEntry("人物技能", 603);
        addEntry("属性选择", 604);
        addEntry("技能树", 605);
        addEntry("货币", 606);
        // social entries
        addEntry("聊天频道", 700);
        addEntry("好友", 701);
        addEntry("师徒", 702);
        addEntry("成就", 703);
        addEntry("社交设置", 704);
        addEntry("宠物", 705);
        addEntry("解除关系", 706);
        addEntry("玩家列表", 707);
        addEntry("活动列表", 708);
        addEntry("等级排行", 710);
        addEntry("金钱排行", 711);
        addEntry("声望排行", 712);
        addEntry("战绩排行", 713);
        addEntry("积分排行", 714);
        addEntry("综合排行", 715);
        addEntry("个人信息", 716);
        addEntry("个人记录", 717);
        // task entries
        addEntry("任务列表", 800);
        addEntry("每日领取", 808);
        addEntry("活动公告", 801);
        addEntry("领取奖励", 802);
        addEntry("钱庄贷款", 803);
        addEntry("钱庄还贷", 804);
        addEntry("钱庄存款", 805);
        addEntry("活动菜单", 806);
        addEntry("自定义颜色", 807);
    }

    private void addEntry(String label, int id) {
        labels.addElement(label);
        ids.addElement(new Integer(id));
    }

    /** Opens the screen of menu entry id. */
    public final void openEntry(int id) {
        // each screen sets its own tabs and titles; none keeps the last screen's
        Draw.reset();
        // Grouped ids subtract the group's first id to get the mode: 603 opens SkillScreen mode 2,
        // 714 opens BattleScreen mode 4, and 808 gives mode 1 against 0 for 800. An unknown id
        // opens nothing.
        switch (id) {
            // item cases
            case 501: ScreenManager.getInstance().openScreen(new EquipForgeScreen()); break;
            case 502: ScreenManager.getInstance().openScreen(new PunchScreen()); break;
            case 503: ScreenManager.getInstance().openScreen(new ConsignScreen()); break;
            case 504: ScreenManager.getInstance().openScreen(new ItemDetailScreen()); break;
            // character cases
            case 600: ScreenManager.getInstance().openScreen(new GuildPage()); break;
            case 601: case 602: case 603: case 604:
                ScreenManager.getInstance().openScreen(new SkillScreen((byte) (id - 601))); break;
            case 605: case 606:
                ScreenManager.getInstance().openScreen(new SkillTreeScreen((byte) (id - 605))); break;
            // social cases
            case 700: ScreenManager.getInstance().openScreen(GridScreen.getInstance()); break;
            case 701: case 702: case 703: case 704: case 705: case 706:
                ScreenManager.getInstance().openScreen(new ActionScreen((byte) (id - 701))); break;
            case 707: ScreenManager.getInstance().openScreen(new ItemMenuScreen()); break;
            case 708: ScreenManager.getInstance().openScreen(new ItemListScreen()); break;
            case 710: case 711: case 712: case 713: case 714: case 715: case 716: case 717:
                ScreenManager.getInstance().openScreen(new BattleScreen((byte) (id - 710))); break;
            // task cases
            case 800: case 808: ScreenManager.getInstance().openScreen(new BattleMenuState((byte) (id == 808 ? 1 : 0))); break;
            case 801: case 802: ScreenManager.getInstance().openScreen(new TradeState((byte) (id - 801))); break;
            case 803: case 804: case 805: {
                // The mode is set before the screen is pushed: 803 is mode 0, 804 is 1, 805 is 2.
                LoanScreen bank = new LoanScreen();
                bank.setMode((byte) (id - 803));
                ScreenManager.getInstance().openScreen(bank);
                break;
            }
            case 806: ScreenManager.getInstance().openScreen(new IntroScreen()); break;
            case 807: ScreenManager.getInstance().openScreen(new ColorEditor()); break;
            default:
                break;
        }
    }

    public void update() {
        World.getInstance().update();
    }

    public void paint(Graphics g) {
        World.getInstance().paint(g);
        Hud.getInstance().paint(g);
        if (menuOpen) {
            paintMenu(g);
        }
    }

    private void paintMenu(Graphics g) {
        Font font = Metrics.font;
        int rowHeight = font.getHeight() + 6;
        // Rows that fit within a 40-pixel margin, capped at the entry count; with a 16-pixel font
        // the row height is 22, and a height of 320 gives 280 / 22 = 12 rows.
        int rows = Math.min(labels.size(), (Screen.height - 40) / rowHeight);
        int width = 160;
        int x = Screen.width - width - 10;
        int y = 10;
        // Resets the clip to the full screen so a clip left by the world or HUD painting does not
        // cut the menu.
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x1a2a3a);
        g.fillRect(x, y, width, rows * rowHeight + 4);
        g.setColor(0xc0b8ac);
        g.drawRect(x, y, width - 1, rows * rowHeight + 3);
        g.setFont(font);
        for (int i = 0; i < rows; ++i) {
            int row = top + i;
            int rowY = y + 2 + i * rowHeight;
            if (row == cursor) {
                g.setColor(0x3a5a8a);
                g.fillRect(x + 2, rowY, width - 4, rowHeight);
            }
            g.setColor(row == cursor ? 0xffff00 : 0xffffff);
            g.drawString((String) labels.elementAt(row), x + 8, rowY + 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void onKey(int key) {
        if (!menuOpen) {
            // The left soft key opens the menu only when it has entries; while the menu is closed
            // every other key goes to the World.
            if (key == 21 && !labels.isEmpty()) {
                menuOpen = true;
            } else {
                World.getInstance().handleKey(key);
            }
            return;
        }
        // The same row count as paintMenu, so scrolling matches what is drawn.
        int rows = Math.min(labels.size(), (Screen.height - 40) / (Metrics.font.getHeight() + 6));
        if (key == 3) {
            // Up and down wrap: up from entry 0 goes to the last entry, and down from the last
            // entry goes to 0.
            cursor = cursor == 0 ? labels.size() - 1 : cursor - 1;
        } else if (key == 1) {
            cursor = cursor == labels.size() - 1 ? 0 : cursor + 1;
        } else if (key == 5 || key == 21) {
            menuOpen = false;
            // The menu is shut before the screen opens, so it is closed when the world shows
            // again.
            openEntry(((Integer) ids.elementAt(cursor)).intValue());
        } else if (key == 22) {
            menuOpen = false;
        }
        // Keeps the cursor visible; after wrapping from 0 to the last entry, top becomes last -
        // rows + 1.
        if (cursor < top) {
            top = cursor;
        } else if (cursor >= top + rows) {
            top = cursor - rows + 1;
        }
    }

    /** The hero's tile column on the world, as task requests report it. */
    public final short getPosX() {
        // Shifting right by 4 divides world pixels by 16 to get a tile; for example, x 200 is
        // column 12.
        return (short) (GameContext.getInstance().getHero().getWorldX() >> 4);
    }

    public final short getPosY() {
        return (short) (GameContext.getInstance().getHero().getWorldY() >> 4);
    }

    public final byte getSceneType() {
        return World.getInstance().sceneType;
    }

    /** A row icon of the given style (stat icon sheet) at x, y. */
    public final void drawIcon(Graphics g, int x, int y, int style) {
        Gfx.drawIcon(g, style, x, y);
    }

    /** Back on the world: overlays the closed screens left on the stack go with them, and the HUD they hid shows again. */
    public void onResume() {
        // Clears the ScreenManager's stack before re-enabling the Hud, so nothing left on it is
        // drawn over the world.
        ScreenManager.getInstance().clear();
        Hud.getInstance().setEnabled(true);
    }
}
