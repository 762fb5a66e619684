/*
 * Fetches a list from the server and lets the player pick an entry. onEnter makes a ListView the
 * connection's target and this screen its renderer, sends command 32 and waits in state 100;
 * update moves to 101 once the connection sets listReady. Picking a type 0 entry sends command 546
 * and waits in state 106 for a result, which is shown in a message box in state 103; a type 2
 * entry opens TradeScreen. Each ready flag is cleared before its request, so a result flagged
 * earlier can't end the wait.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ItemListScreen - 物品列表屏幕
//
// 功能:BaseScreen子类，显示任务列表
public final class ItemListScreen extends BaseScreen implements ListRenderer {

    private ListView itemList; // 功能:物品列表组件

    public final void update() {
        if (state == 100) {
            if (Game.getConnection().listReady) {
                Game.getConnection().listReady = false;
                state = 101;
            }
        } else if (state == 106 && Game.getConnection().resultReady) {
            Game.getConnection().resultReady = false;
            byte resultType = Game.getConnection().resultType;
            StringBuffer text = new StringBuffer();
            // Result type 0 shows the title and text joined by the "/m" marker; type 1 shows a
            // fixed no-result message.
            if (resultType == 0) {
                text.append(Game.getConnection().resultTitle);
                text.append("/m");
                text.append(Game.getConnection().resultText);
                MessageBox.getInstance().show(text.toString(), (byte) 1);
                state = 103;
            } else if (resultType == 1) {
                text.append(Colors.noResultText);
                MessageBox.getInstance().show(text.toString(), (byte) 1);
                state = 103;
            }
        }
    }

    public final void onEnter() {
        Hud.getInstance().setSubScreen(true);
        String text = MathUtil.format(Colors.listKeyHintFormat, new String[]{Layout.upKeyText, Layout.downKeyText, Layout.selectKeyText, Layout.backKeyText});
        Draw.setKeyHint(text);
        // Row height is one text line plus 4 px; drawListItem paints each row 2 px shorter,
        // leaving a gap between rows.
        this.itemList = new ListView(Metrics.lineHeight + 4);
        this.itemList.setRenderer(this);
        Game.getConnection().listView = this.itemList;
        Game.getConnection().listReady = false;
        Packet packet = new Packet();
        packet.setCommand(32);
        Game.getConnection().send(packet);
        state = 100;
    }

    public final void onKey(int keyCode) {
        KeyResult result;
        if (state == 101) {
            result = itemList.handleKey(keyCode);
            if (result.action == 1) {
                exit();
            } else if (result.action == 0) {
                ListItem selected = itemList.getSelected();
                if (selected.getType() == 0) {
                    Game.getConnection().resultReady = false;
                    int id = selected.getId();
                    Packet packet = new Packet();
                    packet.setCommand(546);
                    // The payload is four zero bytes followed by the selected entry's id.
                    packet.writeBytes(new byte[4]);
                    packet.writeInt(id);
                    Game.getConnection().send(packet);
                    state = 106;
                } else if (selected.getType() == 2) {
                    Hud.openedFromList = true;
                    openScreen(TradeScreen.getInstance());
                }
            }
        } else if (state == 103) {
            result = MessageBox.getInstance().handleKey(keyCode);
            if (result.action == 1) {
                state = 101;

            }
        }
    }

    public final void paint(Graphics g) {
        Draw.drawBackground(g, 0);
        this.itemList.paintBackground(g);
        Image image = ImageCache.getInstance().getImage((byte) 32);
        // The soft-key bar uses the left half of image 32, 14 px tall, placed at the top-left
        // corner.
        int w = image.getWidth() >> 1;
        int h = 14;

        SoftKeyBar softKey = new SoftKeyBar();
        softKey.image = image;
        softKey.bounds = new Rect();
        softKey.bounds.x = 0;
        softKey.bounds.y = 0;
        softKey.bounds.width = w;
        softKey.bounds.height = h;
        Draw.drawSoftKeyBar(g, softKey);
        this.itemList.paint(g);
        Draw.drawKeyHint(g);
        // The loading indicator covers both waits: the list request (state 100) and an entry
        // request (state 106).
        if (state == 100 || state == 106) {
            Draw.drawLoading(g);
        }
        if (state == 103) {
            MessageBox.getInstance().paint(g);
        }
    }

    public final void drawListItem(Graphics g, int x, int y, boolean selected, ListItem item) {
        // Row width is the text width plus 6, capped at the space left before a 25-px right
        // margin: on a 240-px screen with x = 20 the cap is 195.
        int itemWidth = Metrics.font.stringWidth(item.getText()) + 6;
        int maxWidth = Layout.width - x - 25;
        int drawWidth = maxWidth > itemWidth ? itemWidth : maxWidth;
        int height = itemList.getItemHeight() - 2;
        g.setClip(x, y, drawWidth, height);
        g.setColor(0x32213D);
        // Two overlapping fills, each 1 px short on one side, leave the corner pixels unpainted so
        // the row looks rounded.
        g.fillRect(x, y + 1, drawWidth, height - 2);
        g.fillRect(x + 1, y, drawWidth - 2, height);

        int scrollOffset = 0;
        if (selected) {
            Gfx.drawButton(g, x - 1, y - 1, drawWidth + 2, height + 2);
            g.setColor(0xFDC363);
            if (itemWidth > drawWidth) {
                // A selected row whose text overflows scrolls left 1 px per paint. Once the text
                // has moved past its full width, scrollX jumps to drawWidth so the text re-enters
                // from the right. scrollX belongs to the ListView, so only the selected row drives
                // it.
                itemList.scrollX--;
                if (-itemList.scrollX > itemWidth) {
                    itemList.scrollX = drawWidth;
                }
                scrollOffset = itemList.scrollX;
            } else {
                itemList.scrollX = 0;
            }
        } else {
            g.setColor(0xFFFFFF);
        }
        g.setClip(x, y, drawWidth, height);
        g.drawString(item.getText(), x + 4 + scrollOffset, y + 1, Graphics.TOP | Graphics.LEFT);
        // The clip goes back to the full screen so later drawing is not confined to this row.
        g.setClip(0, 0, Layout.width, Layout.height);
    }
}
