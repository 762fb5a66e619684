/*
 * Lets the player pick an item accepted by the filter, view its description, confirm, and send a
 * punch request. On success the item is replaced locally with the server's version. Phases run 101
 * (grid), 110 (description prompt), 104 (confirm prompt), 106 (waiting on the shared punch
 * response's ready flag) and 103 (result message). onKey handles input per phase, update polls the
 * response in 106, and paint draws the grid with the overlay for the current phase. paintItem
 * labels each cell with a punch fee derived from the item's cost and rarity.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 神兵打孔界面
 */
public final class PunchScreen extends BaseScreen implements ConfirmListener, ItemFilter {

    /**
     * 打孔页面
     * Item grid
     */
    private ItemGrid grid;

    /** 物品列表 (Item list) */
    private Inventory itemList;

    /** 连接指令 (Command) */
    private PunchResponse response;

    public final void onEnter() {
        this.response = Game.getPunch();

        // The dispatcher builds the list using accepts, so only category-1 items of kind 100 or
        // 200 to 299 appear.
        this.itemList = Dispatcher.getInstance().createList(this);

        this.grid = new ItemGrid(this.itemList, false);

        // The screen is the grid's ConfirmListener and supplies paintItem for its cells.
        this.grid.setListener(this);

        this.phase = 101;
    }

    /**
     * 处理input事件
     * 处理物品选择和打孔确认.
     *
     * Handle keyboard events
     * Handles item selection and punch confirmation.
     */
    public final void onKey(int code) {
        if (this.phase == 101) {
            KeyResult gridResult = this.grid.handleKey(code);

            if (gridResult.action == 0) {
                InventoryItem item = this.itemList.getItem(this.grid.getCursor());

                MessageBox.getPrompt().show(item.info.describe().toString());

                this.phase = 110;
            } else if (gridResult.action == 1) {
                // The list and grid are nulled before exit, and onEnter rebuilds both.
                this.itemList = null;

                this.grid = null;

                this.exit();
            }
        } else if (this.phase == 110) {
            KeyResult result = MessageBox.getPrompt().handleKey(code);

            if (result.action == 0) {
                // Both prompts and the request use the item under the grid cursor, which cannot
                // move while a prompt is open.
                InventoryItem item = this.itemList.getItem(this.grid.getCursor());

                StringBuffer buffer = new StringBuffer();

                buffer.append("确定要给");

                buffer.append(MarkupText.coloredRgb(item.info.getRarityColor(), item.info.getName()));

                buffer.append("打孔吗?");

                MessageBox.getPrompt().show(buffer.toString());

                this.phase = 104;
            } else if (result.action == 1) {
                this.phase = 101;
            }
        } else if (this.phase == 104) {
            KeyResult result = MessageBox.getPrompt().handleKey(code);

            if (result.action == 0) {
                InventoryItem item = this.itemList.getItem(this.grid.getCursor());

                // Clearing ready before sending means update acts only on the reply to this
                // request.
                this.response.ready = false;

                short areaId = player.getAreaId();

                short roleId = player.getRoleId();

                short itemId = item.info.getId();

                Packet packet = new Packet();

                // Request: opcode 5120, 4 zero bytes, then area, role and item ID.
                packet.setCommand(5120);
                packet.writeBytes(new byte[4]);
                packet.writeShort(areaId);
                packet.writeShort(roleId);
                packet.writeShort(itemId);

                this.response.send(packet);

                this.phase = 106;
            } else if (result.action == 1) {
                this.phase = 101;
            }
        } else if (this.phase == 103) {
            // Only action 1 dismisses the result message and returns to the grid.
            KeyResult result = MessageBox.getInstance().handleKey(code);

            if (result.action == 1) {
                this.phase = 101;
            }
        }
    }

    public final void update() {
        if (this.phase == 106) {
            if (this.response.ready) {
                this.response.ready = false;

                if (this.response.code == 0) {
                    // On code 0, the dispatcher's entry with the same id is replaced by the
                    // returned item, and the grid slot gets a copy() of it. The server's message
                    // is shown whatever the code.
                    Dispatcher.getInstance().replaceItem(this.response.item.info.getId(), this.response.item);

                    this.itemList.setItem(this.grid.getCursor(),
                          this.response.item.copy());
                }

                MessageBox.getInstance().show(this.response.message);

                this.phase = 103;
            }
        }
    }

    public final void paint(Graphics g) {
        Draw.drawBackground(g, 0);

        this.grid.paint(g);

        if (this.phase == 110 || this.phase == 104) {
            MessageBox.getPrompt().paint(g);
        } else if (this.phase == 106) {
            Draw.drawLoading(g);
        } else if (this.phase == 103) {
            MessageBox.getInstance().paint(g);
        }
    }

    // 只接受类别1中类型为100或200~299的物品
    public final boolean accepts(InventoryItem item) {
        if (item.info.getCategory() == 1) {
            int kind = item.info.getKind();

            if (kind == 100 || (kind >= 200 && kind < 300)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 子物品栏图标
     * Draws one item of the list
     *
     * @param g 画笔
     * @param index 物品序号
     * @param x x坐标
     * @param y y坐标
     */
    public final void paintItem(Graphics g, int index, int x, int y) {
        InventoryItem item = this.itemList.getItem(index);
        
        int fee = 0;

        // The fee multiplies the cost by rarity: rarity 0 by 1, 1 and 2 by 5, 3 by 4 (shift 2), 4
        // by 3 and 5 by 2 (shift 1). Any other rarity gives 0. For example, cost 30 at rarity 3
        // gives 120.
        switch (item.info.getRarity()) {
            case 0:

                fee = item.info.getCost();

                break;

            case 1:

                fee = item.info.getCost() * 5;

                break;

            case 2:

                fee = item.info.getCost() * 5;

                break;

            case 3:

                fee = item.info.getCost() << 2;

                break;

            case 4:

                fee = item.info.getCost() * 3;

                break;

            case 5:

                fee = item.info.getCost() << 1;

                break;
        }

        InfoPanel.paintFee(g, item.info.getName(), "打孔费:", (byte) 0, fee, x, y,
                item.info.getRarityColor());
    }
}
