/*
 * Drives one list screen through six modes (0 to 5), each loading a different list from the shared
 * GameData and offering its own commands. loadMode clears the reply flag for the current mode,
 * sends the request, pushes a Transition and sets state 100. update polls GameData until that flag
 * is set, then builds an ActionList on the ScreenManager stack and moves to state 101. onKey sends
 * keys to the tab bar while inputEnabled is true, and otherwise to the list, command dialog (105),
 * sub-menu (0), prompt (104), message (103, 110) or sub screen (111) for the current state.
 * Confirmed actions send a Packet and wait in state 9 or 10 until update sees the reply flag;
 * paint, paintItem and paintHeader draw from the same GameData arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Multi-mode list screen; the mode decides which list is loaded and which commands are offered
public final class ActionScreen extends BaseScreen implements SelectionListener, ItemSelectListener, ConfirmListener {
    /**
     * Which secondary menu is open in state 0: 0 after command 0 (backCommandLabels), 5 after
     * command 4 (altCommandLabels). onKey uses it to turn a sub-menu index into the matching sub
     * screen.
     */
    private int subMode;

    /**
     * List currently on the screen stack. Most modes replace it with a new ActionList each time
     * data arrives; mode 4 keeps the one created in loadMode and only reconfigures it.
     */
    private ItemList listView;
    /**
     * Shared game data, taken from Game.getGameData() in every loadMode branch; request methods
     * and reply flags go through it.
     */
    private GameData gameData;
    /**
     * Active sub screen while state is 111; update, paint and onKey all delegate to it until its
     * handleKey returns action 1.
     */
    private Popup subScreen;
    /**
     * Scratch reference that paintItem also overwrites for each row painted, so every handler
     * reloads it from items at the selected index before use.
     */
    private ListRow selectedItem;
    /**
     * Rows of the page loaded for modes 0, 1 and 5, taken from gameData.items or
     * gameData.upgradeItems when the reply arrives.
     */
    private ListRow[] items;
    /**
     * itemCount is the total used for paging limits, currentIndex the first index of the loaded
     * page, and pendingIndex the requested page start, copied into currentIndex only when the data
     * for it arrives.
     */
    private short itemCount, currentIndex, pendingIndex;

    /**
     * Command dialog entries; handleResult maps indices 0 to 6 onto sub-menu, profile, skill,
     * item, second sub-menu, sell and delete. updateLabels swaps in a two-entry set for mode 5.
     */
    private String[] commandLabels = {
        Colors.LABEL_0, Colors.LABEL_1, Colors.LABEL_2,
        Colors.LABEL_3, Colors.LABEL_4, Colors.LABEL_5, Colors.LABEL_6
    };
    /**
     * Sub-menu opened by command 4 (subMode 5): index 0 opens a SkillAction, index 1 an
     * ItemAction.
     */
    private String[] altCommandLabels = {
        Colors.ALT_0, Colors.ALT_1
    };
    /**
     * Sub-menu opened by command 0 (subMode 0): index 0 opens the TaskAction screen, index 1 a
     * PetAction.
     */
    private String[] backCommandLabels = {
        Colors.BACK_0, Colors.BACK_1
    };
    /**
     * Command dialog used in mode 4: index 0 shows the stats message, 1 sends feed and 2 sends
     * train.
     */
    private String[] helpLabels = {
        Colors.LABEL_1, "\u935a\u5c7e\u5270", Colors.HELP_2
    };
    /**
     * Count line drawn under the list in mode 0, rebuilt from gameData.ownedCount whenever that
     * count changes.
     */
    private StringBuffer titleBuffer = new StringBuffer();

    /**
     * confirmState (9) is the state while waiting for the reply to an ACTION packet, and
     * alternateState (10) the state while waiting for the reply to a CLOSE packet in mode 5;
     * update compares against these fields.
     */
    private byte pendingAction = 0, confirmState = 9, alternateState = 10;
    /**
     * inputEnabled true means keys go to the tab bar; false means they go to the mode's state
     * handling. overlayShown is set while a ProfileScreen is open so the command dialog is not
     * painted over it.
     */
    private boolean inputEnabled, overlayShown = false;

    // state values:
    // 0 = secondary menu, 100 = waiting for data, 101 = list active,
    // 103 = message shown, 104 = yes/no prompt, 105 = command menu,
    // 106 = waiting for a pet action result, 110 = message over the list,
    // 111 = sub screen, 9 = waiting for a confirmed action, 10 = waiting for the close result

    public ActionScreen(byte m) {
        // Only the mode is stored here; nothing is requested until onEnter calls loadMode.
        mode = m;
        // Input starts on the tab bar; focus moves into the list only when the tab bar reports
        // index 101 or 97.
        inputEnabled = true;
    }

    /**
     * Key codes handed to Draw.setKeyCodes in every mode except 5, which uses exitCodes instead.
     */
    public final byte[] commandCodes = {53, 29, -12, -18, -35};
    public final byte[] exitCodes = {105};
    private byte[] mappedIndices;

    /**
     * Called at the end of each loadMode, so switching tabs always restores the label set for the
     * new mode. The two mode 5 entries line up with handleResult's mode 5 indices 0 (end relation)
     * and 1 (profile).
     */
    private void updateLabels() {
        switch (mode) {
            case 5:
                commandLabels = new String[]{
                    Colors.LABEL_5_0, Colors.LABEL_1
                };
                break;
            default:
                commandLabels = new String[]{
                    Colors.LABEL_0, Colors.LABEL_1, Colors.LABEL_2,
                    Colors.LABEL_3, Colors.LABEL_4, Colors.LABEL_5, Colors.LABEL_6
                };
                break;
        }
    }

    /**
     * Polled while the screen is active. Each branch waits for a flag that GameData sets when a
     * reply arrives and clears it first, so each reply is acted on once.
     */
    public final void update() {
        switch (mode) {
            case 0:
                if (state == 100) {
                    if (gameData.needsRebuild) {
                        gameData.needsRebuild = false;
                        // The Transition pushed by loadMode and any older list are dropped before
                        // the new list is pushed.
                        ScreenManager.getInstance().clear();
                        listView = new ActionList(this);
                        itemCount = gameData.itemCount;
                        items = gameData.items;
                        // The page start is committed only once data for it has arrived, so paging
                        // limits keep using the old page while a request is pending.
                        currentIndex = pendingIndex;
                        listView.configure(gameData.listCount, true);
                        listView.setItemSelectListener(this);
                        listView.setConfirmListener(this);
                        // No row is highlighted at first; onKey selects a row only when focus
                        // leaves the tab bar.
                        listView.setSelectedIndex((short) -1);
                        ScreenManager.getInstance().push(listView);
                        titleBuffer.delete(0, titleBuffer.length());
                        // Title line shows the owned count from the reply.
                        titleBuffer.append(MathUtil.format(Colors.TITLE_FORMAT, gameData.ownedCount, 0));
                        state = 101;
                    }
                } else if (state == 111) {
                    subScreen.update();
                } else if (state == confirmState && gameData.actionPending) {
                    gameData.actionPending = false;
                    // The shared data's mode field picks the outcome: 0 removes the selected row
                    // and reports it, 1 only shows the message from the reply.
                    if (Game.getGameData().mode == 0) {
                        selectedItem = items[listView.getSelectedIndex()];
                        MessageBox.getInstance().show(
                            MathUtil.format(Colors.MSG_DELETED_FORMAT, selectedItem.name, 0));
                        short listIdx = listView.getSelectedIndex();
                        gameData.itemCount--;
                        // Shifts later rows left over the removed one. Example: itemCount 5,
                        // removing index 1 drops the count to 4 and copies items 2..4 into 1..3,
                        // leaving slot 4 null.
                        for (int i = listIdx; i < gameData.itemCount; i++) {
                            gameData.items[i] = gameData.items[i + 1];
                            gameData.items[i + 1] = null;
                        }
                        // The row is removed from the list before the MessageBox is pushed, so the
                        // message sits on top of the shortened list.
                        listView.removeSelected();
                        ScreenManager.getInstance().push(MessageBox.getInstance());
                        // Only rows with equipped == 1 count toward ownedCount, so only those
                        // lower it and refresh the title.
                        if (selectedItem.equipped == 1) {
                            gameData.ownedCount--;
                            titleBuffer.delete(0, titleBuffer.length());
                            titleBuffer.append(MathUtil.format(Colors.TITLE_FORMAT, gameData.ownedCount, 0));
                        }
                        // The local total is lowered too so handleNavigation's paging limit
                        // matches the shortened list.
                        itemCount--;
                        state = 103;
                    } else if (Game.getGameData().mode == 1) {
                        MessageBox.getInstance().show(gameData.message);
                        ScreenManager.getInstance().push(MessageBox.getInstance());
                        state = 103;
                    }
                }
                break;

            case 1:
                if (state == 100) {
                    if (gameData.upgradePending) {
                        gameData.upgradePending = false;
                        ScreenManager.getInstance().clear();
                        itemCount = gameData.upgradeCount;
                        items = gameData.upgradeItems;
                        listView = new ActionList(this);
                        currentIndex = pendingIndex;
                        // The last three arguments depend on extraCount: 1 and true when it is
                        // above zero, 0 and false otherwise.
                        listView.configureExtended(gameData.extraCount, true, true,
                            gameData.extraCount > 0 ? 1 : 0, gameData.extraCount > 0);
                        listView.setItemSelectListener(this);
                        listView.setConfirmListener(this);
                        listView.setSelectedIndex((short) -1);
                        listView.setSelectionListener(this);
                        ScreenManager.getInstance().push(listView);
                        // A bonus of 0 is shown as NONE_TEXT rather than the digit.
                        String bonusText = gameData.bonusValue == 0 ? Colors.NONE_TEXT
                            : String.valueOf(gameData.bonusValue);
                        String formatted = MathUtil.format(Colors.DIALOG_FORMAT, new String[]{
                            GameContext.getInstance().getHero().getProfile().name,
                            String.valueOf(gameData.price),
                            bonusText
                        });
                        // Text is placed under the list: y = 70 + (lineHeight + 8) * (visibleRows
                        // + 1). For lineHeight 12 and 5 visible rows that is 70 + 20 * 6 = 190, at
                        // x 20 with width 200. paintOverlay draws it.
                        Dialog.getInstance().setText(formatted, 20, 70 + (Metrics.lineHeight + 8) * (listView.getVisibleRows() + 1), 200, Metrics.lineHeight);
                        state = 101;
                    }
                } else if (state == confirmState) {
                    if (gameData.actionPending) {
                        gameData.actionPending = false;
                        if (Game.getGameData().mode == 0) {
                            selectedItem = items[listView.getSelectedIndex()];
                            MessageBox.getInstance().show(MathUtil.format(Colors.MSG_DROP_FORMAT, selectedItem.name, 0));
                            short listIdx = listView.getSelectedIndex();
                            gameData.upgradeCount--;
                            for (int i = listIdx; i < gameData.upgradeCount; i++) {
                                gameData.upgradeItems[i] = gameData.upgradeItems[i + 1];
                                gameData.upgradeItems[i + 1] = null;
                            }
                            listView.removeSelected();
                            ScreenManager.getInstance().push(MessageBox.getInstance());
                            itemCount--;
                            state = 103;
                        } else if (Game.getGameData().mode == 1) {
                            MessageBox.getInstance().show(gameData.message);
                            ScreenManager.getInstance().push(MessageBox.getInstance());
                            state = 103;
                        }
                    }
                } else if (state == 111) {
                    subScreen.update();
                }
                break;

            case 2:
                if (state == 100) {
                    if (gameData.hasList) {
                        gameData.hasList = false;
                        ScreenManager.getInstance().clear();
                        listView = new ActionList(this);
                        // Mode 2 has no paging: the whole entries array is the list, so its length
                        // is both the total and the row count.
                        itemCount = (short) gameData.entries.length;
                        listView.configure((short) gameData.entries.length, true);
                        listView.setItemSelectListener(this);
                        listView.setConfirmListener(this);
                        listView.setSelectedIndex((short) -1);
                        ScreenManager.getInstance().push(listView);
                        titleBuffer.delete(0, titleBuffer.length());
                        titleBuffer.append(MathUtil.format(Colors.TITLE_FORMAT, gameData.ownedCount, 0));
                        state = 101;
                    }
                }
                break;

            case 3:
                if (state == 100) {
                    if (gameData.refreshPending) {
                        gameData.refreshPending = false;
                        // Copies the label whose key equals selectedKey into selectedValue, which
                        // paintHeader shows; with no match the old value stays, with several the
                        // last wins.
                        for (int j = 0; j < gameData.count; j++) {
                            if (gameData.selectedKey == gameData.keys[j]) {
                                gameData.selectedValue = gameData.labels[j];
                            }
                        }
                    }
                    // Both flags are needed; the rebuild waits until the reply marks the data
                    // ready as well as changed.
                    if (gameData.selectionChanged && gameData.ready) {
                        gameData.selectionChanged = false;
                        // For each group j, finds the option whose second element (an Integer)
                        // equals selections[j]. Example: option values 5, 7, 9 and selection 7
                        // give index 1. With no match the entry keeps the new array's default 0,
                        // the first option.
                        mappedIndices = new byte[gameData.selections.length];
                        for (int j = 0; j < gameData.selections.length; j++) {
                            for (byte k = 0; k < gameData.groups[j].options.length; k++) {
                                if (((Integer) gameData.groups[j].options[k][1]).byteValue()
                                    == gameData.selections[j]) {
                                    mappedIndices[j] = k;
                                    break;
                                }
                            }
                        }
                        ScreenManager.getInstance().clear();
                        listView = new ActionList(this);
                        // One row per group; paintItem uses mappedIndices to show each group's
                        // chosen option.
                        itemCount = (short) mappedIndices.length;
                        listView.configure((short) mappedIndices.length, true);
                        listView.setItemSelectListener(this);
                        listView.setConfirmListener(this);
                        listView.setSelectedIndex((short) -1);
                        ScreenManager.getInstance().push(listView);
                        state = 101;
                    }
                }
                // mode 3 continues with the list handling shared with mode 5

            case 5:
                // Reached in mode 5 and also from mode 3 through the fall-through above, so mode 3
                // shares the state 111 and close-reply handling.
                if (state == 100) {
                    if (gameData.needsRebuild) {
                        gameData.needsRebuild = false;
                        ScreenManager.getInstance().clear();
                        listView = new ActionList(this);
                        // Mode 5 reads the same items array as mode 0; paintItem tells them apart
                        // only by colour.
                        items = gameData.items;
                        itemCount = gameData.itemCount;
                        currentIndex = pendingIndex;
                        listView.configure(gameData.listCount, true);
                        listView.setItemSelectListener(this);
                        listView.setConfirmListener(this);
                        listView.setSelectedIndex((short) -1);
                        ScreenManager.getInstance().push(listView);
                        state = 101;
                    }
                } else if (state == 111) {
                    subScreen.update();
                } else if (state == alternateState && gameData.closePending) {
                    gameData.closePending = false;
                    ScreenManager.getInstance().pop();
                    openScreen(new Message(gameData.closeText));
                    state = 105;
                }
                break;

            case 4:
                if (state == 100) {
                    if (gameData.detailPending) {
                        gameData.detailPending = false;
                        // Mode 4 reconfigures the list built in loadMode with the pet count
                        // instead of creating a new one.
                        listView.configure(gameData.petCount, true);
                        listView.setItemSelectListener(this);
                        listView.setConfirmListener(this);
                        listView.setSelectedIndex((short) -1);
                        // Removes the Transition pushed in loadMode before showing the list.
                        ScreenManager.getInstance().pop();
                        ScreenManager.getInstance().push(listView);
                        state = 101;
                    }
                } else if (state == 106) {
                    // State 106 waits for either the feed or the train reply. Each removes the
                    // selected pet from the data and the list, then shows the reply text over the
                    // list in state 110.
                    if (gameData.feedPending) {
                        gameData.feedPending = false;
                        gameData.removePet(listView.getSelectedIndex());
                        listView.removeSelected();
                        MessageBox.getInstance().show(gameData.feedText);
                        state = 110;
                    }
                    if (gameData.trainPending) {
                        gameData.trainPending = false;
                        gameData.removePet(listView.getSelectedIndex());
                        listView.removeSelected();
                        MessageBox.getInstance().show(gameData.trainText);
                        state = 110;
                    }
                }
                break;
        }
    }

    /**
     * Every entry starts on the first page. Mode 5 shows its own key set under tab 0; other modes
     * select the tab with their own number.
     */
    public final void onEnter() {
        currentIndex = 0;
        pendingIndex = 0;
        loadMode();
        if (mode == 5) {
            Draw.setKeyCodes(exitCodes);
            Draw.selectTab(0);
        } else {
            Draw.setKeyCodes(commandCodes);
            Draw.selectTab(mode);
        }
    }

    /**
     * Used on entry, on tab switches and by handleNavigation for paging. Each branch clears its
     * reply flag before the request so a stale flag cannot make update build early, pushes a
     * Transition, and waits in state 100.
     */
    private void loadMode() {
        // A selectedKey of -1 clears the stack and leaves the screen.
        if (Game.getGameData().selectedKey == -1) {
            ScreenManager.getInstance().clear();
            exit();
        }
        switch (mode) {
            case 0:
                gameData = Game.getGameData();
                gameData.needsRebuild = false;
                listView = new ActionList(this);
                // The list is configured empty only so getVisibleRows can size the request: mode 0
                // asks for visibleRows - 1 rows, the same step handleNavigation pages by.
                listView.configure((short) 0, true);
                gameData.openMenu(pendingIndex, (byte) (listView.getVisibleRows() - 1));
                ScreenManager.getInstance().push(new Transition());
                state = 100;
                break;
            case 1:
                gameData = Game.getGameData();
                gameData.upgradePending = false;
                // Mode 1 asks for 6 rows per page.
                gameData.openUpgrade(pendingIndex, (byte) 6);
                ScreenManager.getInstance().push(new Transition());
                state = 100;
                break;
            case 2:
                gameData = Game.getGameData();
                gameData.hasList = false;
                gameData.reload();
                ScreenManager.getInstance().push(new Transition());
                state = 100;
                break;
            case 3:
                gameData = Game.getGameData();
                gameData.clearSelection();
                gameData.refreshPending = false;
                gameData.selectionChanged = false;
                gameData.prepare();
                // Mode 3 asks for data on the current selectedKey; update later maps the reply
                // into mappedIndices.
                gameData.select(gameData.selectedKey);
                ScreenManager.getInstance().push(new Transition());
                state = 100;
                break;
            case 4:
                gameData = Game.getGameData();
                gameData.detailPending = false;
                listView = new ActionList(this);
                gameData.load();
                // Mode 4 clears the stack itself; the reply branch in update pops the Transition
                // and pushes this list.
                ScreenManager.getInstance().clear();
                ScreenManager.getInstance().push(new Transition());
                state = 100;
                break;
            case 5:
                gameData = Game.getGameData();
                gameData.needsRebuild = false;
                // Mode 5 uses the same menu request as mode 0 but with 7 rows per page.
                gameData.openMenu(pendingIndex, (byte) 7);
                ScreenManager.getInstance().push(new Transition());
                state = 100;
                break;
        }
        // In every mode except 0, the current list is emptied while the request is pending, so no
        // stale rows stay painted under the Transition.
        if (mode != 0 && listView != null) {
            listView.configure((short) 0, true);
        }
        updateLabels();
    }

    /**
     * While inputEnabled is true keys belong to the tab bar: key 22 leaves the screen, and others
     * go to Draw.switchTab, which either moves focus into the list or changes tab.
     */
    public final void onKey(final int key) {
        if (inputEnabled) {
            switch (key) {
                case 22:
                    ScreenManager.getInstance().clear();
                    exit();
                    return;

                default:
                    KeyResult result = Draw.switchTab(key);
                    switch (result.action) {
                        case 0:
                            // Tab bar results 101 and 97 move focus into a non-empty list by
                            // selecting its last index; any other result reloads only when the
                            // selected tab differs from the current mode.
                            if (result.index == 101 || result.index == 97) {
                                if (listView.getItemCount() > 0) {
                                    listView.setSelectedIndex(listView.getLastIndex());
                                    // From here on keys reach the state handlers below; focus
                                    // returns to the tab bar through key 3 on the first row or key
                                    // 22 via cancel.
                                    inputEnabled = false;
                                }
                            } else if (mode != Draw.getSelectedTab()) {
                                mode = Draw.getSelectedTab();
                                loadMode();
                            }
                            break;
                    }
                    return;
            }
        }

        // message shown over the list (state 110)
        if (state == 110) {
            // Only mode 4 uses state 110. Closing the message goes back to the command dialog
            // while pets remain, otherwise to the list with tab input restored.
            if (mode == 4) {
                KeyResult result = MessageBox.getInstance().handleKey(key);
                if (result.action == 1) {
                    if (listView.getItemCount() > 0) {
                        state = 105;
                    } else {
                        state = 101;
                        inputEnabled = true;
                    }
                }
            }
            return;
        }

        // sub screen (state 111)
        if (state == 111) {
            // Action 1 from the sub screen closes it. Modes 0 and 1 go back to where it was
            // opened, the command dialog (105) or the sub-menu (0) saved in previousState; mode 5
            // pops it off the stack.
            KeyResult result = subScreen.handleKey(key);
            if (result.action == 1) {
                if (mode == 0 || mode == 1) {
                    if (previousState == 105) {
                        state = 105;
                    } else if (previousState == 0) {
                        state = 0;
                    }
                } else if (mode == 5) {
                    ScreenManager.getInstance().pop();
                    state = 105;
                }
            }
            return;
        }

        // handle ListView key input by mode
        switch (mode) {
            case 0:
            case 1:
            case 4: {
                // confirmation popup (state 104; yes/no popup)
                if (state == 104) {
                    // Yes/no prompt painted directly rather than pushed. Yes (action 0) clears
                    // actionPending so update waits for this reply, sends ACTION with the selected
                    // row's id and moves to confirmState; no (action 1) returns to the command
                    // dialog.
                    KeyResult result = MessageBox.getPrompt().handleKey(key);
                    if (result.action == 0) {
                        selectedItem = items[listView.getSelectedIndex()];
                        gameData.actionPending = false;
                        Packet p = new Packet();
                        p.setCommand(GameData.ACTION);
                        p.writeInt(selectedItem.id);
                        Game.getGameData().send(p);
                        state = confirmState;
                    } else if (result.action == 1) {
                        state = 105;
                    }
                }
                // list input
                if (state == 101) {
                    // Key 3 on the first row hands focus back to the tab bar; any other key
                    // reaches the list through the screen stack first, then handleNavigation for
                    // paging and confirm.
                    if ((3 == key) && listView.getSelectedIndex() == 0) {
                        listView.setSelectedIndex((short) -1);
                        inputEnabled = true;
                    } else {
                        ScreenManager.getInstance().handleKey(key);
                        handleNavigation(key);
                    }
                } else if (state == 105) {
                    // Modes 0 and 1 feed keys to the command dialog directly because it is painted
                    // but not pushed.
                    handleResult(DialogManager.getInstance().handleKey(key));
                } // secondary menu input
                else if (state == 0) {
                    // Sub-menu result 1 goes back to the command dialog. Result 0 with a valid
                    // index opens the sub screen chosen by subMode and index, saving state 0 in
                    // previousState so closing the sub screen returns here.
                    KeyResult result = DialogManager.getSubMenu().handleKey(key);
                    if (result.action == 1) {
                        state = 105;
                    } else if (result.action == 0 && result.index >= 0) {
                        if (subMode == 0) {
                            if (result.index == 0) {
                                selectedItem = items[listView.getSelectedIndex()];
                                // TaskAction is a shared instance, so target, origin and kind are
                                // set before prepare on each opening.
                                TaskAction.setTarget(selectedItem.id, selectedItem.name);
                                TaskAction.setOrigin(3);
                                TaskAction.setKind((byte) 0x01);
                                TaskAction.get().prepare();
                                subScreen = TaskAction.get();
                                previousState = state;
                                state = 111;
                            } else if (result.index == 1) {
                                ListRow item = items[listView.getSelectedIndex()];
                                subScreen = new PetAction(item.id, (byte) 3);
                                previousState = state;
                                state = 111;
                            }
                        } else if (subMode == 5) {
                            if (result.index == 0) {
                                selectedItem = items[listView.getSelectedIndex()];
                                subScreen = new SkillAction((byte) 3, selectedItem.id, selectedItem.name);
                                previousState = state;
                                state = 111;
                            } else if (result.index == 1) {
                                selectedItem = items[listView.getSelectedIndex()];
                                subScreen = new ItemAction((byte) 1, selectedItem.id, selectedItem.name);
                                previousState = state;
                                state = 111;
                            }
                        }
                    }
                } // message input
                else if (state == 103) {
                    // Closing the message pops it. The screen returns to the command dialog if
                    // rows remain, otherwise to the list; for example, deleting the last row
                    // leaves 0 rows and state 101.
                    KeyResult result = MessageBox.getInstance().handleKey(key);
                    if (result.action == 1) {
                        ScreenManager.getInstance().pop();
                        if (listView.getItemCount() > 0) {
                            state = 105;
                        } else {
                            state = 101;
                        }
                    }
                }
                break;
            }

            case 2: {
                // Mode 2 handles only list input and the command dialog; its confirm key opens a
                // detail message in handleNavigation.
                if (state == 101) {
                    if ((3 == key) && listView.getSelectedIndex() == 0) {
                        listView.setSelectedIndex((short) -1);
                        inputEnabled = true;
                    } else {
                        ScreenManager.getInstance().handleKey(key);
                        handleNavigation(key);
                    }
                } else if (state == 105) {
                    handleResult(DialogManager.getInstance().handleKey(key));
                }
                break;
            }

            case 3: {
                // Mode 3 uses no states: key 3 on the first row and key 22 both return focus to
                // the tab bar, and other keys go straight to the list.
                if (3 == key) {
                    if (listView.getSelectedIndex() == 0) {
                        listView.setSelectedIndex((short) -1);
                        inputEnabled = true;
                        break;
                    }
                } else if (22 == key) {
                    cancel();
                    break;
                }
                ScreenManager.getInstance().handleKey(key);
                break;
            }

            case 5: {
                // Mode 5's prompt is on the screen stack, so keys go through ScreenManager. Key 21
                // counts as yes: the prompt is popped, CLOSE is sent with the row id, a Transition
                // is pushed and the screen waits in alternateState. Result action 1 pops the
                // prompt and returns to the options.
                if (state == 104) {
                    KeyResult result = ScreenManager.getInstance().handleKey(key);
                    if (key == 21) {
                        ScreenManager.getInstance().pop();
                        selectedItem = gameData.items[listView.getSelectedIndex()];
                        Packet p = new Packet();
                        p.setCommand(GameData.CLOSE);
                        p.writeInt(selectedItem.id);
                        Game.getGameData().send(p);
                        ScreenManager.getInstance().push(new Transition());
                        state = alternateState;
                    } else if (result.action == 1) {
                        ScreenManager.getInstance().pop();
                        state = 105;
                    }
                }
                // list input
                if (state == 101) {
                    if ((3 == key) && listView.getSelectedIndex() == 0) {
                        listView.setSelectedIndex((short) -1);
                        inputEnabled = true;
                    } else {
                        ScreenManager.getInstance().handleKey(key);
                        handleNavigation(key);
                    }
                }
                // options popup input
                else if (state == 105) {
                    // In mode 5 the command dialog is on the screen stack, so its result comes
                    // from ScreenManager rather than from DialogManager directly.
                    handleResult(ScreenManager.getInstance().handleKey(key));
                }
                break;
            }
        }
    }

    /**
     * Reopens the command dialog at the selected row and resets overlayShown so it is painted
     * again; only mode 5 pushes it onto the stack, matching how each mode routes its keys.
     */
    public final void showCommands() {
        if (mode == 0) {
            Draw.setKeyCodes(commandCodes);
            Draw.selectTab(0);
            // Dialog is anchored at half the screen width and the selected row's y.
            DialogManager.getInstance().open(commandLabels, Layout.width >> 1, listView.getSelectedY());
            overlayShown = false;
        } else if (mode == 1) {
            Draw.setKeyCodes(commandCodes);
            Draw.selectTab(1);
            DialogManager.getInstance().open(commandLabels, Layout.width >> 1, listView.getSelectedY());
            overlayShown = false;
        } else if (mode == 5) {
            Draw.setKeyCodes(exitCodes);
            Draw.selectTab(0);
            DialogManager.getInstance().open(commandLabels, Layout.width >> 1, listView.getSelectedY());
            ScreenManager.getInstance().push(DialogManager.getInstance());
            overlayShown = false;
        }
    }

    /**
     * Turns a command dialog result into an action for the current mode. Action 1 is a cancel that
     * returns to the list; action 0 carries the chosen index.
     */
    private void handleResult(KeyResult result) {
        if (mode == 0 || mode == 1) {
            if (result.action == 1) {
                state = 101;
            } else if (result.action == 0) {
                switch (result.index) {
                    case 0 -> {
                        // Opens the first sub-menu; onKey's state 0 branch reads subMode to know
                        // which set of sub screens the indices refer to.
                        DialogManager.getSubMenu().open(backCommandLabels, Layout.width >> 1, listView.getSelectedY());
                        subMode = 0;
                        state = 0;
                    }
                    case 1 -> {
                        selectedItem = items[listView.getSelectedIndex()];
                        overlayShown = true;
                        // overlayShown keeps the command dialog from being painted over the
                        // profile screen while state stays 105.
                        openScreen(new ProfileScreen(selectedItem.id, (byte) 3, Layout.width >> 1, listView.getSelectedY()));
                    }
                    case 2 -> {
                        selectedItem = items[listView.getSelectedIndex()];
                        subScreen = new SkillAction((byte) 2, selectedItem.id, selectedItem.name);
                        // previousState records where to return when the sub screen closes.
                        previousState = state;
                        state = 111;
                    }
                    case 3 -> {
                        selectedItem = items[listView.getSelectedIndex()];
                        subScreen = new ItemAction((byte) 0, selectedItem.id, selectedItem.name);
                        previousState = state;
                        state = 111;
                    }
                    case 4 -> {
                        DialogManager.getSubMenu().open(altCommandLabels, Layout.width >> 1, listView.getSelectedY());
                        subMode = 5;
                        state = 0;
                    }
                    case 5 -> {
                        selectedItem = items[listView.getSelectedIndex()];
                        // Selling is refused with a message while selectedKey is not 0, or when
                        // the row has ownerKey 0 and its id is the hero's own id; otherwise a
                        // SellAction opens for the row and its list index.
                        if (gameData.selectedKey != 0) {
                            MessageBox.getInstance().show(Colors.MSG_CANNOT_DROP);
                            ScreenManager.getInstance().push(MessageBox.getInstance());
                            state = 103;
                        } else if (selectedItem.ownerKey == 0
                            && selectedItem.id == GameContext.getInstance().getHero().getId()) {
                            MessageBox.getInstance().show(Colors.MSG_CANNOT_OWN);
                            ScreenManager.getInstance().push(MessageBox.getInstance());
                            state = 103;
                        } else if (gameData.selectedKey == 0) {
                            openScreen(new SellAction(selectedItem, listView.getSelectedIndex(), (byte) 1));
                            state = 105;
                        }
                    }
                    case 6 -> {
                        selectedItem = items[listView.getSelectedIndex()];
                        // Delete asks first; the prompt is painted by paint and answered in
                        // onKey's state 104 branch.
                        MessageBox.getPrompt().show(
                            MathUtil.format(Colors.MSG_DELETE_PROMPT_FORMAT, selectedItem.name, 0));
                        state = 104;
                    }
                }
            }
        } else if (mode == 5) {
            // Mode 5's dialog is on the stack, so cancel pops it before returning to the list.
            if (result.action == 1) {
                ScreenManager.getInstance().pop();
                state = 101;
                return;
            }
            if (result.action == 0) {
                if (result.index == 0) {
                    selectedItem = items[listView.getSelectedIndex()];
                    // A row with ownerKey 0 cannot be ended and gets a message; otherwise a prompt
                    // naming the row is pushed and answered in onKey's mode 5 state 104 branch.
                    if (selectedItem.ownerKey == 0) {
                        openScreen(new Message(Colors.MSG_CANNOT_END_RELATION));
                        state = 105;
                    } else {
                        MessageBox.getPrompt().show(
                            MathUtil.format(Colors.MSG_END_RELATION_PROMPT_FORMAT, selectedItem.name, 0));
                        ScreenManager.getInstance().push(MessageBox.getPrompt());
                        state = 104;
                    }
                } else if (result.index == 1) {
                    selectedItem = items[listView.getSelectedIndex()];
                    // The options dialog is popped before the profile opens over the list.
                    ScreenManager.getInstance().pop();
                    overlayShown = true;
                    openScreen(new ProfileScreen(selectedItem.id, (byte) 3, Layout.width >> 1, listView.getSelectedY()));
                }
            }
        } else if (mode == 4) {
            if (result.action == 1) {
                state = 101;
                return;
            }
            if (result.action == 0) {
                if (result.index == 0) {
                    StringBuffer sb = new StringBuffer();
                    // Builds a stats message for the selected pet from the parallel GameData
                    // arrays, with each line separated by "/m". The last value drops its final
                    // three characters; for example "12345678" becomes "12345".
                    sb.append(Colors.STAT_LABEL_0).append(gameData.names[listView.getSelectedIndex()]).append("/m");
                    sb.append(Colors.STAT_LABEL_1).append(gameData.defense[listView.getSelectedIndex()]).append("/m");
                    sb.append(Colors.STAT_LABEL_2).append(GameState.levelText(gameData.level[listView.getSelectedIndex()])).append("/m");
                    sb.append("\u93ac\u0443\u57c6: ").append(GameState.ratingText(gameData.rating[listView.getSelectedIndex()])).append("/m");
                    sb.append("\u7441\u546d\ue638\u7487\u52eb\u578e: ").append(gameData.age[listView.getSelectedIndex()]).append("/m");
                    sb.append("\u9422\u5ba0\ue1ec\u93c3\u5815\u68ff: ").append(gameData.stamina[listView.getSelectedIndex()].substring(0, gameData.stamina[listView.getSelectedIndex()].length() - 3));
                    MessageBox.getInstance().show(sb.toString());
                    state = 110;
                } else if (result.index == 1) {
                    // The flag is cleared before sending so update's state 106 branch reacts only
                    // to the reply to this feed request; train below works the same way.
                    gameData.feedPending = false;
                    gameData.feed(gameData.petIds[listView.getSelectedIndex()]);
                    state = 106;
                } else if (result.index == 2) {
                    gameData.trainPending = false;
                    gameData.train(gameData.petIds[listView.getSelectedIndex()]);
                    state = 106;
                }
            }
        }
    }

    /**
     * Clears the selection and gives input back to the tab bar.
     */
    private void cancel() {
        listView.setSelectedIndex((short) -1);
        inputEnabled = true;
    }

    // handles navigation logic after key/command
    private void handleNavigation(int key) {
        if (mode == 0) {
            switch (key) {
                case 0: { // up
                    if (currentIndex > 0) {
                        // Mode 0 pages by visibleRows - 1, the page size it requests. Example: 6
                        // visible rows at currentIndex 10 gives 5 for up; down needs 10 + 5 <
                        // itemCount and gives 15.
                        pendingIndex = (short) (currentIndex - (listView.getVisibleRows() - 1));
                        loadMode();
                    }
                    break;
                }
                case 2: { // down
                    if (currentIndex + listView.getVisibleRows() - 1 < itemCount) {
                        pendingIndex = (short) (currentIndex + listView.getVisibleRows() - 1);
                        loadMode();
                    }
                    break;
                }
                case 5: //$FALL-THROUGH$
                case 21: { // confirm
                    if (listView.getItemCount() > 0) {
                        // Commands open only on a non-empty list; in mode 0 the dialog is painted
                        // directly, not pushed.
                        DialogManager.getInstance().open(commandLabels, Layout.width >> 1, listView.getSelectedY());
                        state = 105;
                    }
                    break;
                }
                case 22: { // back
                    cancel();
                }
            }
            return;
        }
        if (mode == 5 || mode == 1) {
            switch (key) {
                case 0: { // up
                    if (currentIndex > 0) {
                        // Modes 1 and 5 page by the full visible row count. Example: 7 rows,
                        // itemCount 20: from 7, down goes to 14; from 14, 14 + 7 = 21 is not below
                        // 20, so it stays.
                        pendingIndex = (short) (currentIndex - listView.getVisibleRows());
                        loadMode();
                    }
                    break;
                }
                case 2: { // down
                    if (currentIndex + listView.getVisibleRows() < itemCount) {
                        pendingIndex = (short) (currentIndex + listView.getVisibleRows());
                        loadMode();
                    }
                    break;
                }
                case 5: //$FALL-THROUGH$
                case 21: { // confirm
                    if (listView.getItemCount() > 0) {
                        DialogManager.getInstance().open(commandLabels, Layout.width >> 1, listView.getSelectedY());
                        state = 105;
                    }
                    // Mode 5 input in state 105 goes through ScreenManager.getInstance().handleKey, so the
                    // command dialog has to be on the screen stack. Modes 0 and 1 instead paint
                    // DialogManager directly and feed it keys themselves.
                    if (mode == 5) {
                        ScreenManager.getInstance().push(DialogManager.getInstance());
                        state = 105;
                    }
                    break;
                }
                case 22: { // back
                    cancel();
                }
            }
            return;
        }
        if (mode == 2) {
            switch (key) {
                case 5: //$FALL-THROUGH$
                case 21: {
                    if (listView.getItemCount() > 0) {
                        // Detail text for mode 2: field 1 in green, field 2 below it, then a
                        // reached or not-reached line chosen by the Byte in field 3; when not
                        // reached, the condition from field 0 is appended.
                        StringBuffer sb = new StringBuffer();
                        sb.append(MarkupText.coloredRgb(0xFF00, gameData.entries[listView.getSelectedIndex()][1].toString()));
                        sb.append("/m");
                        sb.append(gameData.entries[listView.getSelectedIndex()][2].toString());
                        Byte status = (Byte) gameData.entries[listView.getSelectedIndex()][3];
                        if (status.byteValue() == 0) {
                            sb.append("/m/m");
                            sb.append(MarkupText.coloredRgb(0xFF0000, Colors.LABEL_NOT_REACHED));
                            sb.append(Colors.LABEL_CONDITION + gameData.entries[listView.getSelectedIndex()][0].toString());
                        } else {
                            sb.append("/m/m");
                            sb.append(MarkupText.coloredRgb(0xFF00, Colors.LABEL_REACHED));
                        }
                        // The detail is opened as a separate message screen, so mode 2 never
                        // enters state 105 from here.
                        openScreen(new Message(sb.toString(), (byte) 0x01));
                    }
                    break;
                }
                case 22: {
                    cancel();
                }
            }
            return;
        }
        if (mode == 4) {
            if (key == 22) {
                cancel();
            } else if ((key == 21 || key == 5)
                && listView.getItemCount() > 0 && gameData.petFlag == 1) {
                DialogManager.getInstance().open(helpLabels, Layout.width >> 1, listView.getSelectedY());
                state = 105;
            }
        }
    }

    public final void paint(Graphics g) {
        // Tabs are always drawn; while loading (state 100) only the frame is drawn instead of the
        // screen stack.
        Draw.drawTabs(g, inputEnabled);
        if (state != 100) {
            ScreenManager.getInstance().paint(g);
        } else {
            Draw.drawFrame(g);
        }

        // A sub screen covers everything else, so painting stops after it.
        if (state == 111) {
            subScreen.paint(g);
            return;
        }

        if (mode == 0) {
            if (state == 101) {
                // Count line is drawn bottom-anchored at the list's listView.getX() plus the
                // height of its visible rows, in every mode 0 state that shows the list.
                MathUtil.drawString(g, titleBuffer.toString(),
                    Layout.textX, listView.getX() + listView.getVisibleRows() * listView.getRowHeight(),
                    Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF);
            }
            // submenu dialog (state 105)
            if (state == 105) {
                MathUtil.drawString(g, titleBuffer.toString(),
                    Layout.textX, listView.getX() + listView.getVisibleRows() * listView.getRowHeight(),
                    Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF);
                if (!overlayShown) {
                    // Modes 0 and 1 paint the command dialog, sub-menu and prompt themselves
                    // because these are not on the screen stack.
                    DialogManager.getInstance().paint(g);
                }
            }
            if (state == 0) {
                MathUtil.drawString(g, titleBuffer.toString(),
                    Layout.textX, listView.getX() + listView.getVisibleRows() * listView.getRowHeight(),
                    Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF);
                // secondary menu (state 0)
                DialogManager.getSubMenu().paint(g);
            }
            if (state == 104) {
                MathUtil.drawString(g, titleBuffer.toString(),
                    Layout.textX, listView.getX() + listView.getVisibleRows() * listView.getRowHeight(),
                    Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF);
                MessageBox.getPrompt().paint(g);
            }
        } else if (mode == 1) {
            // submenu dialog (state 105)
            if (state == 105) {
                if (!overlayShown) {
                    DialogManager.getInstance().paint(g);
                }
            }
            if (state == 0) {
                DialogManager.getSubMenu().paint(g);
            }
            if (state == 104) {
                MessageBox.getPrompt().paint(g);
            }
        } else if (mode == 4) {
            if (state == 105) {
                DialogManager.getInstance().paint(g);
            }
            if (state == 110) {
                // In state 110 the command dialog stays under the message only while pets remain,
                // matching where closing the message returns to.
                if (listView.getItemCount() > 0) {
                    DialogManager.getInstance().paint(g);
                }
                MessageBox.getInstance().paint(g);
            }
            // submenu dialog (state 106)
            if (state == 106) {
                // While waiting for a feed or train reply the dialog stays visible with the frame
                // drawn over it.
                DialogManager.getInstance().paint(g);
                Draw.drawFrame(g);
            }
            if (state != 100) {
                Draw.drawSoftKeys(g);
            }
        }
        // Soft keys are drawn whenever data has loaded.
        if (state != 100) {
            Draw.drawSoftKeys(g);
        }
    }

    /**
     * Draws the Dialog text positioned in mode 1's update whenever the screen is not loading.
     */
    public final void paintOverlay(Graphics g, int index, int selected) {
        if (state != 100) {
            Dialog.getInstance().paint(g);
        }
    }

    /**
     * Paints one row from the GameData arrays by index; the null checks cover rows painted before
     * the first reply. Colours 16777215 and 10066329 are white and grey (0xFFFFFF, 0x999999).
     */
    public final void paintItem(Graphics g, int index, int x, int y) {
        if (mode == 0 || mode == 5) {
            if (gameData.items == null) {
                return;
            }
            // Modes 0 and 5 read the same items array; only mode 0 colours names by rarity.
            selectedItem = gameData.items[index];
            if (mode == 0) {
                MathUtil.drawString(g, selectedItem.name, x, y,
                    GameState.rarityColor(selectedItem.rarity));
            } else if (mode == 5) {
                MathUtil.drawString(g, selectedItem.name, x, y, 0xFFFFFF);
            }
            MathUtil.drawString(g, new StringBuffer().append(selectedItem.description).toString(), x + 90, y, 0xFFFFFF);
            String ownerName = null;
            // Owner label comes from the parallel keys and labels arrays; the last key equal to
            // the row's ownerKey wins.
            for (int i = 0; i < gameData.count; i++) {
                if (selectedItem.ownerKey == gameData.keys[i]) {
                    ownerName = gameData.labels[i];
                }
            }
            // Owner column is drawn at x + 116, in white for equipped rows and grey otherwise.
            MathUtil.drawString(g, ownerName, x + 116, y,
                selectedItem.equipped == 1 ? 16777215 : 10066329);
        } else if (mode == 1) {
            if (gameData.upgradeItems == null) {
                return;
            }
            selectedItem = gameData.upgradeItems[index];
            MathUtil.drawString(g, selectedItem.name, x, y,
            GameState.rarityColor(selectedItem.rarity));
            MathUtil.drawString(g, new StringBuffer().append(selectedItem.description).toString(), x + 90, y, 0xFFFFFF);
            int color = selectedItem.equipped == 1 ? 16777215 : 10066329;
            // Mode 1 shows valueText at x + 120 instead of an owner name, greyed unless equipped.
            MathUtil.drawString(g, new StringBuffer().append(selectedItem.valueText).toString(), x + 120, y, color);
        } else if (mode == 2) {
            if (gameData.entries == null) {
                return;
            }
            Byte status = (Byte) gameData.entries[index][3];
            // Status byte 0 draws the entry title in grey (8421504, 0x808080), anything else in
            // white.
            int color = status.byteValue() == 0 ? 8421504 : 16777215;
            MathUtil.drawString(g, gameData.entries[index][4].toString(), x, y, color);
        } else if (mode == 3) {
            // Mode 3 draws each group title at centerX - 90 and its chosen option centred at
            // centerX - 12 + width / 4; for width 240 that is 30 and 168.
            int centerX = Layout.width >> 1;
            g.drawString(gameData.groups[index].title, centerX - 90, y,
                Graphics.TOP | Graphics.LEFT);
            g.drawString(
                gameData.groups[index].options[mappedIndices[index]][0].toString(),
                centerX - 12 + Layout.width / 2 / 2, y,
                Graphics.TOP | Graphics.HCENTER);
        } else if (mode == 4) {
            // Mode 4 colours pet names by level and shows the first 10 characters of the stamina
            // text.
            MathUtil.drawString(g, gameData.names[index], x, y,
                GameState.rarityColor(gameData.level[index]));
            MathUtil.drawString(g, gameData.stamina[index].substring(0, 10), x + 110, y, 0xFFFFFF);
        }
    }

    /**
     * Header over the list columns. Modes 2 and 3 centre a text line: for width 240 and text width
     * 60, x is (240 - 60) / 2 = 90. The others draw icons at the same x offsets the row columns
     * use.
     */
    public final void paintHeader(Graphics g, int x, int y) {
        if (mode == 2) {
            g.setColor(0xFFFFFF);
            String countText = Colors.LABEL_TOTAL + gameData.total;
            g.drawString(countText,
                (Layout.width - Metrics.stringWidth(countText, Metrics.font)) / 2,
                y, Graphics.TOP | Graphics.LEFT);
            Draw.drawSoftKeys(g);
        } else if (mode == 3) {
            g.setColor(0xFFFFFF);
            String scoreText = Colors.LABEL_CURRENT + Game.getGameData().selectedValue;
            g.drawString(scoreText,
                (Layout.width - Metrics.stringWidth(scoreText, Metrics.font)) / 2,
                y, Graphics.TOP | Graphics.LEFT);
        } else if (mode == 4) {
            IconPainter icons = Gfx.icons();
            icons.paintIcon(g, x, y, 43);
            icons.paintIcon(g, x + 110, y, 44);
        } else {
            IconPainter icons = Gfx.icons();
            icons.paintIcon(g, x, y, 0);
            icons.paintIcon(g, x + 90, y, 2);
            // Third column icon: 13 over the owner column in modes 0 and 5, 27 over the value
            // column in mode 1.
            if (mode == 0 || mode == 5) {
                icons.paintIcon(g, x + 120, y, 13);
            } else if (mode == 1) {
                icons.paintIcon(g, x + 120, y, 27);
            }
            Draw.drawSoftKeys(g);
        }
    }

    // accessors used by the list view
    static byte getMode(ActionScreen screen) {
        // Static accessors taking the screen let other code in the package read mode, page start
        // and total without access to the private fields.
        return screen.mode;
    }

    static short getCurrentIndex(ActionScreen screen) {
        return screen.currentIndex;
    }

    static short getItemCount(ActionScreen screen) {
        return screen.itemCount;
    }
}
