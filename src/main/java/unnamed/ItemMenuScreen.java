/*
 * Shows a list of other players fetched from the server and lets the user open a per-row action
 * menu, its submenus and the action popups they lead to. onEnter sends the list request and enters
 * state 100, and update waits for PlayerData to report the reply, then builds the ItemList and
 * pushes it. After that, keys flow through the screen stack: state 101 is the bare list, 105 the
 * main menu and 0 a submenu whose kind is kept in subMenu. State 111 is a popup that receives keys
 * directly. Each action reads the chosen row through items[itemList.getSelectedIndex()].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 列表及操作菜单界面 (ItemMenuScreen)
 */
public final class ItemMenuScreen extends BaseScreen implements
    ItemSelectListener, ConfirmListener {
	/**
	 * The request is sent through this shared player data, and the reply comes back in its ready,
	 * count and entries fields; mode, viewMode and labels are also read from it.
	 */
	private PlayerData playerData = Game.getPlayerData();

	private short itemCount;
	/**
	 * Row data taken from the reply; its indices match the ItemList rows and the PlayerData
	 * labels.
	 */
	private ListRow[] items;

	/**
	 * 主菜单选项
	 */
	private String[] itemOptions = {
	    Colors.optionViewProfile, Colors.optionContact,
	    Colors.optionAddFriend, Colors.optionTrade, Colors.optionActions,
	    Colors.optionMore
	};

	/**
	 * 主菜单第 2 项的子菜单
	 */
	private String[] contactOptions = { Colors.optionSendMessage,
	    Colors.optionPet };

	/**
	 * 主菜单第 6 项的子菜单
	 */
	private String[] moreOptions = { Colors.optionBlacklist,
	    Colors.optionRemoveFriend,
	    Colors.optionGift, Colors.optionFollow };

	/**
	 * ITEM LIST
	 */
	private ItemList itemList;

	/**
	 * 当前打开的弹出窗口
	 */
	private Popup popup;

	private byte phase = 0;

	/**
	 * 当前子菜单的类型 (0, 5, 10)
	 */
	private int subMenu;

	/**
	 * 主菜单第 5 项的子菜单选项
	 */
	private String[] interactOptions = {
	    Colors.optionOwnerAction, Colors.optionCommonAction, Colors.optionOutsiderAction,
	    Colors.optionPartyAction
	};

	/**
	 * Two-entry action submenu, shown for a same-profession row when not in a party or when the
	 * row is already a party member.
	 */
	private String[] shortOptions = {
	    Colors.optionOwnerAction,
	    Colors.optionCommonAction
	};

	/**
	 * Single-entry action submenu, shown in mode 6 or for a different-profession row outside a
	 * party.
	 */
	private String[] viewOptions = { Colors.optionCommonAction };

	/**
	 * Shown for a different-profession row while in a party.
	 */
	private String[] sparInviteOptions = { Colors.optionCommonAction,
	    Colors.optionPartyAction };

	private Image banner;

	public ItemMenuScreen() {
		banner = Gfx.loadImage("relation");
	}

	public final void update() {
		// The list is built only after ready is set, and ready is cleared at once so the same
		// reply is not consumed twice.
		if (state == 100) {
			if (Game.getPlayerData().ready) {
				Game.getPlayerData().ready = false;
				ScreenManager.getInstance().pop();
				itemCount = Game.getPlayerData().count;
				items = Game.getPlayerData().entries;

				itemList = new ItemList();
				SoftKeyBar menu = new SoftKeyBar(Gfx.getIconSheet(), 9);

				itemList.setup(itemCount, true, true);
				itemList.setItemSelectListener(this);
				itemList.setSoftKeyBar(menu, null);
				itemList.setConfirmListener(this);
				ScreenManager.getInstance().pop();
				ScreenManager.getInstance().push(itemList);
				state = 101;
			}
		} else if (state == 111) {
			// The popup is not on the screen stack, so it is updated from here every frame while
			// open.
			popup.update();
		}
	}

	public final void onEnter() {
		Hud.getInstance().setBusy(true);

		// The stack is cleared so that the loading transition is the only screen until the list
		// arrives.
		ScreenManager.getInstance().clear();

		ScreenManager.getInstance().push(new Transition());

		// 请求列表数据
		// ready is cleared before sending so that an earlier reply is not taken for this one.
		playerData.ready = false;
		Packet packet;
		(packet = new Packet()).setCommand(PlayerData.LIST);
		packet.writeBytes(new byte[3]);
		packet.setFlag((byte) 0);
		playerData.send(packet);

		state = 100;
	}

	public final void onKey(int key) {
		// While a popup is open it takes every key and nothing reaches the stack. When it reports
		// action 0x01, the main menu is pushed back if the popup came from it (previousState 105),
		// and the state returns to where the popup was opened.
		if (state == 111) {
			KeyResult r;
			if ((r = popup.handleKey(key)).action == 0x01) {
				if (previousState == 105) {
					ScreenManager.getInstance().push(DialogManager.getInstance());
				} else if (previousState == 107) {
					ScreenManager.getInstance().push(DialogManager.getSubMenu());
				}
				state = previousState;
			}

			return;
		}

		// In every other state the key goes to the top screen on the stack (the list, main menu or
		// submenu), and the returned action decides the next state.
		KeyResult r = ScreenManager.getInstance().handleKey(key);
		if (state == 101) {
			if (r.action == 0x01) {
				ScreenManager.getInstance().clear();
				exit();
				// Leaving clears the stack before exit and drops the loaded banner image.
				banner = null;
			} else if (r.action == 0x00) {
				// Menus open centred horizontally at the height of the selected row.
				DialogManager.getInstance().open(this.itemOptions,
				    Layout.screenWidth >> 0x01, itemList.getSelectedY());
				ScreenManager.getInstance().push(DialogManager.getInstance());
				state = 105;
			}
		} else if (state == 105) {
			if (r.action == 0x01) {
				ScreenManager.getInstance().pop();
				state = 101;
			} else if (r.action == 0x00) {
				int opt;
				// Indices follow itemOptions: 0 start, 1 task/pet submenu (subMenu 0), 2 and 3
				// popups, 4 relation submenu (subMenu 10), 5 more submenu (subMenu 5).
				if ((opt = r.index) == 0x01) {
					ScreenManager.getInstance().pop();
					DialogManager.getSubMenu().open(this.contactOptions,
					    Layout.screenWidth >> 0x01, itemList.getSelectedY());
					ScreenManager.getInstance().push(DialogManager.getSubMenu());
					subMenu = 0;
					state = 0;
				} else if (opt == 0x00) {
					ScreenManager.getInstance().pop();
					openScreen(new ProfileScreen(
					    items[itemList.getSelectedIndex()].id, (byte)
					    0x00, Layout.screenWidth >> 0x01, itemList
					    .getSelectedY()));
				} else if (opt == 0x02) {
					ScreenManager.getInstance().pop();
					ListRow entry = items[itemList.getSelectedIndex()];
					popup = new SkillAction((byte) 2,
					    entry.id, entry.name);
					previousState = state;
					state = 111;
				} else if (opt == 0x03) {
					ScreenManager.getInstance().pop();
					ListRow entry = items[itemList.getSelectedIndex()];
					popup = new ItemAction((byte) 0,
					    entry.id, entry.name);
					previousState = state;
					state = 111;
				} else if (opt == 0x04) {
					// 子菜单内容取决于模式, 职业和队伍状态
					ScreenManager.getInstance().pop();
					ListRow entry = items[itemList.getSelectedIndex()];
					// Which list is shown here decides how subMenu 10 maps the chosen index below;
					// change both together.
					if (Game.getPlayerData().mode == 6) {
						DialogManager.getSubMenu().open(this.viewOptions,
								Layout.screenWidth >> 0x01, itemList.getSelectedY());
					} else {
						// A same-profession row gets owner and common actions, or all four actions
						// when in a party and the row is not a member. A different-profession row
						// gets the common action, plus the party action when in a party.
						if (GameContext.getInstance().getHero().getProfile().profession == entry.profession) {
							if (!Social.getInstance().inParty()) {
								DialogManager.getSubMenu().open(
								    shortOptions,
								    Layout.screenWidth >> 0x01,
								    itemList.getSelectedY());
							} else {
								if (Social.getInstance().findMember(entry.id) == null) {
									DialogManager.getSubMenu().open(this.interactOptions, Layout.screenWidth >> 0x01, itemList.getSelectedY());
								} else {
									DialogManager.getSubMenu().open(
								    	shortOptions,
								    	Layout.screenWidth >> 0x01,
								    	itemList.getSelectedY());
								}
							}
						} else {
							if (Social.getInstance().inParty()) {
								DialogManager.getSubMenu().open(
								    sparInviteOptions,
								    Layout.screenWidth >> 0x01,
								    itemList.getSelectedY());
							} else {
								DialogManager.getSubMenu().open(
								    this.viewOptions,
								    Layout.screenWidth >> 0x01,
								    itemList.getSelectedY());
							}
						}
					}

					ScreenManager.getInstance().push(DialogManager.getSubMenu());
					subMenu = 10;
					state = 0;
				} else if (opt == 0x05) {
					ScreenManager.getInstance().pop();
					DialogManager.getSubMenu().open(
					    this.moreOptions,
					    Layout.screenWidth >> 0x01, itemList.getSelectedY());
					ScreenManager.getInstance().push(DialogManager.getSubMenu());
					subMenu = 5;
					state = 0;
				}
			}
		} else if (state == 0) {
			// Cancelling a submenu returns to the main menu, and a negative index is ignored.
			if (r.action == 0x01) {
				ScreenManager.getInstance().pop();
				ScreenManager.getInstance().push(DialogManager.getInstance());
				state = 105;
			} else if (r.action == 0x00 && (r.index >= 0x00)) {
				int opt = r.index;
				// In the contact submenu, index 0 prepares the shared TaskAction with kind 1 and
				// origin 3, and index 1 opens a PetAction.
				if (subMenu == 0x00) {
					if (opt == 0x00) {
						ListRow entry = items[
						                        itemList.getSelectedIndex()];
						TaskAction.setTarget(entry.id, entry.name);
						TaskAction.setOrigin(0x03);
						TaskAction.setKind((byte) 0x01);
						TaskAction.get().prepare();
						popup = TaskAction.get();
						previousState = state;
						state = 111;
					} else if (opt == 0x01) {
						ListRow entry = items[
						                        itemList.getSelectedIndex()];
						popup = new PetAction(
						    entry.id, (byte) 0x03);
						previousState = state;
						state = 111;
					}
				} else if (subMenu == 0x05) {
					// In the more submenu, indices 0 and 1 open a SkillAction with kind 3 and 0,
					// index 2 opens an ItemAction with kind 1, and index 3 opens the TaskAction
					// with kind 3.
					if (opt == 0x00) {
						ListRow entry = items[
						                        itemList.getSelectedIndex()];
						popup = new SkillAction((byte) 0x03,
						    entry.id, entry.name);
						previousState = state;
						state = 111;
					} else if (opt == 0x01) {
						ListRow entry = items[
						                        itemList.getSelectedIndex()];
						popup = new SkillAction((byte) 0,
						    entry.id, entry.name);
						previousState = state;
						state = 111;
					} else if (opt == 0x02) {
						ListRow entry = items[
						                        itemList.getSelectedIndex()];
						popup = new ItemAction((byte) 0x01,
						    entry.id, entry.name);
						previousState = state;
						state = 111;
					} else if (opt == 0x03) {
						ListRow entry = items[
						                        itemList.getSelectedIndex()];
						TaskAction.setTarget(entry.id, entry.name);
						TaskAction.setOrigin(0x03);
						TaskAction.setKind((byte) 0x03);
						TaskAction.get().prepare();
						popup = TaskAction.get();
						previousState = state;
						state = 111;
					}
				} else if (subMenu == 0x0a) {
					// 将所选菜单项映射为操作编号
					int actionId = 0x00;
					// The ids follow the option labels, not their positions: owner 1, outsider 2,
					// common 3, party 4. For example, with interactOptions index 2 (outsider) maps
					// to 2, while with shortOptions index 1 (common) maps to 3. An index that
					// matches nothing leaves 0.
					ListRow entry = items[itemList.getSelectedIndex()];
					if (Game.getPlayerData().mode == 6) {
						if (opt == 0x00) {
							actionId = 0x03;
						}
					} else {
						if (GameContext.getInstance().getHero().getProfile().profession == entry.profession) {
							if (opt == 0x00) {
								actionId = 0x01;
							} else if (opt == 0x01) {
								actionId = 0x03;
							} else if (opt == 0x02) {
								actionId = 0x02;
							} else if (opt == 0x03) {
								actionId = 0x04;
							}
						} else {
							if (opt == 0x00) {
								actionId = 0x03;
							} else if (opt == 0x01) {
								actionId = 0x04;
							}
						}
					}

					popup = new SkillAction(entry.id, entry.name,
							(byte) actionId);
					previousState = state;
					state = 111;
				}
			}
		} else if (state == 103) {
			if (r.action == 0x01) {
				ScreenManager.getInstance().pop();
				state = 101;
			}
		}
	}

	public final void paint(final Graphics g) {
		// The stack paints the list and any menu, and soft keys are skipped while loading (100).
		// The popup is not on the stack, so it is drawn last, on top.
		ScreenManager.getInstance().paint(g);

		if (state != 100) {
			Draw.drawSoftKeys(g);
		}

		if (state == 111) {
			popup.paint(g);
			return;
		}
	}

	/**
	 * 打开主菜单
	 */
	public final void showMenu() {
		// Opens the main menu at the selected row, as confirm does in state 101, but leaves state
		// unchanged.
		DialogManager.getInstance().open(this.itemOptions,
		    Layout.screenWidth >> 0x01, itemList.getSelectedY());
		ScreenManager.getInstance().push(DialogManager.getInstance());
	}

	public final void paintItem(Graphics g, int index, int x, int y) {
		ListRow item = items[index];
		int iconWidth = 0x00;

		// 职业图标
		if (Game.getPlayerData().viewMode != 0x00) {
			Gfx.drawProfessionIcon(g, x, y + (Metrics.lineHeight
			    - 15
			    ) / 0x02, (byte) (item.profession - 1));
			MathUtil.resetClip(g);
			iconWidth = 16;
		}

		StringBuffer name;
		(name = new StringBuffer()).append(item.name);
		// Marked rows get a "(*)" suffix, and highlighted rows are drawn in red rather than in the
		// colour for their quality.
		if (item.marked == 0x01) {
			name.append("(*)");
		}

		if (item.highlighted == 0x01) {
			g.setColor(0xff0000);
			// 0x14 is Graphics.TOP | Graphics.LEFT (16 + 4).
			g.drawString(name.toString(), x + iconWidth, y, 0x14);
		} else {
			MathUtil.drawString(g, name.toString(), x + iconWidth, y,
			    GameState.rarityColor(item.quality));
		}

		if (Game.getPlayerData().viewMode == 0x00) {
			Gfx.drawProfession(g, item.profession, x + 0x5f, y + (Metrics.lineHeight - 14) / 2,
			    0x14);
		} else {
			MathUtil.drawString(g, Game.getPlayerData().labels[index], x + 0x4b, y, 0xffffff);
		}

		// The level and type icon columns at x + 130 and x + 165 line up with paintHeader; the
		// type icon frame is 4 + type.
		Draw.drawNumber(g, 0, item.level, x + 130,
		    y + (Metrics.lineHeight - 9) / 2);
		Gfx.getIconSprite().drawFrame(g, x + 165,
		    y + (Metrics.lineHeight - 11) / 2,
		    0x04 
		    + item.type
		    );
	}

	public final void paintHeader(Graphics g, int x, int y) {
		// Header icons use the same column offsets as paintItem and switch the second column by
		// viewMode in the same way the rows do.
		IconPainter icons = Gfx.icons();
		icons.paintIcon(g, x, y, 0x00);

		if (Game.getPlayerData().viewMode == 0x00) {
			icons.paintIcon(g, x + 0x5f, y, 0x17);
		} else {
			icons.paintIcon(g, x + 75, y, 3 + 8);
		}

		icons.paintIcon(g, x + 130, y, 2);
		icons.paintIcon(g, x + 165, y, 3);
		MathUtil.resetClip(g);
	}
}
