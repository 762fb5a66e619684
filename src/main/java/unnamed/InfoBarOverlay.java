/*
 * Paints an overlay for an ActivityScreen: drawOverlay hands off to the owner's info panel only
 * while that panel exists and the overlay is visible. drawInfoBar draws a black 90-by-18 box
 * holding the player's level, right-aligned, with an icon drawn after the digits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// InfoBarOverlay - 信息栏覆盖层
//
// 功能:OverlayBase子类，显示带图标的数值信息栏
final class InfoBarOverlay extends OverlayBase {

    private ActivityScreen owner;  // 所属界面

    public InfoBarOverlay(ActivityScreen owner, Inventory itemList, boolean flag) {
        super(itemList, true);
        this.owner = owner;
    }

    public final void drawOverlay(Graphics g, int left, int top, int right) {
        if (owner.infoPanel != null && visible) {
            owner.infoPanel.draw(g, right + 40);
        }
    }

    protected final void drawInfoBar(Graphics g) {
        MathUtil.drawTitle(g, 142, -28);
        int lvlNum = GameContext.getInstance().getPlayer().getLevel();
        g.setClip(0, 0, Layout.width, Layout.viewArea.height);
        g.setColor(0);
        int width = 90;
        int x = 69 + 20;   // 信息栏X
        int y = -28 + Layout.viewArea.height - 35; // 信息栏Y
        g.fillRect(x, y, width, 18);
        g.setColor(0x465C51);
        g.drawRect(x, y, width, 18);
        // Width reserved for the digits plus the icon: level 12 gives 15 + 2*6 = 27, so x moves
        // from 89 to 89 + 90 - 27 = 152.
        int total = 15 + Metrics.digitCount(lvlNum) * 6; // 总宽
        x += width - total; // 右对齐
        int numY = y + 5;
        x = Draw.drawNumber(g, 0, lvlNum, x, numY); // 写入数字
        int iconX = x + 2;
        Gfx.getIconSprite().drawFrame(g, iconX, numY, 4);
    }
}
