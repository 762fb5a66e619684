package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 神兵打孔界面
 */
public final class PunchScreen extends BaseScreen implements ConfirmListener, ItemFilter {

    /**
     * 打孔页面
     * Hole panel
     */
    private ItemGrid hole;

    /** 物品列表 (Item list) */
    private ItemList2 itemList;

    /** 连接指令 (Command) */
    private PunchResponse response;

    public final void init() {
        this.response = Game.getPunch();

        this.itemList = Dispatcher.getInstance().createList(this);

        this.hole = new ItemGrid(this.itemList, false);

        this.hole.setListener(this);

        // Starts in the item grid. Phases: 101 grid, 110 details, 104 final confirm, 106 waiting,
        // 103 result notice.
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
            KeyResult hr = this.hole.handleKey(code);

            if (hr.type == 0) {
                InventoryItem item = this.itemList.getItem(this.hole.getSelectedIndex());

                StringBuffer buffer = item.info.describe();

                MessageBox.confirmBox().ask(buffer.toString());

                this.phase = 110;
            } else if (hr.type == 1) {
                // References are dropped before the screen closes.
                this.itemList = null;

                this.hole = null;

                this.close();
            }
        } else if (this.phase == 110) {
            KeyResult result = MessageBox.confirmBox().handleKey(code);

            // Accepting the details asks a second question, naming the item in its colour, before
            // anything is sent.
            if (result.type == 0) {
                InventoryItem item = this.itemList.getItem(this.hole.getSelectedIndex());

                StringBuffer buffer = new StringBuffer();

                buffer.append("确定要给");

                buffer.append(MarkupText.colorTag(item.info.getColor(), item.info.getName()));

                buffer.append("打孔吗?");

                MessageBox.confirmBox().ask(buffer.toString());

                this.phase = 104;
            } else if (result.type == 1) {
                this.phase = 101;
            }
        } else if (this.phase == 104) {
            KeyResult result = MessageBox.confirmBox().handleKey(code);

            if (result.type == 0) {
                InventoryItem item = this.itemList.getItem(this.hole.getSelectedIndex());

                // Cleared before sending so update() waits for the reply to this request.
                this.response.ready = false;

                NetCommand command = this.response;

                short accountId = player.getAccountId();

                short roleId = player.getRoleId();

                short itemId = item.info.getId();

                Packet packet = new Packet();

                // Request: opcode 5120, 4 zero bytes, then account, role and item ID.
                packet.put(5120);
                packet.put(new byte[4]);
                packet.put(accountId);
                packet.put(roleId);
                packet.put(itemId);

                command.send(packet);

                this.phase = 106;
            } else if (result.type == 1) {
                this.phase = 101;
            }
        } else if (this.phase == 103) {
            KeyResult result = MessageBox.noticeBox().handleKey(code);

            // Only the dismiss result leaves the notice. Other keys keep it open.
            if (result.type == 1) {
                this.phase = 101;
            }
        }
    }

    public final void update() {
        if (this.phase == 106) {
            if (this.response.ready) {
                this.response.ready = false;

                if (this.response.code == 0) {
                    // On success the returned item replaces the stored one with the same ID, and
                    // the selected grid slot is set from copy().
                    Dispatcher.getInstance().replaceItem(this.response.item.info.getId(), this.response.item);

                    this.itemList.setItem(this.hole.getSelectedIndex(),
                          this.response.item.copy());
                }

                // The message is shown whether or not the punch succeeded.
                MessageBox.noticeBox().show(this.response.message);

                this.phase = 103;
            }
        }
    }

    public final void paint(Graphics g) {
        Draw.paintBackground(g, 0);

        this.hole.paint(g);

        if (this.phase == 110 || this.phase == 104) {
            MessageBox.confirmBox().paint(g);
        } else if (this.phase == 106) {
            Draw.paintLoading(g);
        } else if (this.phase == 103) {
            MessageBox.noticeBox().paint(g);
        }
    }

    // 只接受类别1中类型为100或200~299的物品
    public final boolean accepts(InventoryItem item) {
        if (item.info.getCategory() == 1) {
            int type = item.info.getType();

            if (type == 100 || (type >= 200 && type < 300)) {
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
    public final void drawItem(Graphics g, int index, int x, int y) {
        InventoryItem item = this.itemList.getItem(index);
        
        int fee = 0;

        // The fee is the item's value times a grade factor: grade 0 ×1, grades 1 and 2 ×5, grade 3
        // ×4, grade 4 ×3, grade 5 ×2, and any other grade gives 0. A value of 100 at grade 3 costs
        // 400.
        switch (item.info.getGrade()) {
            case 0:

                fee = item.info.getValue();

                break;

            case 1:

                fee = item.info.getValue() * 5;

                break;

            case 2:

                fee = item.info.getValue() * 5;

                break;

            case 3:

                fee = item.info.getValue() << 2;

                break;

            case 4:

                fee = item.info.getValue() * 3;

                break;

            case 5:

                fee = item.info.getValue() << 1;

                break;
        }

        InfoPanel.paintFee(g, item.info.getName(), "打孔费:", (byte) 0, fee, x, y,
                item.info.getColor());
    }
}
