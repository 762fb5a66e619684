/*
 * Drives consigning an inventory item through numbered phases: the tab strip (102), the item grid
 * (101), an item prompt (104), a quantity and price gauge (108) and waiting on the server (106).
 * onKey moves between phases and sends the request through the shared consign result object.
 * update polls that object's ready flag and applies the reply. The item list, grid and gauge are
 * built on entry and shared by onKey, update and paint through the grid's cursor index. The static
 * layout is built once by initLayout and dropped by reset before leaving through a tab or exit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConsignScreen extends
        BaseScreen implements ConfirmListener, ItemFilter {

    /**
     * 子物品栏光标
     * ItemGrid in sub-item panel
     */
    private ItemGrid cursor;

    /** 物品列表 (Item list) */
    private Inventory items;

    /** 数量选择器 (Quantity stepper) */
    private Gauge gauge;

    /** 当前物品ID (Current item ID) */
    private short itemId;

    /** 当前物品数量 (Current item quantity) */
    private byte count;

    /** 排列布局 (Icon position list) */
    public static IconPainter layout;

    /**
     * Acts only while waiting in phase 106. Clearing ready means each reply is handled once, and
     * the screen then returns to the list in phase 101, or to the tabs in 102 once it is empty.
     */
    public final void update() {
        if (this.phase != 106) {
            return;
        }

        // The consign result is a shared object fetched from Game on each update, not a copy held
        // by this screen.
        ConsignResult result = Game.getConsign();

        if (result.ready) {
            result.ready = false;

            byte code = result.code;

            StringBuffer message = new StringBuffer();

            // A code of 0 means success, and the text reports the fee. Any other code shows the
            // server's message text, and that field is nulled once it has been copied into the
            // text.
            if (code == 0) {
                message.append("已开始寄卖，托管费");

                message.append(MathUtil.formatMoney(result.fee));

                // On success the consigned quantity leaves the local list.
                this.items.reduceById(this.itemId, this.count);

                // The grid is resized to the list's new size so that its cursor range follows the
                // reduced list.
                this.cursor.setSize(this.items.getSize());
            } else {
                message.append(result.message);

                result.message = null;
            }

            this.openScreen(new Message(message.toString()));

            // Once the list is empty, focus goes back to the tabs, as it stays there on entry.
            this.phase = (byte) (this.items.getSize() > 0 ? 101 : 102);
        }
    }

    public final void onEnter() {
        // initLayout builds the static layout only when it is null, so entering again reuses it
        // unless reset has cleared it.
        initLayout();

        // The dispatcher builds the list with this screen as the ItemFilter, and accepts returns
        // true for every item.
        this.items = Dispatcher.getInstance().createList(this);

        // 初始化子物品栏光标
        // Init cursor for sub-item panel
        this.cursor = new ItemGrid(this.items);

        this.cursor.setListener(this);

        // The grid starts unfocused because entry puts focus on the tab strip in phase 102.
        this.cursor.setFocused(false);

        // 初始化状态
        // Init phase
        this.phase = 102;

        // The key codes are the tab codes shared with BuyScreen, and tab 1 of that strip is marked
        // as selected.
        Draw.setKeyCodes(BuyScreen.tabCodes);

        Draw.selectTab(1);
    }

    /**
     * 处理input事件
     * 处理选中物品后的操作提示, 数量选择.
     *
     * Handle keyboard events
     * Handles menu for selected item, quantity selector.
     */
    public final void onKey(int code) {

        if (this.phase == 102) {
            KeyResult tabResult = Draw.handleKey(code);

            switch (tabResult.action) {

            case 0:
                // Tab index 97 or 101 enters the list, but only when it has items. Otherwise focus
                // stays on the tabs. Index 98 switches to BuyScreen and 99 switches to SellScreen.
                if (tabResult.index == 97 || tabResult.index == 101) {
                    if (this.items.getSize() > 0) {
                        this.phase = 101;

                        this.cursor.setFocused(true);
                    }
                } else if (tabResult.index == 98) {
                    // reset runs before each exit from this screen, so the next initLayout reloads
                    // the image and table.
                    this.reset();

                    this.openScreen(new BuyScreen());
                } else if (tabResult.index == 99) {
                    this.reset();

                    this.openScreen(new SellScreen());
                }
                break;

            case 1:
                this.reset();

                this.exit();
                break;
            }
        } else if (this.phase == 101) {
            KeyResult listResult = this.cursor.handleKey(code);

            // Action 1 from the grid hands focus back to the tabs. Action 0 opens the selected
            // item's description as a prompt of style 1.
            if (listResult.action == 1) {
                this.cursor.setFocused(false);

                this.phase = 102;
            } else if (listResult.action == 0) {
                InventoryItem item = this.items.getItem(this.cursor.getCursor());

                MessageBox.getPrompt().show(item.info.describe().toString(), (byte) 1);

                // Saving the phase lets a cancel in phase 104 restore the list phase.
                this.returnPhase = this.phase;

                this.phase = 104;
            }
        } else if (this.phase == 104) {
            KeyResult result = MessageBox.getPrompt().handleKey(code);

            if (result.action == 0) {
                InventoryItem item = this.items.getItem(this.cursor.getCursor());
                // A non-stackable item always offers a quantity of 1. A stackable one starts the
                // gauge at its full count, for example 7 when 7 are held.
                byte quantity = 1;

                if (item.info.isStackable()) {
                    quantity = item.getCount();
                }

                // The gauge's mode byte comes from the currency: currency 1 gives mode 0 and
                // currency 0 gives mode 1. Any other currency value builds no new gauge.
                if (MathUtil.currency == 1) {
                    this.gauge = new Gauge((byte) 0, quantity, quantity);
                } else if (MathUtil.currency == 0) {
                    this.gauge = new Gauge((byte) 1, quantity, quantity);
                }

                this.phase = 108;
            } else if (result.action == 1) {

                this.phase = this.returnPhase;
            }
        } else if (this.phase == 108) {
            KeyResult result = this.gauge.handleKey(code);

            if (result.action == 0) {
                InventoryItem item = this.items.getItem(this.cursor.getCursor());

                this.itemId = item.info.getId();

                // The gauge count is narrowed to a byte because the request carries the count as a
                // single byte.
                this.count = (byte) this.gauge.getCount();

                // A request is sent only when both count and price are positive. Otherwise the
                // screen stays in phase 108 and nothing is sent.
                if (this.count > 0) {
                    if (this.gauge.getPrice() > 0) {
                        // Clearing ready before sending means update acts only on a reply that
                        // arrives after this request.
                        Game.getConsign().ready = false;

                        short areaId = player.getAreaId();

                        short roleId = player.getRoleId();

                        int amount = this.gauge.getPrice();

                        // 寄卖请求: 物品ID, 数量, 货币类型, 价格
                        Packet packet = new Packet();

                        // Request layout: opcode 2, 20 zero bytes, then area, role, item ID,
                        // count byte, currency byte and an int price.
                        packet.setCommand(2);
                        packet.writeBytes(new byte[20]);
                        packet.writeShort(areaId);
                        packet.writeShort(roleId);
                        packet.writeShort(this.itemId);
                        packet.writeByte(this.count);
                        packet.writeByte(MathUtil.currency);
                        packet.writeInt(amount);

                        Game.getConsign().send(packet);

                        this.phase = 106;

                        return;
                    }
                }
            } else if (result.action == 1) {
                // Cancelling the gauge returns to the list and keeps the grid cursor where it was.
                this.phase = 101;
            }
        }
    }

    private void reset() {
        this.gauge = null;

        layout = null;
    }

    public final void paint(Graphics g) {
        // The tabs are drawn highlighted only while they hold focus in phase 102. Every phase
        // draws the frame and grid first and then adds its overlay.
        Draw.drawTabs(g, this.phase == 102);

        if (this.phase == 102) {
            this.paintPanel(g);
        } else if (this.phase == 101) {
            this.paintPanel(g);
        } else if (this.phase == 104) {
            this.paintPanel(g);

            MessageBox.getPrompt().paint(g);
        } else if (this.phase == 105) {
            this.paintPanel(g);

            MessageBox.getPrompt().paint(g);

            DialogManager.getInstance().paint(g);
        } else if (this.phase == 108) {
            this.paintPanel(g);

            this.gauge.paint(g);
        } else if (this.phase == 106) {
            this.paintPanel(g);

            Draw.drawLoading(g);
        }
    }

    private void paintPanel(Graphics g) {
        Draw.drawFrame(g);

        this.cursor.paint(g);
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
        // Callback for one grid cell. It looks the item up by index and draws it with ItemGrid's
        // static painter and a false flag.
        InventoryItem item = this.items.getItem(index);

        ItemGrid.paintItem(g, item, x, y, false);
    }

    /**
     * 排列布局 (Icon position list)
     */
    public static void initLayout() {
        // The table has 18 rows of four shorts each, read against the "consign" image. Both are
        // kept in the static field until reset clears it.
        if (layout == null) {
            layout = new IconPainter();

            layout.iconImage = Gfx.loadImage("consign");

            layout.iconTable = new short[][] {
                {43, 0, 43, 13},
                {0, 0, 43, 13},
                {0, 26, 107, 11},
                {0, 37, 107, 11},
                {0, 48, 107, 11},
                {5, 13, 26, 13},
                {31, 13, 9, 13},
                {47, 13, 24, 13},
                {72, 70, 23, 11},
                {0, 59, 23, 11},
                {24, 70, 23, 11},
                {0, 70, 23, 11},
                {72, 59, 23, 11},
                {48, 59, 23, 11},
                {24, 59, 23, 11},
                {48, 70, 23, 11},
                {0, 81, 60, 11},
                {0, 13, 26, 13}};
        }
    }

    // 所有物品都可寄卖
    public final boolean accepts(InventoryItem item) {
        return true;
    }
}
