/*
 * Runs a menu screen as a state machine that is polled each frame. onEnter sends a request packet
 * through a network handler, and update watches that handler's ready flag and moves the state when
 * the reply arrives. paint draws what belongs to the current state, and onKey turns list or dialog
 * input into the next request. In mode 1 a single request (command 1312) is sent, and its result
 * replaces this screen with a message. In mode 0 the task list is fetched (command 4), then a
 * chosen row's detail (command 6), and the detail's dialog pages lead to an accept request
 * (command 8) or a submit request. Each wait clears the handler's ready flag before sending, so
 * update reacts only to a reply that comes after that send.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Mode 1 sends one request and shows its result as a message. Mode 0 runs the task list. Besides
 * the 100+ states, state 0 waits for an accept reply and state submitState (1) waits for a submit
 * reply.
 */
public final class BattleMenuState extends BaseScreen implements ConfirmListener  {
    /**
     * Built in update once the task list arrives, sized to the task count and drawing its rows
     * through paintItem. It stays null until then, which is why the resync at the end of update
     * checks for null.
     */
    private ListView listView;

    /**
     * Fetched only in mode 1's onEnter; the task-list flow never reads it.
     */
    private RewardHandler rewardHandler;

    /**
     * Task id copied from the detail when the player confirms a dialog page. It is sent with the
     * accept or submit request and used to find the list entry when an accept succeeds.
     */
    private int selectedId;

    private byte idleMode;

    private byte submitState;

    /**
     * Detail reply for the row picked in the list; its kind chooses between the accept flow (4),
     * the submit flow (1) and a plain message.
     */
    private TaskDetail selectedItem;

    /**
     * Counts confirmed pages in the detail dialog. For kind 4, step 0 shows the description and
     * step 1 the rewards (if any) before the accept is sent; for kind 1, step 0 shows the rewards
     * (if any) before the submit.
     */
    private int dialogStep;

    /**
     * Single dialog slot reused for the detail pages (state 110), the pending request (0 or
     * submitState) and the result (103); each new stage replaces it.
     */
    private  TextDialog dialog;

    /**
     * The id becomes mode. 1 selects the one-shot request; update and paint treat any other value
     * as the task list, while onKey reacts only to mode 0.
     */
    public BattleMenuState(byte id) {
            this.idleMode = 0;
            // submitState is the state value used while a submit reply is pending, so it must not
            // collide with 0 or the 100+ states.
            this.submitState = 1;
            mode = id;
    }

    public final void onEnter() {
            if (mode == 1) {
                    rewardHandler = Game.getRewardHandler();
                    // Cleared before the send so the state-106 check in update waits for the reply
                    // to this request and not an earlier one.
                    rewardHandler.resultReady = false;

                    NetHandler handler = rewardHandler;
                    final short x = canvas.getPosX();
                    final short y = canvas.getPosY();
                    final Packet packet;
                    (packet = new Packet()).setCommand(1312);
                    packet.writeByte((byte)0);
                    packet.writeBytes(new byte[2]);
                    packet.writeShort(x);
                    packet.writeShort(y);
                    handler.send(packet);

                    // State 106 is the wait; paint shows the loading indicator until update opens
                    // the message.
                    state = 106;
                    return;
            }

            // The HUD loses its listener and is disabled while the task list owns input.
            Hud.getInstance().setListener(null);
            Hud.getInstance().setEnabled(false);
            final StringBuffer buffer;
            (buffer = new StringBuffer()).append(Layout.markStart).append(Colors.loadingLead);
            buffer.append(Layout.markHighlight).append(Colors.loadingMiddle);
            buffer.append(Layout.markNormal).append(Colors.loadingJoin);
            buffer.append(Layout.markEnd).append(Colors.loadingTail);
            Draw.setLoadingText(buffer.toString());
            // Cleared before the send for the same reason as resultReady in mode 1.
            Game.getTaskHandler().taskListReady = false;

            NetHandler handler = Game.getTaskHandler();
            final short x = canvas.getPosX();
            final short y = canvas.getPosY();
            final Packet packet;
            (packet = new Packet()).setCommand(4);
            packet.writeBytes(new byte[5]);
            packet.writeShort(x);
            packet.writeShort(y);
            handler.send(packet);

            state = 100;
    }

    public final void update() {
            if (mode == 1) {
                    // The flag is reset at once, so the message is opened only for this reply.
                    if (state == 106 && rewardHandler.resultReady) {
                            rewardHandler.resultReady = false;
                            final StringBuffer buffer;
                            buffer = new StringBuffer();
                            byte code;

                            // Code 0 shows the text sent with the reply and codes 1 to 3 show
                            // fixed texts; any other code leaves the buffer empty, and an empty
                            // message is opened.
                            if ((code = rewardHandler.resultCode) == 0) {
                                    buffer.append(rewardHandler.resultText);
                            } else if (code == 1) {
                                    buffer.append(Colors.resultCodeOneText);
                            } else if (code == 2) {
                                    buffer.append(Colors.resultCodeTwoText);
                            } else if (code == 3) {
                                    buffer.append(Colors.resultCodeThreeText);
                            }

                            // The message takes this screen's place, so closing it returns to the world.
                            exit();
                            openScreen(new Message(buffer.toString()));
                    }
            } else {
                    // State 100 waits for the task list; on arrival the list view is built, and
                    // state 101 lets onKey drive it.
                    if (state == 100) {
                            TaskHandler tasks;

                            if ((tasks = Game.getTaskHandler()).taskListReady) {
                                    tasks.taskListReady = false;
                                    listView = new ListView(canvas, Game.getTaskHandler().getTaskCount());
                                    listView.setListener(this);
                                    state = 101;
                            }
                    } else if (state == 106) {
                            // In mode 0, state 106 is entered only from the list, where onKey
                            // stores previousState 101 before the detail request, so this guard
                            // ties the detail reply to that path.
                            if (previousState == 101) {
                                    if (Game.getTaskHandler().detailReady) {
                                            Game.getTaskHandler().detailReady = false;
                                            selectedItem = Game.getTaskHandler().detail;
                                            dialogStep = 0;

                                            // Kinds 0 and 1 open with the detail's message, other
                                            // kinds with the task summary; onKey then decides what
                                            // confirming the page does.
                                            if (selectedItem.kind == 1 || selectedItem.kind == 0) {
                                                    dialog = new TextDialog(canvas, selectedItem.message);
                                            } else {
                                                    dialog = new TextDialog(canvas, selectedItem.task.summary);
                                            }

                                            state = 110;
                                    }
                            }
                    } else if (state == 0) {
                            TaskHandler tasks;

                            if ((tasks = Game.getTaskHandler()).acceptReady) {
                                    tasks.acceptReady = false;
                                    AcceptResult reply;
                                    final byte status;
                                    status = (reply = tasks.acceptResult).code;

                                    final StringBuffer buffer;
                                    buffer = new StringBuffer();

                                    // Status 0 is success. The cached list entry takes its status
                                    // from the reply, so its row icon and label change; if no
                                    // entry has selectedId, nothing is changed.
                                    if (status == 0) {
                                            TaskEntry item;
                                            if ((item = Game.getTaskHandler().findTask(
                                                                            selectedId)) != null) {
                                                    item.status = reply.status;
                                            }
                                            final String text;
                                            // The success text is the accepted format filled with
                                            // the task name. It is both posted as a notification
                                            // and shown in the result dialog below.
                                            text = MathUtil.format(
                                                                            Colors.acceptedFormat,
                                                                            selectedItem.task.name, 0);
                                            buffer.append(text);
                                            Notifier.getInstance().post(text);

                                            // followUpType 1 and 2 show a prompt instead of the
                                            // result dialog; any other value goes on to the result
                                            // dialog at the end of this branch.
                                            if (Game.getTaskHandler().followUpType == 0) {
                                                    byte code;

                                                    // Unless the scene type is 0 or 1, the tutorial is
                                                    // resumed, a reward event carried by the reply is
                                                    // logged, pending events are cleared and the scene
                                                    // state is set to -1.
                                                    if ((code = canvas
                                                                            .getSceneType()) != 0
                                                                    && code != 1) {
                                                            Tutorial.getInstance().resume();
                                                            if (reply.hasEvent == 1) {
                                                                            RewardEvent event;
                                                                            event = RewardEvent.fromData(reply.eventData);
                                                                            RewardLog.getInstance().add(event);
                                                            }

                                                            EventQueue.clear();
                                                            GameContext.getInstance().getScene().setState((byte) -1);
                                                    } else {
                                                            state = 101;
                                                    }
                                            } else if (Game.getTaskHandler().followUpType == 1
                                                            || Game.getTaskHandler().followUpType == 2) {
                                                    MessageBox.getPrompt().show(
                                                                    Game.getTaskHandler().followUpText);
                                                    // State 104 paints the list under the prompt and
                                                    // lets onKey open the follow-up screen; returning
                                                    // here skips the result dialog.
                                                    state = 104;
                                                    return;
                                            }
                                    } else {
                                            // Failure shows the reply's error text in the same
                                            // result dialog.
                                            buffer.append(reply.errorText);
                                    }

                                    // The result dialog replaces the detail dialog; state 103
                                    // returns to the list on key action 0 or 1.
                                    dialog = new TextDialog(canvas, buffer
                                                    .toString());
                                    state = 103;
                            }
                    } else if (state == submitState
                                    && Game.getTaskHandler().submitReady) {
                            Game.getTaskHandler().submitReady = false;
                            final byte choice;
                            choice = Game.getTaskHandler().submitCode;
                            final StringBuffer buffer;
                            buffer = new StringBuffer();

                            // Code 0 is success: the stage entry for the task is removed, one row
                            // is dropped from the list and a completion notice is posted, with no
                            // result dialog.
                            if (choice == 0) {
                                    StageRegistry.getInstance().remove(
                                                    selectedItem.task.id);
                                    listView.removeItem();
                                    final String text;
                                    text = MathUtil.format(
                                                    Colors.completedFormat,
                                                    selectedItem.task.name,
                                                    0);
                                    Notifier.getInstance().post(text);

                                    // With rows left the list is shown again; when the last row is
                                    // gone the tutorial is resumed and the state is left as it
                                    // was.
                                    if (listView.getItemCount() > 0) {
                                            state = 101;
                                            return;
                                    }

                                    Tutorial.getInstance().resume();
                                    return;
                            }

                            // Code 6 takes the error's alternate text; every other failure code
                            // takes its main text.
                            if (choice == 6) {
                                    buffer.append(Game.getTaskHandler().submitError.alternateText);
                            } else {
                                    buffer.append(Game.getTaskHandler().submitError.text);
                            }

                            dialog = new TextDialog(canvas, buffer.toString());
                            state = 103;
                    }

                    // Keep the list in step with the current task count
                    if (state != 100 && listView != null) {
                            // Rows are added or removed one at a time until the row count matches
                            // the handler's task count. For example, 5 rows against 3 tasks gives
                            // two removeItem calls.
                            while (listView.getItemCount() > Game.getTaskHandler().getTaskCount()) {
                                    listView.removeItem();
                            }

                            while (listView.getItemCount() < Game.getTaskHandler().getTaskCount()) {
                                    listView.addItem();
                            }
                    }
            }
    }

    public final void paint(final Graphics graphics) {
            if (mode == 1) {
                    // Mode 1 draws only the loading indicator while it waits for its reply.
                    if (state == 106) {
                            Draw.drawLoading(graphics);
                    }
            } else {
                    // The loading screen is drawn alone; the return also skips the footer and
                    // effects drawn for every other mode-0 state.
                    if (state == 100) {
                            Draw.drawLoading(graphics);
                            return;
                    } else if (state == 110) {
                            dialog.paint(graphics);
                    } else if (state == 0 || state == submitState) {
                            dialog.paint(graphics);
                            Draw.drawLoading(graphics);
                    } else if (state == 103) {
                            dialog.paint(graphics);
                    } else if (state == 104) {
                            // The follow-up prompt is drawn over the list.
                            paintList(graphics);
                            MessageBox.getPrompt().paint(graphics);
                    } else {
                            // Covers list state 101 and the detail wait 106, during which the list
                            // stays on screen.
                            paintList(graphics);
                    }

                    Draw.drawFooter(graphics);
                    Gfx.drawEffects(graphics);
            }
    }

    private void paintList(final Graphics graphics) {
            listView.paint(graphics);
    }

    /**
     * Row callback from the list view. index selects the task in the handler, and that task's
     * status picks the icon style (4 gives 0, 1 gives 2, any other gives 4) and the label suffix.
     */
    public final void paintItem(final Graphics graphics,
                                final int index, final int x,
                                final int y) {
            final TaskEntry item;
            final int style;

            item = Game.getTaskHandler().getTask(index);
            if (item.status == 4) {
                    style = 0;
            } else if (item.status == 1) {
                    style = 2;
            } else {
                    style = 4;
            }

            MainCanvas.getInstance().drawIcon(graphics, x, y, style);
            MathUtil.setTextColor(graphics);
            final int textX;
            // The text starts 13 pixels right of the row origin, past the icon.
            textX = x + 13;
            final StringBuffer buffer;
            buffer = new StringBuffer();
            buffer.append(item.name);

            // Status 4 shows the task's category name and other statuses show their status name.
            // Both values index fixed name arrays, so they must be in range.
            if (item.status == 4) {
                    buffer.append("(").append(TaskText.categoryNames[item.category]).append(")");
            } else {
                    buffer.append("(").append(TaskText.statusNames[item.status]).append(")");
            }

            // Text is clipped to the list width minus 10 and to one line height, so long labels
            // stay inside the row.
            final int capacity = listView.width - 10;
            graphics.setClip(textX, y, capacity, Metrics.lineHeight);
            final String text;
            int textWidth;
            // The selected entry scrolls when its text is wider than the row
            if ((textWidth = Metrics.stringWidth((text = buffer.toString()), Metrics.font)) > capacity && listView.getSelectedIndex() == index) {
                    // Each paint moves the list's scrollX one pixel left. Once the text has moved
                    // past its own width, it restarts at capacity, just off the right edge. With
                    // capacity 100 and text width 150, the offset runs down to -150, jumps to 100
                    // and counts down again.
                    listView.scrollX--;
                    if (-listView.scrollX >= textWidth) {
                            listView.scrollX = capacity;
                    }

                    graphics.drawString(text, textX + listView.scrollX, y, Graphics.TOP | Graphics.LEFT);
            } else {
                    graphics.drawString(text, textX, y, Graphics.TOP | Graphics.LEFT);
            }
    }

    /**
     * Only mode 0 reacts to keys; mode 1 waits for its reply without input.
     */
    public final void onKey(final int key) {
            if (mode == 0) {
                    if (state == 101) {
                            final KeyResult result;
                            // On the list, action 1 leaves the screen and action 0 requests the
                            // detail of row result.index.
                            if ((result = listView.handleKey(key)).action == 1) {
                                    exit();
                            } else if (result.action == 0) {
                                    final TaskEntry item;
                                    item = Game.getTaskHandler().getTask(result.index);
                                    // Cleared before the detail request (command 6: six zero
                                    // bytes, the position, the task id) so update waits for this
                                    // reply.
                                    Game.getTaskHandler().detailReady = false;

                                    NetHandler handler = Game.getTaskHandler();
                                    final short x = canvas.getPosX();
                                    final short y = canvas.getPosY();
                                    final Packet packet;
                                    (packet = new Packet()).setCommand(6);
                                    packet.writeBytes(new byte[6]);
                                    packet.writeShort(x);
                                    packet.writeShort(y);
                                    packet.writeInt(item.id);
                                    handler.send(packet);

                                    // previousState 101 is what update's state-106 branch checks
                                    // before accepting the detail.
                                    previousState = state;
                                    state = 106;
                            }
                    } else if (state == 110) {
                            final KeyResult result;
                            // In the detail dialog, action 1 returns to the list and action 0
                            // confirms the current page.
                            if ((result = dialog.handleKey(key)).action != 1) {
                                    if (result.action == 0) {
                                            selectedId = selectedItem.task.id;

                                            // Accept flow: with rewards, the first confirm shows
                                            // the description, the second shows the rewards and
                                            // the third sends the accept. Without rewards, the
                                            // second confirm sends it.
                                            if (selectedItem.kind == 4) {
                                                    if (dialogStep == 0) {
                                                            dialog = new TextDialog(
                                                                            canvas,
                                                                            MarkupText.coloredRgb(16315392,
                                                                                            Colors.detailTitle),
                                                                            selectedItem.task.description, (byte)0);
                                                            dialogStep++;
                                                            return;
                                                    }

                                                    if (dialogStep == 1 && selectedItem.task.hasRewards()) {
                                                            dialog = new TextDialog(
                                                                            canvas,
                                                                            MarkupText.coloredRgb(16315392,
                                                                                            Colors.rewardTitle),
                                                                            selectedItem.task.getRewardText(), (byte)0);
                                                            if (selectedItem.task.rewardCount > 0) {
                                                                    // Reward items are attached to the page in item mode
                                                                    // 3; the submit page uses mode 4.
                                                                    dialog.setItems(
                                                                                    selectedItem.task.rewards, (byte)3);
                                                            }
                                                            dialogStep++;
                                                            return;
                                                    }

                                                    // Cleared before the accept request (command 8: six
                                                    // zero bytes, the position, the task id); state 0
                                                    // then waits for the reply in update.
                                                    Game.getTaskHandler().acceptReady = false;

                                                    NetHandler handler = Game.getTaskHandler();
                                                    final short x = canvas.getPosX();
                                                    final short y = canvas.getPosY();
                                                    final Packet packet;
                                                    (packet = new Packet()).setCommand(8);
                                                    packet.writeBytes(new byte[6]);
                                                    packet.writeShort(x);
                                                    packet.writeShort(y);
                                                    packet.writeInt(selectedId);
                                                    handler.send(packet);

                                                    state = 0;
                                            } else if (selectedItem.kind == 1) {
                                                    // Submit flow: with rewards, the first confirm shows
                                                    // the reward page and the next one submits. Without
                                                    // rewards, the first confirm submits.
                                                    if (dialogStep == 0 && selectedItem.task.hasRewards()) {
                                                            dialog = new TextDialog(
                                                                            canvas,
                                                                            MarkupText.coloredRgb(16315392,
                                                                                            Colors.submitTitle),
                                                                            selectedItem.task.getRewardText(), (byte)0);
                                                            if (selectedItem.task.rewardCount > 0) {
                                                                    dialog
                                                                                    .setItems(selectedItem.task.rewards,
                                                                                                    (byte)4);
                                                            }
                                                            dialogStep++;
                                                            return;
                                                    }

                                                    Game.getTaskHandler().submitReady = false;

                                                    // The dialog's selected index picks the reward whose
                                                    // item id goes with the submit. With no rewards, or
                                                    // an index past the array, -1 is sent instead.
                                                    if (selectedItem.task.rewardCount > 0 && result.index < selectedItem.task.rewards.length) {
                                                            final InventoryItem inv;

                                                            inv = selectedItem.task.rewards[result.index];

                                                            Game.getTaskHandler().requestSubmit(canvas.getPosX(), canvas.getPosY(), selectedId,
                                                                            inv.info.getId());
                                                    } else {
                                                            Game.getTaskHandler().requestSubmit(canvas.getPosX(), canvas.getPosY(), selectedId,
                                                                            (short)-1);
                                                    }

                                                    // State submitState waits for the submit reply in
                                                    // update.
                                                    state = submitState;
                                            } else {
                                                    // Other kinds, including 0, only show their message,
                                                    // and confirming returns to the list.
                                                    state = 101;
                                            }
                                    }
                            } else {
                                    state = 101;
                            }
                    }

                    if (state == 103) {
                            final KeyResult result;
                            // The result dialog closes on action 0 or 1 and returns to the list.
                            if ((result = dialog.handleKey(key)).action == 0 || result.action == 1) {
                                    state = 101;
                                    return;
                            }
                    } else if (state == 104) {
                            final KeyResult result;
                            // Confirming the follow-up pops the tutorial's top screen and pushes
                            // the next one: type 1 pushes an EncounterState for the given stage id
                            // and index, and type 2 a FollowUpState. Action 1 returns to the list.
                            if ((result = MessageBox.getPrompt().handleKey(key)).action == 0) {
                                    if (Game.getTaskHandler().followUpType == 1) {
                                            Tutorial.getInstance()
                                                            .popScreen();
                                            Tutorial
                                                            .getInstance()
                                                            .pushScreen(new EncounterState(
                                                                            Game.getTaskHandler().followUpStageId,
                                                                            Game.getTaskHandler().followUpStageIndex));
                                            return;
                                    }

                                    if (Game.getTaskHandler().followUpType == 2) {
                                            Tutorial.getInstance()
                                                            .popScreen();
                                            Tutorial.getInstance().pushScreen(new FollowUpState());
                                    }
                            } else if (result.action == 1) {
                                    state = 101;
                            }
                    }
            }
    }
}
