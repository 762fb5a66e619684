/*
 * Shows a paged ranking list for modes 0 to 5 and a single info panel for modes 6 and 7, driven by
 * the inherited state field. For list modes, onEnter sets key codes and calls requestPage, which
 * clears battleInfo.dataReady, asks for one page, pushes a Transition and enters state 100. update
 * waits for dataReady, builds a BattleSlotList, writes the player's own line into the shared
 * Dialog and moves to state 101 or 102. onKey then handles the tab bar (102), the selected row
 * (101), the row menu (105) and the action popup (111), and paint draws by the same states.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScreen extends BaseScreen implements SelectionListener, ItemSelectListener, ConfirmListener {

    // 状态字段
    private Connection gameConnection;
    /**
     * Page data for list modes: per-row ids, names, values, icon and colour codes, plus rowCount,
     * totalCount, ownRank and ownValue. BattleSlotList also reads it through getBattleInfo.
     */
    private TradeSession battleInfo;

    // 面板和组件
    private BattleStartPanel panel;
    /**
     * Rebuilt for each loaded page, so a selected index always refers to a row of the current
     * page.
     */
    private ItemList menu;
    /**
     * Holds either TaskAction or an ItemAction. It is updated, painted and given keys only while
     * state is 111.
     */
    private Popup resultView;

    // UI 布局
    private String[] menuItems;
    /**
     * Scratch values recomputed for each row in paintItem. They are estimated from character
     * counts, not from measured strings.
     */
    private int nameWidth;
    private int numberWidth;
    /**
     * Width of the digit 5, used as the width of every digit when sizing the value column.
     */
    private int digitWidth;

    // 战斗数据序列
    public byte[] defaultSequence;

    /** 3 战斗默认顺序. 4 战斗默认顺序. 5 战斗默认顺序. */
    public byte[] sequenceThree;

    public byte[] sequenceFour;

    public byte[] sequenceFive;

    // 战斗状态
    private short scrollOffset;
    /**
     * Copied from Draw.getSelectedTab on entry and after each tab-bar key. It is sent with every
     * page request and changes how rows are drawn on tab 0.
     */
    private byte tab;
    /**
     * Set when the profile screen is opened from the row menu, so that paint stops drawing that
     * menu while state stays 105. It is cleared only by resetResult.
     */
    private boolean resultShown;

    public final byte getTab() {
        return this.tab;
    }


    public BattleScreen(byte mode) {
        this.gameConnection = Game.getConnection();
        this.battleInfo = Game.getBattleInfo();
        // onEnter passes sequenceThree, sequenceFour or sequenceFive to Draw.setKeyCodes for modes
        // 3, 4 and 5, and defaultSequence for modes 0 to 2.
        this.defaultSequence = new byte[] { 12, 13, 14, 15 };
        this.sequenceThree = new byte[] { -36, 15 };
        this.sequenceFour = new byte[] { -41 };
        this.sequenceFive = new byte[] { 12, -38 };
        this.resultShown = false;
        // Measured once here because paintItem needs it for every row it draws.
        this.digitWidth = Metrics.font.charWidth('5');
        this.mode = mode;
        // Mode 0 adds a third option, so keyEvent.index 2 in state 105 can only come up there.
        // Modes 6 and 7 leave menuItems null because they never open the option menu.
        if (mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5) {
            this.menuItems = new String[] { Colors.sendMessageOption, Colors.viewProfileOption };
        } else if (mode == 0) {
            this.menuItems = new String[] { Colors.sendMessageOption, Colors.viewProfileOption, Colors.tradeOption };
        }
    }

    /**
     * 主更新方法，根据状态和模式分发到不同的处理逻辑
     */
    public final void update() {
        if (mode == 0 || mode == 2 || mode == 1 || mode == 3 || mode == 4 || mode == 5) {
            if (state == 100) {
                // The flag is cleared as soon as it is seen, so each page reply builds the list
                // only once.
                if (battleInfo.dataReady) {
                    battleInfo.dataReady = false;
                    // Empties the screen stack so that the new list replaces whatever was pushed
                    // while loading.
                    ScreenManager.getInstance().clear();

                    menu = new BattleSlotList(this, (byte) 0);
                    boolean hasRows;
                    // Mode 0 on tab 0 uses plain configure. Mode 5 always passes 0 as the fourth
                    // argument, and the other modes pass 1 there only when the page has rows.
                    if (tab == 0 && mode == 0) {
                        menu.configure(battleInfo.rowCount, true);
                    } else if (mode == 5) {
                        hasRows = battleInfo.rowCount > 0;
                        menu.configureExtended(battleInfo.rowCount, true, true, 0, hasRows);
                    } else {
                        hasRows = battleInfo.rowCount > 0;
                        menu.configureExtended(battleInfo.rowCount, true, true, hasRows ? 1 : 0, hasRows);
                    }

                    menu.setItemSelectListener(this);
                    menu.setConfirmListener(this);
                    menu.setSelectionListener(this);
                    // No row is selected yet. The pendingState check below may select row 0.
                    menu.setSelectedIndex((short) -1);
                    ScreenManager.getInstance().push(menu);

                    if (mode != 5) {
                        StringBuffer text = new StringBuffer();
                        text.append(GameContext.getInstance().getHero().getProfile().name).append(Colors.rankPrefix).append(battleInfo.ownRank == 0 ? Colors.unranked
                                : new StringBuffer(String.valueOf(battleInfo.ownRank)).toString());
                        switch (mode) {
                        case 0:
                            text.append(Colors.valueLabelZero);
                            break;
                        case 2:
                            text.append(Colors.valueLabelTwo);
                            break;
                        case 1:
                            text.append(Colors.valueLabelOne);
                            break;
                        case 3:
                            text.append(Colors.valueLabelThree);
                            break;
                        case 4:
                            text.append(Colors.valueLabelFour);
                            break;
                        case 5:
                            text.append(Colors.valueLabelFive);
                            break;
                        }
                        text.append(battleInfo.ownValue);

                        // Places the player's own line below the list rows. For 8 visible rows and
                        // a 12-pixel line height, the y is 8 * 20 + 70 + 20 = 250.
                        Dialog.getInstance().setText(text.toString(), 20, menu.getVisibleRows() * (8 + Metrics.lineHeight) + 70 + (8 + Metrics.lineHeight), 200, Metrics.lineHeight);
                    } else {
                        // mode 5 has no own line: the shared dialog keeps no other mode's text
                        Dialog.getInstance().setText("", 20, 0, 200, Metrics.lineHeight);
                    }

                    // pendingState is 101 after paging inside the list, so focus lands on row 0 of
                    // the new page. After tab reloads it is 102 and focus returns to the tab bar.
                    if (pendingState == 101) {
                        menu.setSelectedIndex((short) 0);
                        state = 101;
                    } else {
                        state = 102;
                    }
                }
            } else if (state == 111) {
                // Lets the action popup advance each frame while it is shown.
                resultView.update();
            }
        } else if (mode == 6) {
            // Modes 6 and 7 stay in state 100, which draws only the background, until their ready
            // flag is set.
            if (gameConnection.infoReady) {
                gameConnection.infoReady = false;
                panel = new BattleStartPanel(game, gameConnection.info);
                state = 101;
            }
        } else if (mode == 7 && gameConnection.extraInfoReady) {
            gameConnection.extraInfoReady = false;
            panel = new BattleStartPanel(game, gameConnection.extraInfo);
            state = 101;
        }
    }

    /**
     * 进入战斗界面，根据模式初始化战斗序列或发送网络请求
     */
    public final void onEnter() {
        if (mode == 0 || mode == 2 || mode == 1 || mode == 3 || mode == 4 || mode == 5) {
            Hud.getInstance().setEnabled(true);

            if (mode == 3) {
                Draw.setKeyCodes(sequenceThree);
            } else if (mode == 4) {
                Draw.setKeyCodes(sequenceFour);
            } else if (mode == 5) {
                Draw.setKeyCodes(sequenceFive);
            } else {
                Draw.setKeyCodes(defaultSequence);
            }

            // The selected tab picks which list is requested.
            tab = Draw.getSelectedTab();
            // Every entry starts from the first page of the selected tab.
            scrollOffset = 0;
            requestPage();
        } else if (mode == 6) {
            // Cleared before sending, so a flag left over from an earlier reply cannot make update
            // build the panel early.
            gameConnection.infoReady = false;
            short areaId = game.getAreaId();
            short roleId = game.getRoleId();
            // Mode 6 builds Packet(6) and mode 7 writes 5650 first. Both then send the area and
            // role ids, and update waits on infoReady or extraInfoReady respectively.
            Packet packet = new Packet(6);
            packet.writeShort(areaId);
            packet.writeShort(roleId);
            gameConnection.send(packet);
            state = 100;
        } else if (mode == 7) {
            gameConnection.extraInfoReady = false;
            short areaId = game.getAreaId();
            short roleId = game.getRoleId();
            Packet packet = new Packet();
            packet.writeInt(5650);
            packet.writeShort(areaId);
            packet.writeShort(roleId);
            gameConnection.send(packet);
            state = 100;
        }
    }

    /**
     * 请求当前页的数据并显示过渡界面
     */
    private void requestPage() {
        battleInfo.dataReady = false;

        if (mode == 5) {
            // A page holds as many rows of height 8 + lineHeight as fit into 211 pixels after one
            // header row; non-5 modes also leave one lineHeight for the own line. With lineHeight
            // 12, mode 5 asks for (211 - 20) / 20 = 9 rows and the others for (211 - 12 - 20) / 20
            // = 8.
            battleInfo.request(mode, tab, scrollOffset, (byte) ((211 - (8 + Metrics.lineHeight)) / (8 + Metrics.lineHeight)));
            ScreenManager.getInstance().push(new Transition());
            // In state 100, update waits for the reply and paintOverlay skips the dialog and soft
            // keys.
            state = 100;
        } else {
            battleInfo.request(mode, tab, scrollOffset, (byte) ((211 - Metrics.lineHeight - (8 + Metrics.lineHeight)) / (8 + Metrics.lineHeight)));
            ScreenManager.getInstance().push(new Transition());
            state = 100;
        }
    }

    /**
     * 主按键处理方法，根据状态和模式处理不同的输入
     *
     * @param key 按键代码
     */
    public final void onKey(int key) {
        if (mode != 0 && mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 5) {

            // Modes 6 and 7 react only once their panel is shown (state 101). Keys 22, 5 and 21
            // then leave the screen; every other key is ignored.
            if ((mode == 6 || mode == 7) && state == 101 && (key == 22 || key == 5 || key == 21)) {
                exit();
                return;
            }
            return;

        } else {
            // State 102 means focus is on the tab bar. Every other state is handled in this
            // branch, which returns without exiting.
            if (state != 102) {
                if (state == 101) {
                    // Key 3 on the top row moves focus back to the tab bar and is not passed to
                    // the pushed screens.
                    if (key == 3 && menu.getSelectedIndex() == 0) {
                        menu.setSelectedIndex((short) -1);
                        state = 102;
                        return;
                    }

                    // The pushed screens get the key before the paging and menu checks below.
                    ScreenManager.getInstance().handleKey(key);
                    switch (key) {
                    case 0:
                        // Paging back, an offset of 8 with 8 visible rows becomes 0. pendingState
                        // 101 puts focus on row 0 once the new page arrives.
                        if (scrollOffset > 0) {
                            scrollOffset = (short) (scrollOffset - menu.getVisibleRows());
                            ScreenManager.getInstance().clear();
                            pendingState = 101;
                            requestPage();
                        }
                        break;
                    case 2:
                        // Pages forward only while rows remain past this page. With totalCount 17
                        // and 8 rows, offsets 0 and 8 advance, but 16 does not because 16 + 8 < 17
                        // fails.
                        if (scrollOffset + menu.getVisibleRows() < battleInfo.totalCount) {
                            scrollOffset = (short) (scrollOffset + menu.getVisibleRows());
                            ScreenManager.getInstance().clear();
                            pendingState = 101;
                            requestPage();
                        }
                        break;
                    case 5:
                    case 21:
                        // The menu opens only for rows with a positive id. It is anchored at the
                        // horizontal screen centre and the selected row's y.
                        if (menu.getItemCount() > 0 && battleInfo.ids[menu.getSelectedIndex()] > 0) {
                            DialogManager.getInstance().open(menuItems, Layout.screenWidth >> 1, menu.getSelectedY());
                            state = 105;
                        }
                        break;
                    case 22:
                        menu.setSelectedIndex((short) -1);
                        state = 102;
                        break;
                    }
                } else if (state == 105) {
                    KeyResult keyEvent = DialogManager.getInstance().handleKey(key);
                    // Action 1 closes the menu and returns focus to the row. Action 0 picks the
                    // option at keyEvent.index, always for the row selected in the current page.
                    if (keyEvent.action == 1) {
                        state = 101;
                    } else if (keyEvent.action == 0) {
                        if (keyEvent.index == 0) {
                            TaskAction.setTarget(battleInfo.ids[menu.getSelectedIndex()], battleInfo.names[menu.getSelectedIndex()]);
                            TaskAction.setOrigin(3);
                            TaskAction.setKind((byte) 1);
                            TaskAction.get().prepare();
                            resultView = TaskAction.get();
                            state = 111;
                        } else if (keyEvent.index == 1) {
                            // State stays 105 while the profile screen is open, and resultShown
                            // keeps paint from drawing the menu over it.
                            resultShown = true;
                            openScreen(new ProfileScreen(battleInfo.ids[menu.getSelectedIndex()], (byte) 5, Layout.screenWidth >> 1, menu.getSelectedY()));
                        } else if (keyEvent.index == 2) {
                            resultView = new ItemAction((byte) 0, battleInfo.ids[menu.getSelectedIndex()], battleInfo.names[menu.getSelectedIndex()]);
                            state = 111;
                        }
                    }
                } else if (state == 111) {
                    // The popup keeps the keys until it reports action 1, then focus returns to
                    // the selected row.
                    KeyResult result = resultView.handleKey(key);
                    if (result.action == 1) {
                        state = 101;
                    }
                }
                return;
            } else if (mode != 3 && mode != 4 && mode != 5) {
                KeyResult keyEvent;
                keyEvent = Draw.switchTab(key);
                tab = Draw.getSelectedTab();
                // Action 1 clears the screens and skips every return, reaching exit at the end of
                // the method.
                if (keyEvent.action == 1) {
                    ScreenManager.getInstance().clear();
                } else {
                    if (keyEvent.action == 0) {
                        if (keyEvent.index == 101 || keyEvent.index == 97) {
                            // The list can be entered only when the current page has rows;
                            // otherwise focus stays on the tabs.
                            if (tab < 4 && battleInfo.rowCount > 0) {
                                menu.setSelectedIndex((short) 0);
                                state = 101;
                            }
                            return;
                        }

                        // Indexes 98 and 99 reload the first page of the newly selected tab, with
                        // focus kept on the tab bar.
                        if (keyEvent.index == 98) {
                            ScreenManager.getInstance().clear();
                            scrollOffset = 0;
                            pendingState = 102;
                            requestPage();
                        } else if (keyEvent.index == 99) {
                            ScreenManager.getInstance().clear();
                            scrollOffset = 0;
                            pendingState = 102;
                            requestPage();
                        }
                    }
                    return;
                }
            } else {
                KeyResult keyEvent = Draw.switchTab(key);
                tab = Draw.getSelectedTab();
                // As above, action 1 ends in exit after the screens are cleared.
                if (keyEvent.action == 1) {
                    ScreenManager.getInstance().clear();
                } else {
                    if (keyEvent.action == 0) {
                        if (keyEvent.index == 101 || keyEvent.index == 97) {
                            if (tab < 2 && battleInfo.rowCount > 0) {
                                menu.setSelectedIndex((short) 0);
                                state = 101;
                            }
                            return;
                        }

                        if (keyEvent.index == 98) {
                            ScreenManager.getInstance().clear();
                            scrollOffset = 0;
                            pendingState = 102;
                            requestPage();
                        } else if (keyEvent.index == 99) {
                            ScreenManager.getInstance().clear();
                            scrollOffset = 0;
                            pendingState = 102;
                            requestPage();
                        }
                    }
                    return;
                }
            }
        }
        // Reached only from the tab bar, when switchTab reports action 1.
        exit();
    }

    /**
     * 重置结果显示状态
     */
    public final void resetResult() {
        resultShown = false;
    }

    /**
     * 绘制覆盖层，包括对话框
     * @param g Graphics 对象，用于绘制
     * @param x 绘制起始 x 坐标
     * @param y 绘制起始 y 坐标
     */
    public final void paintOverlay(Graphics g, int x, int y) {
        // The own-line dialog and soft keys are skipped while a page or reply is loading.
        if (state != 100) {
            Dialog.getInstance().paint(g);
            Draw.drawSoftKeys(g);
        }
    }

    /**
     * 主绘制方法，根据状态和模式绘制界面
     * @param g Graphics 对象，用于绘制
     */
    public final void paint(Graphics g) {
        if (mode != 0 && mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 5) {

            if (mode == 6 || mode == 7) {
                if (state == 100) {
                    Draw.drawBackground(g);
                } else if (state == 101) {
                    panel.paint(g);
                    Draw.drawSoftKeys(g);
                    Draw.drawFrame(g);
                }
            }

        } else {
            // The tabs are drawn highlighted while focus is on them, that is, in state 102.
            Draw.drawTabs(g, state == 102);
            ScreenManager.getInstance().paint(g);

            if (mode == 5) {
                Draw.drawSoftKeys(g);
            }

            // The row menu is hidden while the profile screen opened from it is showing.
            if (state == 105 && !resultShown) {
                DialogManager.getInstance().paint(g);
            }

            if (state == 111) {
                resultView.paint(g);
            }
        }
    }

    /**
     * 绘制菜单项
     * @param g Graphics 对象，用于绘制
     * @param index 菜单项索引
     * @param x 绘制 x 坐标
     * @param y 绘制 y 坐标
     */
    public final void paintItem(Graphics g, int index, int x, int y) {
        // 特殊处理隐藏或负数ID的情况
        if (tab == 0 && battleInfo.ids[index] < 0) {
            // On tab 0, rows with a negative id show only the rank and the name. The name is drawn
            // at x + 35 because no icon is drawn.
            MathUtil.drawString(g, new StringBuffer().append(scrollOffset + index + 1).toString(), x, y, 16766720);
            MathUtil.drawString(g, battleInfo.names[index], x + 35, y, 16777215);
        } else {
            // 普通显示逻辑
            MathUtil.drawString(g, new StringBuffer().append(scrollOffset + index + 1).toString(), x, y, 16766720);
            // The offset (lineHeight - 15) / 2 centres a 15-pixel-high icon in the row. The icon
            // index passed is one less than the stored iconTypes value.
            Gfx.drawProfessionIcon(g, x + 30, y + (Metrics.lineHeight - 15) / 2, (byte) (battleInfo.iconTypes[index] - 1));
            MathUtil.drawString(g, battleInfo.names[index], x + 45, y, GameState.rarityColor(battleInfo.nameColors[index]));

            // The value's width is its digit count times digitWidth, and the name's width is its
            // length times Metrics.charWidth. The placement below compares both against the 220
            // limit.
            numberWidth = Integer.toString(battleInfo.values[index]).length() * digitWidth;
            nameWidth = battleInfo.names[index].length() * Metrics.charWidth;

            // The value goes at x + 145 when it ends within 220. Otherwise it is right-aligned at
            // 220, unless that would overlap the name. In that case it follows the
            // name and may run past 220. With x 40 and a 42-pixel value, 40 + 145 + 42 = 227, so
            // it is right-aligned only while 40 + 45 + nameWidth + 42 stays within 220, that is
            // for nameWidth up to 93.
            if (x + 145 + numberWidth > 220) {
                if (x + 45 + nameWidth + numberWidth > 220) {
                    MathUtil.drawString(g, new StringBuffer().append(battleInfo.values[index]).toString(), x + 47 + nameWidth, y,
                            16777215);
                } else {
                    MathUtil.drawString(g, new StringBuffer().append(battleInfo.values[index]).toString(), 220, y, Graphics.RIGHT | Graphics.TOP, 16777215);
                }
            } else {
                MathUtil.drawString(g, new StringBuffer().append(battleInfo.values[index]).toString(), x + 145, y, 16777215);
            }
        }
    }

    /**
     * 绘制图标
     * @param g Graphics 对象，用于绘制
     * @param x 绘制 x 坐标
     * @param y 绘制 y 坐标
     */
    public final void paintHeader(Graphics g, int x, int y) {
        // Header icons sit 5 pixels down, at the same x, x + 30 and x + 145 offsets that paintItem
        // uses for the rank, icon and value columns.
        y = y + 5;
        IconPainter iconSheet;
        (iconSheet = Gfx.icons()).paintIcon(g, x, y, (tab == 0 && mode == 0 ? 28 : 16));
        iconSheet.paintIcon(g, x + 30, y, 0);

        // The value-column icon depends on mode: 46, 40 and 47 for modes 3, 4 and 5, 29 for mode
        // 0, 39 for mode 1, and 38 otherwise.
        if (mode == 3) {
            iconSheet.paintIcon(g, x + 145, y, 46);
        } else if (mode == 4) {
            iconSheet.paintIcon(g, x + 145, y, 40);
        } else if (mode == 5) {
            iconSheet.paintIcon(g, x + 145, y, 47);
        } else {
            int iconIndex;
            if (mode == 0) {
                iconIndex = 29;
            } else if (mode == 1) {
                iconIndex = 39;
            } else {
                iconIndex = 38;
            }

            iconSheet.paintIcon(g, x + 145, y, iconIndex);
        }
    }

    /**
     * Static accessors that let BattleSlotList read the page data and scroll offset for its page
     * numbers.
     */
    static TradeSession getBattleInfo(BattleScreen screen) {
        return screen.battleInfo;
    }

    static short getScrollOffset(BattleScreen screen) {
        return screen.scrollOffset;
    }
}
