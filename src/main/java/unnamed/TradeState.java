/*
 * Shows either a text from the server (mode 0) or a reward list the player can claim from (mode
 * 1), polling the reward handler's ready flags each frame. onEnter sends command 1360 or 1362 and
 * waits in state 100. update moves to state 101 when the list arrives, or to 103 when a text, a
 * list error or a claim result is ready. In mode 1, picking a row sends command 1364 with that
 * item's value and waits in state 106 with the list still drawn. In state 103, key action 0 or 1
 * closes the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TradeState extends BaseScreen implements ConfirmListener {
    /**
     * Fetched once in the constructor and used for every request and reply flag.
     */
    private RewardHandler rewardHandler;

    /**
     * Holds the mode 0 text; mode 1 uses tradeDialog instead.
     */
    private TextDialog dialog;

    private ListView listView;

    /**
     * Mode 1 result box, created anew for a list error or a claim result.
     */
    private MessageBox tradeDialog;

    public TradeState(byte mode) {
            this.rewardHandler = Game.getRewardHandler();
            this.mode = mode;
    }

    public final void onEnter() {
            Hud.getInstance().setEnabled(true);
            // The loading caption fills a format with the four layout markers; paint shows it in
            // states 100 and 106.
            Draw.setLoadingText(MathUtil
                            .format(Colors.loadingFormat,
                                            new String[] {
                                                    Layout.markStart,
                                                    Layout.markHighlight, Layout.markNormal,
                                                    Layout.markEnd }
                            ));

            // Other modes send nothing and leave the state as it was.
            switch (mode) {
                    case 0: {
                            final Packet packet;
                            (packet = new Packet())
                                            .setCommand(1360);
                            // Cleared before sending so update waits for the reply in state
                            // 100; a reply can arrive before send returns.
                            rewardHandler.infoReady = false;
                            rewardHandler.send(packet);
                            state = 100;
                            return;
                    }
                    case 1: {
                            final Packet packet;
                            (packet = new Packet())
                                            .setCommand(1362);
                            rewardHandler.rewardListReady = false;
                            rewardHandler.send(packet);
                            state = 100;
                            break;
                    }
            }
    }

    public final void onKey(final int key) {
            // In the result state, key actions 0 and 1 both close the screen; other actions are
            // ignored.
            if (state == 103) {
                    if (mode == 0) {
                            final KeyResult result;
                            if ((result = dialog.handleKey(key)).action == 1) {
                                    exit();
                                    return;
                            }
                            if (result.action == 0) {
                                    exit();
                                    return;
                            }
                    } else if (mode == 1) {
                            final KeyResult result;
                            if ((result = tradeDialog.handleKey(key)).action == 1) {
                                    exit();
                                    return;
                            }
                            if (result.action == 0) {
                                    exit();
                                    return;
                            }
                    }
            } else if (state == 101) {
                    final KeyResult result;
                    if ((result = listView.handleKey(key)).action == 1) {
                            exit();
                            return;
                    }
                    if (result.action == 0) {
                            // The selected row's item value is the id sent with the claim;
                            // claimReady is cleared before the send so update waits for this
                            // reply.
                            final int id = this.rewardHandler.rewardList.items[listView
                                            .getSelectedIndex()].value;
                            final Packet packet;
                            (packet = new Packet())
                                            .setCommand(1364);
                            packet.writeInt(id);
                            this.rewardHandler.claimReady = false;
                            rewardHandler.send(packet);
                            state = 106;
                    }
            }
    }

    public final void update() {
            switch (mode) {
                    case 0: {
                            if (state == 100
                                            && rewardHandler.infoReady) {
                                    rewardHandler.infoReady = false;
                                    dialog = new TextDialog(canvas, rewardHandler.infoText);
                                    state = 103;
                                    return;
                            }
                            break;
                    }
                    case 1: {
                            if (state == 100) {
                                    if (rewardHandler.rewardListReady) {
                                            rewardHandler.rewardListReady = false;
                                            // Status 0 builds the list, titled with the list name
                                            // and sized by its count. Any other status shows the
                                            // list error and ends in state 103.
                                            if (rewardHandler.rewardListStatus == 0) {
                                                    listView = new ListView(canvas,
                                                                    rewardHandler.rewardList.name,
                                                                    rewardHandler.rewardList.count);
                                                    listView.setListener(this);
                                                    state = 101;
                                                    return;
                                            }
                                            tradeDialog = new MessageBox();
                                            tradeDialog
                                                            .show(rewardHandler.rewardListError);
                                            state = 103;
                                            return;
                                    }
                                    break;
                            } else if (state == 106) {
                                    if (rewardHandler.claimReady) {
                                            // The claim text is shown in any case; the screen then
                                            // closes on the next key action 0 or 1.
                                            rewardHandler.claimReady = false;
                                            tradeDialog = new MessageBox();
                                            tradeDialog
                                                            .show(rewardHandler.claimText);
                                            state = 103;
                                    }
                                    break;
                            }
                            break;
                    }
                    default:
                            break;
            }
    }

    public final void paint(final Graphics graphics) {
            switch (state) {
                    case 100: {
                            Draw.drawLoading(graphics);
                            return;
                    }
                    case 101: {
                            listView.paint(graphics);
                            Draw.drawFooter(graphics);
                            return;
                    }
                    case 103: {
                            // Mode 0 draws its dialog with the footer, mode 1 its message box
                            // without one.
                            if (mode == 0) {
                                    dialog.paint(graphics);
                                    Draw.drawFooter(graphics);
                                    return;
                            }
                            if (mode == 1) {
                                    tradeDialog.paint(graphics);
                                    return;
                            }
                            return;
                    }
                    case 106: {
                            // While a claim is pending, the list stays visible under the loading
                            // indicator.
                            listView.paint(graphics);
                            Draw.drawLoading(graphics);
                            Draw.drawFooter(graphics);
                            return;
                    }
            }
    }

    public final void paintItem(final Graphics graphics,
                                    final int index, final int x,
                                    final int y) {
            final LoanItem item;

            // index must be within rewardList.items.
            item = this.rewardHandler.rewardList.items[index];
            // Every row gets icon style 2, and its label is drawn 13 pixels to the right, anchored
            // at TOP | LEFT (20).
            MainCanvas.getInstance().drawIcon(graphics, x, y, 2);
            MathUtil.setTextColor(graphics);
            final StringBuffer buffer;
            buffer = new StringBuffer();
            buffer.append(item.label);
            graphics.drawString(buffer.toString(), x + 13, y, 20);
    }
}
