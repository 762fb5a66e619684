/*
 * Screen flows follow one loop: onKey confirms an action, clears that action's done flag, sends a
 * request through the item, forge or loot handler and switches to a wait state. update then polls
 * that flag once per tick, writes any returned item into the shared inventory from Dispatcher,
 * pushes MessageBox and switches to state 103, where a back key returns to the list in state 101.
 * Across every step the target item is the entry at the itemList cursor, and itemSelector keeps
 * the repair or material choice between its pick and confirm states. onEnter has to run before the
 * first update, because it sets the itemNet field that update reads at the end of every tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Inventory screen with item and forge actions. It runs as a state machine: update polls net
 * result flags, and onKey moves between steps. It also serves as the filter for the
 * repair and material pickers.
 */
public final class EquipForgeScreen extends BaseScreen implements ItemFilter {
    /**
     * Step codes for the picker and request flows. The list, tab, message, prompt, menu and refine
     * steps use the literal codes 101, 102, 103, 104, 105 and 111, so any value here must stay
     * distinct from those.
     */
    private byte stateDiscardWait = 2;
    private byte stateDiscardCount = 4;
    private byte stateInventoryReload = 6;
    private byte stateMenuPanel = 7;
    private byte stateMenuResult = 8;
    private byte stateIdentifyWait = 9;
    private byte stateEquipWait = 10;
    private byte stateAttachWait = 11;
    private byte stateActionWait = 12;
    private byte stateRepairPick = 13;
    private byte stateRepairWait = 14;
    private byte stateRepairConfirm = 15;
    private byte stateMaterialPick = 16;
    private byte stateLabelPick = 17;
    private byte stateMaterialWait = 18;
    private byte stateMaterialConfirm = 19;
    private byte stateLootPreview = 20;
    private byte stateLootWait = 21;
    /**
     * Indexed by option kind, not by menu row: optionKinds holds the kind for each row, and
     * options is built from it. Kind 8 has an empty label and is never added to the menu.
     * Inserting or reordering entries shifts every kind number tested in onKey.
     */
    private final String[] OPTION_TEMPLATES = {Colors.discardOption, Colors.itemMenuOption, Colors.identifyOption,
            Colors.useOption, Colors.equipOption, Colors.equipOption, Colors.activateOption, Colors.repairOption, "",
            Colors.useOption, Colors.refineOption, Colors.starOption, Colors.extraOption, Colors.materialOption,
            Colors.lootOption, "清除强化", "套装魔链", "重铸"};
    /**
     * Labels of the option menu rows, in row order, built from optionKinds when the menu opens. A
     * row index returned by the menu is mapped back to a kind through optionKinds.
     */
    private String[] options;
    /**
     * Allocated with the template length of 18. The checks in onKey add at most 12 kinds: one of 2
     * or 13, one of 3, 6, 5, 4 or 9, then 7, 10, 14, 1, 11, 12 and 0, then 15, 16 and 17. The
     * array therefore never overflows.
     */
    private int[] optionKinds;
    private int optionCount;
    /**
     * Grid over the inventory. Its cursor index picks the target item in every later step, so
     * resizing or rebuilding it changes which item an action reaches.
     */
    private ItemGrid itemList;
    /**
     * Reference taken from Dispatcher in onEnter, on reload and after a use reply, so that it
     * follows the current bag contents.
     */
    private Inventory inventory;
    /**
     * Popup over either repairInventory or materialInventory. Its getSelected is read again in the
     * confirm states, so it must stay unchanged until the request is sent.
     */
    private PopupMenu itemSelector;
    private Inventory repairInventory;
    private Inventory materialInventory;
    private byte discardCount;
    private ItemActionPanel menuPanel;
    /**
     * Id of the item whose description was last shown or whose identify was requested.
     * moveCursorToItem searches for this id.
     */
    private short itemId;
    /**
     * Action waiting on the state 104 prompt: 0 discard, 2 use, 3 star, 4 extra, 5 clear, 6 chain,
     * 7 recast.
     */
    private byte pendingAction;
    /**
     * Created for option kind 10 and only updated, painted or fed keys while the state is 111.
     */
    private Popup refinePopup;
    /**
     * Cached in onEnter. Its inventoryLoaded flag is consumed at the end of every update.
     */
    private ItemNetHandler itemNet;
    /**
     * Key string written as the last field of the material request. It comes either from the
     * material's own enhancement effectKey or from the materialChoiceKeys entry chosen in
     * stateLabelPick.
     */
    private String pendingText;

    /**
     * Called once per tick. Each wait branch clears its own done flag before acting, so a reply is
     * handled once. Most branches end by pushing MessageBox and moving to state 103. After the
     * per-state chain, the method runs the list resync, cursor tracking, the material and loot
     * waits, the refine popup tick and the reload handling.
     */
    @Override
    public final void update() {
        // The discard request was sent with discardCount, either the full stack count or the
        // quantity picked in stateDiscardCount.
        if (state == stateDiscardWait) {
            if (Game.getItemNet().discardDone) {
                StringBuffer output = new StringBuffer();
                // discardCount holds the quantity sent with the discard request. The same amount
                // is taken off the entry at the cursor before the list size is refreshed.
                Dispatcher.getInventory().reduceAt(itemList.getCursor(), discardCount);
                itemList.setSize(Dispatcher.getInventory().getSize());
                output.append(Colors.discardDoneText);
                MessageBox.getInstance().show(output.toString());
                ScreenManager.getInstance().push(MessageBox.getInstance());
                // State 103 keeps the message on screen; in onKey a back key pops it and refocuses
                // the list in state 101.
                state = 103;
            }
        } else if (state == stateInventoryReload) {
            // Cleared before the rebuild so this load is consumed once. The Transition pushed by
            // reloadInventory is popped, and a new list view is built over the fresh inventory.
            if (Game.getItemNet().inventoryLoaded) {
                Game.getItemNet().inventoryLoaded = false;
                ScreenManager.getInstance().pop();
                inventory = Dispatcher.getInventory();
                itemList = new ItemGrid(inventory, true, Dispatcher.getInventory().getCapacity(), (byte) 0, false);
                StringBuffer output = new StringBuffer();
                output.append(Colors.reloadDoneText);
                MessageBox.getInstance().show(output.toString());
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
        } else if (state == stateMenuResult) {
            // Reached when menuPanel confirms. The InputDialog result decides when the wait ends.
            InputDialog input = Game.getInputDialog();
            if (input.done) {
                input.done = false;
                // An empty message skips show, but the box is still pushed and the state still
                // moves to 103.
                if (input.message.length() > 0) {
                    MessageBox.getInstance().show(input.message);
                    input.message = null;
                }
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
        } else if (state == stateIdentifyWait) {
            ItemNetHandler itemNet = Game.getItemNet();
            if (itemNet.identifyDone) {
                itemNet.identifyDone = false;
                // 0 means the identify succeeded. Codes 1 to 3 each pick a text, and any other
                // code shows an empty message.
                byte resultType = itemNet.identifyResult;
                StringBuffer output = new StringBuffer();
                if (resultType == 0) {
                    // The identified item replaces the entry with the same itemId, and the cursor
                    // is then pulled back onto it.
                    Dispatcher.getInventory().replaceById(itemId, itemNet.identifiedItem);
                    moveCursorToItem();
                    StringBuffer desc = itemNet.identifiedItem.info.describe();
                    // describe is called before reset, so identifiedItem is still readable when
                    // the text is built.
                    itemNet.reset();
                    MessageBox.getPrompt().show(desc.toString(), (byte) 1);
                    ScreenManager.getInstance().push(MessageBox.getPrompt());
                    // Returns to 101 with the description prompt on the stack, the same position
                    // as after viewing an item there, so confirm opens the option menu and back
                    // closes the prompt.
                    state = 101;
                } else {
                    if (resultType == 1) {
                        output.append(Colors.identifyResult1Text);
                    } else if (resultType == 2) {
                        output.append(Colors.identifyResult2Text);
                    } else if (resultType == 3) {
                        output.append(Colors.identifyResult3Text);
                    }
                    MessageBox.getInstance().show(output.toString(), (byte) 1);
                    ScreenManager.getInstance().push(MessageBox.getInstance());
                    state = 103;
                }
            }
        } else if (state == stateEquipWait) {
            // On success the cursor item leaves the bag and is placed in the slot reported in
            // equipSlot. On failure the handler's message is read before reset clears it.
            if (Game.getItemNet().equipDone) {
                Game.getItemNet().equipDone = false;
                byte resultType = Game.getItemNet().equipResult;
                String msg;
                if (resultType == 0) {
                    InventoryItem item = inventory.getItem(itemList.getCursor());
                    Dispatcher.getInventory().removeById(item.info.getId());
                    GameConfig.getInstance().equip(Game.getItemNet().equipSlot, (byte) 1, item);
                    // The item name fills placeholder 0 of the format.
                    msg = MathUtil.format(Colors.equipDoneFormat, item.info.getName(), 0);
                } else {
                    msg = Game.getItemNet().equipMessage;
                    Game.getItemNet().reset();
                }
                MessageBox.getInstance().show(msg);
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
        } else if (state == stateAttachWait) {
            // On success the cursor item leaves the bag, takes the new id from attachedId and is
            // added to ItemPicker. Codes 3 to 6 have fixed texts. Any other code, 1 and 2
            // included, shows the raw value through the format, for example "option = 2".
            if (Game.getItemNet().attachDone) {
                Game.getItemNet().attachDone = false;
                byte resultType = Game.getItemNet().attachResult;
                String msg;
                if (resultType == 0) {
                    InventoryItem item = inventory.getItem(itemList.getCursor());
                    Dispatcher.getInventory().removeById(item.info.getId());
                    item.setId(Game.getItemNet().attachedId);
                    ItemPicker.getInstance().add(item);
                    msg = MathUtil.format(Colors.equipDoneFormat, item.info.getName(), 0);
                } else if (resultType == 3) {
                    msg = Colors.attachResult3Text;
                } else if (resultType == 4) {
                    msg = Colors.attachResult4Text;
                } else if (resultType == 5) {
                    msg = Colors.attachResult5Text;
                } else if (resultType == 6) {
                    msg = Colors.attachResult6Text;
                } else {
                    msg = MathUtil.format("option = {0}", resultType, 0);
                }
                MessageBox.getInstance().show(msg);
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
        } else if (state == stateActionWait) {
            // Each request sent into this state clears only its own flag, so the flag that turns
            // true identifies the reply: activate for kind 6, use for pendingAction 2, and star,
            // extra, clear and chain for 3 to 6. Each flag is tested separately rather than in an
            // else chain.
            if (Game.getItemNet().activateDone) {
                Game.getItemNet().activateDone = false;
                MessageBox.getInstance().show(Game.getItemNet().activateMessage);
                Game.getItemNet().reset();
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
            if (Game.getItemNet().useDone) {
                Game.getItemNet().useDone = false;
                // A use can change the bag, so the reference is re-read. The grid size follows
                // later, in the 101 resync, once the message has been dismissed.
                inventory = Dispatcher.getInventory();
                MessageBox.getInstance().show(Game.getItemNet().useMessage);
                Game.getItemNet().reset();
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
            if (Game.getForgeNet().starDone) {
                Game.getForgeNet().starDone = false;
                MessageBox.getInstance().show(Game.getForgeNet().starMessage);
                Game.getForgeNet().reset();
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
            if (Game.getForgeNet().extraDone) {
                Game.getForgeNet().extraDone = false;
                MessageBox.getInstance().show(Game.getForgeNet().extraMessage);
                Game.getForgeNet().reset();
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
            if (Game.getForgeNet().clearDone) {
                Game.getForgeNet().clearDone = false;
                MessageBox.getInstance().show(Game.getForgeNet().clearMessage);
                Game.getForgeNet().reset();
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
            if (Game.getForgeNet().chainDone) {
                Game.getForgeNet().chainDone = false;
                MessageBox.getInstance().show(Game.getForgeNet().chainMessage);
                Game.getForgeNet().reset();
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
        }
        // This check sits outside the per-state chain because the recast request (pendingAction 7)
        // waits in stateActionWait, which has no recastDone branch of its own. On the tick it
        // fires, the stateRepairWait and list-resync branches just below are skipped.
        if (Game.getForgeNet().recastDone) {
            Game.getForgeNet().recastDone = false;
            MessageBox.getInstance().show(Game.getForgeNet().recastMessage);
            Game.getForgeNet().reset();
            ScreenManager.getInstance().push(MessageBox.getInstance());
            state = 103;
        } else if (state == stateRepairWait) {
            ForgeNetHandler forgeNet = Game.getForgeNet();
            if (forgeNet.repairDone) {
                forgeNet.repairDone = false;
                if (forgeNet.repairResult == 0) {
                    inventory.replaceById(forgeNet.repairedItem.info.getId(), forgeNet.repairedItem);
                }
                MessageBox.getInstance().show(forgeNet.repairMessage);
                forgeNet.reset();
                ScreenManager.getInstance().push(MessageBox.getInstance());
                state = 103;
            }
        } else if (state == 101 || state == 105 || state == 111) {
            itemList.setSize(inventory.getSize());
        }
        // At depth 1 the description prompt is open, and the cursor is held on the described item.
        if (state == 101) {
            if (ScreenManager.getInstance().getDepth() == 1) {
                moveCursorToItem();
            }
        } else if (state != 105 && state != 104) {
            if (state == stateMaterialWait) {
                // A positive materialChoiceCount leads to a label choice. With no choices, the
                // flow returns to the material list. Either way the flag is consumed, so a later
                // wait in this state is ended only by its own reply.
                if (Game.getForgeNet().materialInfoDone) {
                    if (Game.getForgeNet().materialChoiceCount > 0) {
                        Game.getForgeNet().materialInfoDone = false;
                        DialogManager.getInstance().open(Game.getForgeNet().materialChoiceLabels);
                        state = stateLabelPick;
                    } else {
                        Game.getForgeNet().materialInfoDone = false;
                        state = stateMaterialPick;
                    }
                }
                // Results 0, 1 and 2 write materialItem back by its id. Other results change
                // nothing in the bag and only show the message.
                if (Game.getForgeNet().materialDone) {
                    byte materialResult = Game.getForgeNet().materialResult;
                    if (materialResult == 0 || materialResult == 1 || materialResult == 2) {
                        inventory.replaceById(Game.getForgeNet().materialItem.info.getId(), Game.getForgeNet().materialItem);
                    }
                    Game.getForgeNet().materialDone = false;
                    MessageBox.getInstance().show(Game.getForgeNet().materialMessage);
                    Game.getForgeNet().reset();
                    ScreenManager.getInstance().push(MessageBox.getInstance());
                    state = 103;
                }
            } else if (state == stateLootWait) {
                // On result 0 the reward panel is built once, after loading the animation and the
                // image when they are not yet loaded. It is reused on later opens because it is
                // only built while null. Any other result shows openMessage and ends in 103.
                if (Game.getLootNet().openDone) {
                    Game.getLootNet().openDone = false;
                    if (Game.getLootNet().openResult == 0) {
                        if (Game.getLootNet().reward.panel == null) {
                            if (!Game.getLootNet().reward.animation.isLoaded()) {
                                Game.getLootNet().reward.animation.load(false);
                            }
                            if (!Game.getLootNet().reward.image.isLoaded()) {
                                Game.getLootNet().reward.image.load(false);
                            }
                            Game.getLootNet().reward.panel = new SkillPanel(Game.getLootNet().reward.animation,
                                    Game.getLootNet().reward.image);
                        }
                        Game.getLootNet().reward.panel.setMode((byte) 1);
                        Draw.setCaption(Colors.lootHintText);
                        state = stateLootPreview;
                    } else {
                        MessageBox.getInstance().show(Game.getLootNet().openMessage);
                        ScreenManager.getInstance().push(MessageBox.getInstance());
                        state = 103;
                    }
                }
            } else if (state == stateLootPreview) {
                // Advances the reward panel each tick while the preview is shown.
                Game.getLootNet().reward.panel.tick();
            }
        } else {
            // Applies to states 104 and 105 only: the cursor is pulled back to itemId's entry, so
            // getItem at the cursor in onKey resolves to that item.
            moveCursorToItem();
        }
        if (state == 111) {
            refinePopup.update();
        }
        // An inventory load still flagged at the end of the tick is consumed here. Only mode 1
        // resets the grid content in place; other modes just clear the flag.
        if (itemNet.inventoryLoaded) {
            itemNet.inventoryLoaded = false;
            if (itemNet.inventoryLoadMode == 1) {
                itemList.reset(Dispatcher.getInventory(), Dispatcher.getInventory().getCapacity());
            }
        }
    }

    /**
     * Moves the list cursor back until it rests on the item with the tracked {@code itemId}.
     */
    private void moveCursorToItem() {
        // Stops at index 0 without checking it. With the cursor at 5 and the id at index 2,
        // indexes 5, 4 and 3 are checked and the cursor stops on 2. If the id is not found at or
        // before the cursor, the cursor ends at 0. With the cursor already at 0 no item is read.
        while (itemList.getCursor() > 0) {
            int cursorIndex = itemList.getCursor();
            InventoryItem item = inventory.getItem(cursorIndex);
            if (item.info.getId() == itemId) {
                break;
            }
            itemList.setCursor(cursorIndex - 1);
        }
    }

    /**
     * Starts the screen from a known point: the overlay stack is emptied, the grid is rebuilt over
     * the current inventory without focus, a pending load flag is dropped so that a stale load is
     * not applied, and the state is set to 102 with the tab bar active.
     */
    @Override
    public final void onEnter() {
        SkillScreen.screenActive = false;
        itemNet = Game.getItemNet();
        Hud.getInstance().setEnabled(true);
        ScreenManager.getInstance().clear();
        Draw.setKeyCodes(GuildPage.sequence);
        Draw.setStyle(1);
        inventory = Dispatcher.getInventory();
        itemList = new ItemGrid(inventory, true, Dispatcher.getInventory().getCapacity(), (byte) 0, false);
        itemList.setFocused(false);
        itemNet.inventoryLoaded = false;
        // The three key hints fill the caption format in array order.
        Draw.setCaption(MathUtil.format(Colors.keyHintFormat,
                new String[]{Layout.selectKeyText, Layout.backKeyText, Layout.menuKeyText}));
        state = 102;
    }

    /**
     * Keys are routed by state. In state 111 the key goes only to the refine popup. Every other
     * state first passes the key to the overlay stack once, and the branches read that
     * screenResult. Some states instead feed the key to their own widget.
     */
    @Override
    public final void onKey(int keyCode) {
        if (state == 111) {
            KeyResult kr = refinePopup.handleKey(keyCode);
            // Either confirm or back closes the popup; any other result keeps the refine step
            // open.
            if (kr.action == 0 || kr.action == 1) {
                returnToList((byte) 101);
            }
            return;
        }
        KeyResult screenResult = ScreenManager.getInstance().handleKey(keyCode);
        // In the tab state a soft key result of 1 or a tab result of 1 leaves the screen. Tab
        // index 101 or 97 focuses the list, 98 and 99 open other screens, and key 11 reloads the
        // inventory.
        if (state == 102) {
            if (ColorStore.softKey(keyCode) == 1) {
                exit();
                return;
            }
            KeyResult tabResult = Draw.handleKey(keyCode);
            if (tabResult.action == 1) {
                ScreenManager.getInstance().clear();
                exit();
                return;
            }
            if (tabResult.action == 0) {
                if (tabResult.index == 101 || tabResult.index == 97) {
                    itemList.setFocused(true);
                    state = 101;
                    return;
                }
                if (tabResult.index == 98) {
                    ScreenManager.getInstance().clear();
                    openScreen(new GuildPage());
                    return;
                }
                if (tabResult.index == 99) {
                    ScreenManager.getInstance().clear();
                    openScreen(new ItemScreen());
                    return;
                }
            } else if (keyCode == 11) {
                reloadInventory();
                return;
            }
        } else if (state == 101) {
            // Depth 1 means the description prompt pushed by the list branch below is open.
            if (ScreenManager.getInstance().getDepth() == 1) {
                if (screenResult.action == 0) {
                    // With an empty inventory, confirm does nothing and the state stays 101.
                    if (Dispatcher.getInventory().getSize() > 0) {
                        itemList.setFocused(false);
                        optionCount = 0;
                        InventoryItem selected = Dispatcher.getInventory().getItem(itemList.getCursor());
                        optionKinds = new int[OPTION_TEMPLATES.length];
                        // Rows appear in the order of these checks. For example, an item with
                        // hasExtra 0, useType 1, full durability, refine flag 0, another subKind,
                        // rarity 0, no extras, discardable and no gear flags gets kinds 2, 3, 1
                        // and 0.
                        if (selected.info.getHasExtra() == 0) {
                            optionKinds[optionCount++] = 2;
                        }
                        // Only the first matching branch adds a row, so useType 1 takes precedence
                        // over kind 900 and over equippable.
                        if (selected.info.getUseType() == 1) {
                            optionKinds[optionCount++] = 3;
                        } else if (selected.info.getKind() == 900) {
                            optionKinds[optionCount++] = 6;
                        } else if (selected.info.isEquippable()) {
                            // Kind 400 gets kind 5, which leads to the attach request. The rows
                            // for kinds 4 and 5 share the same label.
                            if (selected.info.getKind() == 400) {
                                optionKinds[optionCount++] = 5;
                            } else {
                                optionKinds[optionCount++] = 4;
                            }
                        } else if (selected.info.getUseType() == 2 || selected.info.getUseType() == 3) {
                            optionKinds[optionCount++] = 9;
                        }
                        if (selected.info.getHasExtra() == 1) {
                            int itemType = selected.info.getKind();
                            // Matches kind 100 and any kind from 200 to 400 inclusive.
                            if (itemType == 100 || (itemType >= 200 && itemType <= 400)) {
                                optionKinds[optionCount++] = 13;
                            }
                        }
                        // The repair row appears only when durability is below its maximum.
                        if (selected.info.getDurability() < selected.info.getMaxDurability()) {
                            optionKinds[optionCount++] = 7;
                        }
                        if (selected.info.getRefineFlag() == 1) {
                            optionKinds[optionCount++] = 10;
                        }
                        if (selected.info.getSubKind() == 810) {
                            optionKinds[optionCount++] = 14;
                        }
                        optionKinds[optionCount++] = 1;
                        boolean hasStars = false;
                        byte grade = selected.info.getRarity();
                        // Rarity other than 0 and 5, together with a kind of 100, 200, 300, 400 or
                        // 500, adds the star row.
                        if (grade != 0 && grade != 5) {
                            switch (selected.info.getKind()) {
                                case 100:
                                case 200:
                                case 300:
                                case 400:
                                case 500:
                                    hasStars = true;
                                    break;
                            }
                        }
                        if (hasStars) {
                            optionKinds[optionCount++] = 11;
                        }
                        ExtraInfo extra = selected.info.getExtras();
                        if (extra != null && extra.entryCount() > 0) {
                            optionKinds[optionCount++] = 12;
                        }
                        if (selected.info.isDiscardable()) {
                            optionKinds[optionCount++] = 0;
                        }
                        // Clear needs main or sub gear with an enhancement level above 0; chain
                        // needs main gear at level 12 or more. A null enhancement adds neither
                        // row.
                        if ((selected.info.isMainGear() || selected.info.isSubGear())
                            && selected.info.getEnhancement() != null
                            && selected.info.getEnhancement().level > 0) {
                            optionKinds[optionCount++] = 15;
                        }
                        if (selected.info.isMainGear()
                            && selected.info.getEnhancement() != null
                            && selected.info.getEnhancement().level >= 12) {
                            optionKinds[optionCount++] = 16;
                        }
                        if (selected.info.isMainGear() && selected.info.getRecastTimes() > 0) {
                            optionKinds[optionCount++] = 17;
                        }
                        options = new String[optionCount];
                        for (int i = 0; i < optionCount; i++) {
                            options[i] = OPTION_TEMPLATES[optionKinds[i]];
                        }
                        DialogManager.getInstance().open(options, -1, -1);
                        ScreenManager.getInstance().push(DialogManager.getInstance());
                        state = 105;
                        return;
                    }
                } else if (screenResult.action == 1) {
                    ScreenManager.getInstance().pop();
                    itemList.setFocused(true);
                    return;
                }
            } else {
                // With no prompt open, the grid takes the key. Confirm records itemId and opens
                // the description prompt while staying in 101, so the next confirm goes through
                // the depth-1 branch above.
                KeyResult result = itemList.handleKey(keyCode);
                if (result.action == 0) {
                    itemList.setFocused(false);
                    InventoryItem selected = inventory.getItem(itemList.getCursor());
                    itemId = selected.info.getId();
                    StringBuffer desc = selected.info.describe();
                    MessageBox.getPrompt().show(desc.toString(), (byte) 1);
                    ScreenManager.getInstance().push(MessageBox.getPrompt());
                    return;
                }
                if (result.action == 1) {
                    state = 102;
                    return;
                }
                if (keyCode == 11) {
                    reloadInventory();
                    return;
                }
            }
        } else if (state == 105) {
            // The final setFocused(false) overrides the focus that returnToList sets.
            if (screenResult.action == 1) {
                ScreenManager.getInstance().pop();
                returnToList((byte) 101);
                itemList.setFocused(false);
                return;
            }
            if (screenResult.action == 0) {
                ScreenManager.getInstance().dismiss(2);
                InventoryItem selected = Dispatcher.getInventory().getItem(itemList.getCursor());
                // Maps the chosen menu row to its option kind; every comparison below tests kinds,
                // not rows.
                int optionId = optionKinds[screenResult.index];
                if (optionId == 0) {
                    String msg = MathUtil.format(Colors.discardConfirmFormat, selected.info.getName(), 0);
                    MessageBox.getPrompt().show(msg);
                    ScreenManager.getInstance().push(MessageBox.getPrompt());
                    pendingAction = 0;
                    state = 104;
                    return;
                }
                if (optionId == 1) {
                    menuPanel = new ItemActionPanel();
                    menuPanel.setMode((byte) 0);
                    menuPanel.setItem(selected);
                    state = stateMenuPanel;
                    return;
                }
                if (optionId == 2) {
                    itemId = selected.info.getId();
                    Game.getItemNet().identifyDone = false;
                    Packet packet = new Packet();
                    packet.setCommand(ItemNetHandler.CMD_IDENTIFY);
                    // The identify packet holds two zero bytes followed by the item id.
                    packet.writeBytes(new byte[2]);
                    packet.writeShort(selected.info.getId());
                    Game.getItemNet().send(packet);
                    state = stateIdentifyWait;
                    return;
                }
                if (optionId == 3) {
                    // Only kind 10 is used locally. For any other kind this branch returns with
                    // the state unchanged.
                    if (selected.info.getKind() == 10) {
                        GameContext.getInstance().getItemUser().use(selected);
                        String msg = MathUtil.format(Colors.useDoneFormat, selected.info.getName(), 0);
                        MessageBox.getInstance().show(msg);
                        ScreenManager.getInstance().push(MessageBox.getInstance());
                        state = 103;
                        return;
                    }
                } else {
                    if (optionId == 4) {
                        Game.getItemNet().equipDone = false;
                        // The slot is taken from the item's own info and sent with the equip
                        // request.
                        byte slot = selected.info.getSlot();
                        Game.getItemNet().requestEquip((byte) 1, selected.info.getId(), slot);
                        state = stateEquipWait;
                        return;
                    }
                    if (optionId == 5) {
                        Game.getItemNet().attachDone = false;
                        Game.getItemNet().requestAttach(selected.info.getId());
                        state = stateAttachWait;
                        return;
                    }
                    if (optionId == 6) {
                        Game.getItemNet().activateDone = false;
                        Packet packet = new Packet();
                        packet.setCommand(ItemNetHandler.CMD_ACTIVATE);
                        packet.writeBytes(new byte[2]);
                        packet.writeShort(selected.info.getId());
                        Game.getItemNet().send(packet);
                        state = stateActionWait;
                        return;
                    }
                    if (optionId == 7) {
                        // The filter runs while state is still 105, so accepts applies the
                        // type 500, 600 and 700 rule here.
                        repairInventory = inventory.filter(this);
                        itemSelector = new PopupMenu(repairInventory, false);
                        state = stateRepairPick;
                        return;
                    }
                    // Kind 8 is never added to the menu, so it needs no branch.
                    if (optionId != 8) {
                        if (optionId == 9) {
                            StringBuffer sb = new StringBuffer();
                            sb.append(Colors.useConfirmText);
                            sb.append(selected.info.getName()).append("?");
                            MessageBox.getPrompt().show(sb.toString());
                            ScreenManager.getInstance().push(MessageBox.getPrompt());
                            // Confirming the state 104 prompt sends the use request.
                            pendingAction = 2;
                            state = 104;
                            return;
                        }
                        if (optionId == 10) {
                            // The refine popup runs in state 111. update ticks it, and
                            // onKey feeds it keys directly.
                            refinePopup = new RefinePopup(selected.info.getId());
                            state = 111;
                            return;
                        }
                        if (optionId == 11) {
                            MessageBox.getPrompt().show(Colors.starConfirmText);
                            ScreenManager.getInstance().push(MessageBox.getPrompt());
                            pendingAction = 3;
                            state = 104;
                            return;
                        }
                        if (optionId == 12) {
                            MessageBox.getPrompt().show(Colors.extraConfirmText);
                            ScreenManager.getInstance().push(MessageBox.getPrompt());
                            pendingAction = 4;
                            state = 104;
                            return;
                        }
                        if (optionId == 13) {
                            // the state is set first so that the filter applies the material rules
                            state = stateMaterialPick;
                            materialInventory = inventory.filter(this);
                            itemSelector = new PopupMenu(materialInventory, false);
                            return;
                        }
                        if (optionId == 14) {
                            // Only the item id is sent to the loot handler. stateLootWait waits
                            // for openDone.
                            Packet packet = new Packet();
                            packet.setCommand(100);
                            packet.writeShort(selected.info.getId());
                            Game.getLootNet().send(packet);
                            state = stateLootWait;
                            return;
                        }
                        if (optionId == 15) {
                            MessageBox.getPrompt().show("<COL=0xff0000|慎重提示：>清除强化会将该装备的<COL=0xff0000|强化等级清零，并无法恢复！>，确认要这么做吗？");
                            ScreenManager.getInstance().push(MessageBox.getPrompt());
                            pendingAction = 5;
                            state = 104;
                            return;
                        }
                        if (optionId == 16) {
                            MessageBox.getPrompt().show("魔链将随机获得史诗或传说套装属性，可重复魔链。确定将这件装备进行魔链吗？");
                            ScreenManager.getInstance().push(MessageBox.getPrompt());
                            pendingAction = 6;
                            state = 104;
                            return;
                        }
                        if (optionId == 17) {
                            MessageBox.getPrompt().show("重铸将重新生成这件物品的属性，确定重铸吗？（太古装备重铸仍旧是太古装备，仅个别属性变化）");
                            ScreenManager.getInstance().push(MessageBox.getPrompt());
                            pendingAction = 7;
                            state = 104;
                            return;
                        }
                    }
                }
            }
        } else if (state == 103) {
            // Back closes the result message and resumes browsing.
            if (screenResult.action == 1) {
                ScreenManager.getInstance().pop();
                itemList.setFocused(true);
                state = 101;
                return;
            }
        } else if (state == 104) {
            // Confirm pops the prompt and dispatches on pendingAction. Back pops it and returns to
            // the list.
            if (screenResult.action == 0) {
                ScreenManager.getInstance().pop();
                InventoryItem selected = Dispatcher.getInventory().getItem(itemList.getCursor());
                if (pendingAction == 0) {
                    // A non-stackable item discards its whole count at once. Otherwise a quantity
                    // dialog, sized from the item's count, lets the player pick the amount.
                    if (!selected.info.isStackable()) {
                        discardCount = selected.getCount();
                        Game.getItemNet().discardDone = false;
                        Game.getItemNet().requestDiscard(selected.info.getId(), discardCount);
                        state = stateDiscardWait;
                        return;
                    }
                    QuantityDialog.getInstance().setup(selected.getCount(), selected.getCount());
                    ScreenManager.getInstance().push(QuantityDialog.getInstance());
                    state = stateDiscardCount;
                    return;
                }
                if (pendingAction != 1) {
                    if (pendingAction == 2) {
                        // Use, star, extra, clear and chain all wait in stateActionWait and are
                        // told apart by which done flag turns true there. Recast (7) is caught by
                        // the check in update that runs in every state.
                        Game.getItemNet().useDone = false;
                        Packet packet = new Packet();
                        // The use packet has the same layout as identify: two zero bytes and the
                        // item id. The forge packets below carry only the id.
                        packet.setCommand(ItemNetHandler.CMD_USE);
                        packet.writeBytes(new byte[2]);
                        packet.writeShort(selected.info.getId());
                        Game.getItemNet().send(packet);
                        state = stateActionWait;
                        return;
                    }
                    if (pendingAction == 3) {
                        Game.getForgeNet().starDone = false;
                        Packet packet = new Packet();
                        packet.setCommand(ForgeNetHandler.CMD_STAR);
                        packet.writeShort(selected.info.getId());
                        Game.getForgeNet().send(packet);
                        state = stateActionWait;
                        return;
                    }
                    if (pendingAction == 4) {
                        Game.getForgeNet().extraDone = false;
                        Packet packet = new Packet();
                        packet.setCommand(ForgeNetHandler.CMD_EXTRA);
                        packet.writeShort(selected.info.getId());
                        Game.getForgeNet().send(packet);
                        state = stateActionWait;
                        return;
                    }
                    if (pendingAction == 5) {
                        Game.getForgeNet().clearDone = false;
                        Packet packet = new Packet();
                        packet.setCommand(ForgeNetHandler.CMD_CLEAR);
                        packet.writeShort(selected.info.getId());
                        Game.getForgeNet().send(packet);
                        state = stateActionWait;
                        return;
                    }
                    if (pendingAction == 6) {
                        Game.getForgeNet().chainDone = false;
                        Packet packet = new Packet();
                        packet.setCommand(ForgeNetHandler.CMD_CHAIN);
                        packet.writeShort(selected.info.getId());
                        Game.getForgeNet().send(packet);
                        state = stateActionWait;
                        return;
                    }
                    if (pendingAction == 7) {
                        Game.getForgeNet().recastDone = false;
                        Packet packet = new Packet();
                        packet.setCommand(ForgeNetHandler.CMD_RECAST);
                        packet.writeShort(selected.info.getId());
                        Game.getForgeNet().send(packet);
                        state = stateActionWait;
                        return;
                    }
                }
            } else if (screenResult.action == 1) {
                ScreenManager.getInstance().pop();
                returnToList((byte) 101);
                return;
            }
        } else if (state == stateDiscardCount) {
            // Back cancels the discard and returns to browsing.
            if (screenResult.action == 1) {
                ScreenManager.getInstance().pop();
                itemList.setFocused(true);
                state = 101;
                return;
            }
            if (screenResult.action == 0) {
                ScreenManager.getInstance().pop();
                InventoryItem selected = Dispatcher.getInventory().getItem(itemList.getCursor());
                // The dialog's index is the chosen quantity, and it is kept for reduceAt when the
                // reply arrives.
                discardCount = (byte) screenResult.index;
                Game.getItemNet().discardDone = false;
                Game.getItemNet().requestDiscard(selected.info.getId(), discardCount);
                state = stateDiscardWait;
                return;
            }
        } else if (state == stateMenuPanel) {
            // The panel gets the key directly. Confirm starts the InputDialog wait in
            // stateMenuResult, and back returns to the list.
            KeyResult menuResult = menuPanel.handleKey(keyCode);
            if (menuResult.action == 0) {
                state = stateMenuResult;
                return;
            }
            if (menuResult.action == 1) {
                itemList.setFocused(true);
                state = 101;
                return;
            }
        } else if (state == stateRepairPick) {
            KeyResult kr = itemSelector.handleKey(keyCode);
            if (kr.action == 0) {
                // The target is the cursor item in the main grid, and the material is the popup
                // choice.
                InventoryItem target = inventory.getItem(itemList.getCursor());
                InventoryItem selectedItem = itemSelector.getSelected();
                String msg = MathUtil.format(Colors.repairConfirmFormat, new String[]{target.getLabel(), selectedItem.info.getName()});
                MessageBox.getPrompt().show(msg);
                // In stateRepairConfirm the prompt is painted and fed keys directly rather than
                // pushed on the overlay stack.
                state = stateRepairConfirm;
                return;
            }
            if (kr.action == 1) {
                returnToList((byte) 101);
                return;
            }
        } else if (state == stateMaterialPick) {
            KeyResult kr = itemSelector.handleKey(keyCode);
            if (kr.action == 0) {
                InventoryItem target = inventory.getItem(itemList.getCursor());
                InventoryItem selectedItem = itemSelector.getSelected();
                // A material that already carries effect text is confirmed at once with its
                // effectKey. Otherwise the target's id is sent to ask for choices, and update then
                // leads to stateLabelPick or back here.
                if (selectedItem.info.getEnhancement() != null && selectedItem.info.getEnhancement().effectText != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(Colors.materialConfirmPrefix);
                    sb.append(selectedItem.getLabel());
                    sb.append(Colors.materialConfirmMiddle).append(target.getLabel());
                    sb.append(MarkupText.coloredRgb(16711680, selectedItem.info.getEnhancement().effectText));
                    MessageBox.getPrompt().show(sb.toString());
                    pendingText = selectedItem.info.getEnhancement().effectKey;
                    // Recorded so that back from the confirm prompt returns to this pick.
                    previousState = state;
                    state = stateMaterialConfirm;
                    return;
                }
                Game.getForgeNet().materialInfoDone = false;
                Packet packet = new Packet();
                packet.setCommand(ForgeNetHandler.CMD_MATERIAL_INFO);
                packet.writeShort(target.info.getId());
                Game.getForgeNet().send(packet);
                state = stateMaterialWait;
                return;
            }
            if (kr.action == 1) {
                returnToList((byte) 101);
                return;
            }
        } else if (state == stateLabelPick) {
            KeyResult kr = DialogManager.getInstance().handleKey(keyCode);
            if (kr.action == 0) {
                InventoryItem target = inventory.getItem(itemList.getCursor());
                InventoryItem selectedItem = itemSelector.getSelected();
                StringBuffer sb = new StringBuffer();
                sb.append(Colors.materialConfirmPrefix);
                sb.append(selectedItem.getLabel());
                sb.append(Colors.materialConfirmMiddle).append(target.getLabel());
                // The chosen index reads the parallel label and key arrays from the same reply, so
                // the prompt text and the sent key match.
                sb.append(MarkupText.coloredRgb(16711680, Game.getForgeNet().materialChoiceLabels[kr.index]));
                MessageBox.getPrompt().show(sb.toString());
                pendingText = Game.getForgeNet().materialChoiceKeys[kr.index];
                previousState = state;
                state = stateMaterialConfirm;
                return;
            }
            if (kr.action == 1) {
                // Back from the label list returns to the material popup without a request.
                state = stateMaterialPick;
                return;
            }
        } else if (state == stateMaterialConfirm) {
            KeyResult kr = MessageBox.getPrompt().handleKey(keyCode);
            if (kr.action == 0) {
                InventoryItem target = inventory.getItem(itemList.getCursor());
                InventoryItem selectedItem = itemSelector.getSelected();
                Game.getForgeNet().materialDone = false;
                Packet packet = new Packet();
                packet.setCommand(ForgeNetHandler.CMD_MATERIAL);
                // The material packet carries the target id, the material id, and then the key
                // string.
                packet.writeShort(target.info.getId());
                packet.writeShort(selectedItem.info.getId());
                packet.writeString(pendingText);
                Game.getForgeNet().send(packet);
                state = stateMaterialWait;
                return;
            }
            if (kr.action == 1) {
                state = previousState;
                return;
            }
        } else if (state == stateRepairConfirm) {
            KeyResult kr = MessageBox.getPrompt().handleKey(keyCode);
            if (kr.action == 0) {
                InventoryItem target = inventory.getItem(itemList.getCursor());
                InventoryItem selectedItem = itemSelector.getSelected();
                Game.getForgeNet().repairDone = false;
                Packet packet = new Packet();
                packet.setCommand(ForgeNetHandler.CMD_REPAIR);
                // The repair packet starts with four zero bytes, followed by the target id and the
                // material id.
                packet.writeBytes(new byte[4]);
                packet.writeShort(target.info.getId());
                packet.writeShort(selectedItem.info.getId());
                Game.getForgeNet().send(packet);
                state = stateRepairWait;
                return;
            }
            if (kr.action == 1) {
                // Back returns to the repair popup, with the same filtered list still held in
                // itemSelector.
                state = stateRepairPick;
                return;
            }
        } else if (state == stateLootPreview) {
            // Keys 5 and 21 confirm the loot and key 22 closes the preview. Any other key does
            // nothing here.
            if (keyCode == 5 || keyCode == 21) {
                InventoryItem selected = Dispatcher.getInventory().getItem(itemList.getCursor());
                String msg = MathUtil.format(Colors.lootConfirmFormat, selected.info.getName(), 0);
                MessageBox.getPrompt().show(msg);
                ScreenManager.getInstance().push(MessageBox.getPrompt());
                // This reuses pendingAction 2, so confirming in state 104 sends the use request
                // for the cursor item.
                pendingAction = 2;
                state = 104;
                // Indexes 0, 1 and 2 fill the key hints one by one, restoring the caption that was
                // replaced when the preview opened.
                Draw.setCaption(MathUtil.format(MathUtil.format(MathUtil.format(Colors.keyHintFormat,
                        Layout.selectKeyText, 0), Layout.backKeyText, 1), Layout.menuKeyText, 2));
                return;
            }
            if (keyCode == 22) {
                ScreenManager.getInstance().pop();
                itemList.setFocused(true);
                state = 101;
                Draw.setCaption(MathUtil.format(MathUtil.format(MathUtil.format(Colors.keyHintFormat,
                        Layout.selectKeyText, 0), Layout.backKeyText, 1), Layout.menuKeyText, 2));
            }
        }
    }

    private void reloadInventory() {
        // The Transition is popped in update once the reload finishes.
        ScreenManager.getInstance().push(new Transition());
        // Cleared before the request, so that only the reply to this request ends the
        // stateInventoryReload wait.
        Game.getItemNet().inventoryLoaded = false;
        Game.getItemNet().requestInventory((byte) 0);
        state = stateInventoryReload;
    }

    private void returnToList(byte targetState) {
        // Puts the screen back into browsing with the grid focused.
        state = 101;
        itemList.setFocused(true);
    }

    @Override
    public final void paint(Graphics g) {
        Draw.selectTab(1);
        Draw.drawTabs(g, state == 102);
        // The material wait keeps the popup visible under its loading overlay.
        if (state == stateRepairPick || state == stateMaterialPick
            || state == stateLabelPick || state == stateMaterialWait) {
            itemSelector.paint(g);
        } else {
            itemList.paint(g);
        }
        if (state == stateMaterialWait) {
            Draw.drawLoading(g);
        } else if (state == stateLabelPick) {
            DialogManager.getInstance().paint(g);
        }
        Draw.drawFrame(g);
        if (state == stateDiscardWait
            || state == stateEquipWait
            || state == stateAttachWait
            || state == stateActionWait
            || state == stateRepairWait
            || state == stateIdentifyWait) {
            Draw.drawLoading(g);
        }
        ScreenManager.getInstance().paint(g);
        if (state == stateMenuPanel) {
            menuPanel.paint(g);
        } else if (state == stateMenuResult) {
            menuPanel.paint(g);
            Draw.drawLoading(g);
        } else if (state == stateRepairConfirm || state == stateMaterialConfirm) {
            // These prompts are not pushed on the stack, so they are painted here.
            MessageBox.getPrompt().paint(g);
        } else if (state == 111) {
            refinePopup.paint(g);
        }
        if (state == stateLootPreview) {
            // Box at x 30, width 180, so the texts are centered at 30 + 180 / 2 = 120. The
            // dividers run from 32 to 208, inset by 2 on each side.
            Gfx.fillTranslucent(g, 30, 68, 180, 210, 0, 204);
            MathUtil.drawString(g, Colors.lootTitleLabel + Game.getLootNet().reward.name, 120, 92, Graphics.BOTTOM | Graphics.HCENTER, 16773120);
            Gfx.drawDivider(g, 32, 92, 176);
            if (Game.getLootNet().reward.panel != null) {
                // If the animation is not loaded, both the animation and the image are loaded
                // again before the panel is drawn.
                if (!Game.getLootNet().reward.animation.isLoaded()) {
                    Game.getLootNet().reward.animation.load(false);
                    Game.getLootNet().reward.image.load(false);
                }
                Game.getLootNet().reward.panel.draw(g, 120, 220);
            }
            Gfx.drawDivider(g, 32, 254, 176);
            MathUtil.drawString(g, Colors.lootFooterLabel + Game.getLootNet().reward.description, 120, 278, Graphics.BOTTOM | Graphics.HCENTER,
                    16773120);
        }
    }

    @Override
    public final boolean accepts(InventoryItem item) {
        if (state == stateMaterialPick) {
            if (item.info.getSubKind() == 1111) {
                return true;
            }
            if (item.info.getSubKind() == 1112 && item.info.getEnhancement() != null) {
                return true;
            }
        } else {
            switch (item.info.getKind()) {
                case 500:
                case 600:
                case 700:
                    return true;
            }
        }
        return false;
    }
}
