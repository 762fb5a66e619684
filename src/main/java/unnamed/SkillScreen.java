package unnamed;

import com.sggame.MainMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Character screen with stats (mode 0), equipment grid (mode 1), skills (mode 2) and a property
 * chooser (mode 3). It serves the player's own character or a fetched remote one.
 */
public final class SkillScreen extends BaseScreen implements ItemFilter,
		CommandListener {

	/**
	 * Soft keys for the own view. The remote view uses altKeyCodes, which holds the same codes in
	 * another order.
	 */
	private static byte[] keyCodes = { 18, 21, 19 };

	public static boolean screenActive = false;

	private String playerName;

	private byte level;

	private IconSprite headerLabel;

	private SkillPanel skillPanel;

	private byte attrOne;

	private byte attrTwo;

	private PopupMenu popup;

	private InventoryItem selectedItem;

	private boolean pendingMessage;

	private boolean showingInfo;

	private boolean awaitingChoice;

	private boolean overlayVisible;

	private GameConfig skills;

	private String[] mainMenu = { Colors.equipOption, Colors.removeOption };

	private String[] townMenu = { Colors.equipExtraOption,
			Colors.removeOption };

	private String[] skillMenu = { Colors.learnOption };

	private byte mode;

	private Image[] skillIcons;

	private boolean viewingOwn = true;

	private byte[] altKeyCodes = { 21, 18, 19 };

	private Dialog dialog = Game.getDialog();

	private Character remotePlayer;

	private byte[] learnedIds;

	private PlayerStats remoteStats;

	private NumberLabel valueLabelB;

	private IconSprite valueLabelA;

	private MessageBox messageBox;

	private ActionFlags actions = Game.getActions();

	private GameSession session = GameContext.getInstance().getSession();

	/**
	 * Grid slot under the cursor in mode 1, 0..11.
	 */
	private byte selectedIndex;

	private String[] hintText = { Colors.renameOption };

	private final String[] propLabels = { Colors.firstProperty,
			Colors.secondProperty, Colors.thirdProperty };

	/**
	 * Highlighted row in mode 3, 0..2.
	 */
	private byte choiceIndex;

	/**
	 * Mode 0 cursor: 0 and 1 are the extra slots, 2 and 3 the two thresholds, and 4..9 the stat
	 * rows.
	 */
	private byte tab = 0;

	/**
	 * Row of the 4..9 list restored when returning from tabs 0..3. It starts at the first row.
	 */
	private byte lastTab = 4;

	private String[] tabNames = { Colors.firstStatHelp,
			Colors.secondStatHelp, Colors.thirdStatHelp,
			Colors.fourthStatHelp, Colors.fifthStatHelp,
			Colors.sixthStatHelp, Colors.hpThresholdHelp,
			Colors.mpThresholdHelp };

	/**
	 * Skill slot under the cursor in mode 2, 0..5.
	 */
	private byte slotIndex;

	private TextField nameField;

	/**
	 * Reports whether a message box is waiting for a key.
	 */
	public final boolean isBusy() {
		return this.pendingMessage;
	}

	/**
	 * Linear scan of learnedIds, which onEnter or the remote load sets. Calling this
	 * before then throws.
	 */
	private boolean hasLearned(final byte n) {
		for (byte i = 0; i < this.learnedIds.length; ++i) {
			if (this.learnedIds[i] == n) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Opens the screen for another character. It sends a type-4 request for targetId, and update()
	 * waits in state 106 for the answer. screenActive is not touched here.
	 */
	public SkillScreen(final int targetId, final byte targetType,
			final byte option, final boolean flag) {
		this.mode = 1;
		this.viewingOwn = false;
		this.dialog.done = false;
		this.dialog.request(targetId, targetType, (byte) 4);
		Draw.setKeyCodes(this.altKeyCodes);
		super.state = 106;
	}

	/**
	 * Opens the player's own screen in the given mode (0–3). Mode 3 is the three-property chooser
	 * only.
	 */
	public SkillScreen(final byte mode) {
		// Set here and cleared in exit.
		SkillScreen.screenActive = true;
		this.mode = mode;
	}

	@Override
	public final void exit() {
		SkillScreen.screenActive = false;
		super.exit();
	}

	@Override
	public final void update() {
		if (this.mode == 3) {
			return;
		}
		// The own-view panel is created lazily once the session has one, and is only ticked
		// afterwards. Remote views get their panel at the end of loading in update().
		if (this.skillPanel == null) {
			final GameSession current;
			if (this.viewingOwn
					&& (current = GameContext.getInstance().getSession())
							.hasSkillPanel()) {
				this.skillPanel = new SkillPanel(current.getNumberLabel(),
						current.getIconSprite());
			}
		} else {
			this.skillPanel.tick();
		}
		// State 106 means a request is in flight. Each completion flag below is polled, cleared,
		// and turns the state back to 101 unless noted. Error codes outside the listed cases show
		// an empty message.
		if (super.state == 106) {
			if (this.actions.equipDone) {
				final byte g = this.actions.equipResult;
				if (g == 0) {
					final Character character = GameContext.getInstance()
							.getSession().getCharacter();
					final byte slot = this.actions.equipSlot;
					// On success the local equipment is updated at once. skills is then re-read so
					// later lookups see the new item.
					character.getEquipment().equip(slot, (byte) 1,
							this.selectedItem);
					this.skills = character.getEquipment();
				} else {
					final StringBuffer sb = new StringBuffer();
					switch (g) {
					case 1: {
						sb.append(Colors.requestFailed);
						break;
					}
					case 2: {
						sb.append(Colors.equipErrorTwo);
						break;
					}
					case 3: {
						sb.append(Colors.equipErrorThree);
						break;
					}
					case 4: {
						sb.append(Colors.equipErrorFour);
						break;
					}
					case 5: {
						sb.append(Colors.equipErrorFive);
						break;
					}
					case 6: {
						sb.append(Colors.equipErrorSix);
						break;
					}
					case 7: {
						sb.append(Colors.equipErrorSeven);
						break;
					}
					case 8: {
						sb.append(Colors.equipErrorEight);
						break;
					}
					case 9: {
						sb.append(Colors.equipErrorNine);
						break;
					}
					case 10: {
						sb.append(Colors.equipErrorTen);
						break;
					}
					case 11: {
						sb.append(Colors.equipErrorEleven);
						break;
					}
					default:
						break;
					}
					// Releases the reservation made when the item was picked from the list.
					Dispatcher.getInstance().release(this.selectedItem);
					MessageBox.getInstance().show(sb.toString());
					this.pendingMessage = true;
				}
				super.state = 101;
				this.actions.equipDone = false;
			}
			if (this.actions.extraEquipDone) {
				final byte l = this.actions.extraEquipResult;
				if (l != 0) {
					final StringBuffer sb2 = new StringBuffer();
					switch (l) {
					case 1: {
						sb2.append(Colors.extraEquipErrorOne);
						break;
					}
					case 2: {
						sb2.append(Colors.extraEquipErrorTwo);
						break;
					}
					case 3: {
						sb2.append(Colors.extraEquipErrorThree);
						break;
					}
					case 4: {
						sb2.append(Colors.extraEquipErrorFour);
						break;
					}
					case 5: {
						sb2.append(Colors.extraEquipErrorFive);
						break;
					}
					case 6: {
						sb2.append(Colors.extraEquipErrorSix);
						break;
					}
					default:
						break;
					}
					Dispatcher.getInstance().release(this.selectedItem);
					MessageBox.getInstance().show(sb2.toString());
					this.pendingMessage = true;
				} else {
					this.session.getCharacter().getExtraSlots().set((short) (this.tab == 0 ? 0 : 1), this.selectedItem);
				}
				super.state = 101;
				this.actions.extraEquipDone = false;
			}
			if (this.actions.unequipDone) {
				final byte j = this.actions.unequipResult;
				if (j == 0) {
					// The server put the item back in the bag; so does the local bag.
					Dispatcher.getInstance().release(this.getSkillAt(this.selectedIndex));
					// Clears locally the type that getSkillType sent in packet 36. selectedIndex
					// must not change while the request is in flight, or a different type is
					// cleared.
					switch (this.selectedIndex) {
					case 0: {
						this.skills.unequip((byte) 5);
						break;
					}
					case 1: {
						this.skills.unequip((byte) 11);
						break;
					}
					case 2: {
						this.skills.unequip((byte) 4);
						break;
					}
					case 3: {
						this.skills.unequip((byte) 6);
						break;
					}
					case 4: {
						if (this.skills.getItem((byte) 1) == null) {
							this.skills.unequip((byte) 2);
							break;
						}
						this.skills.unequip((byte) 1);
						break;
					}
					case 5: {
						this.skills.unequip((byte) 8);
						break;
					}
					case 6: {
						this.skills.unequip((byte) 7);
						break;
					}
					case 7: {
						this.skills.unequip((byte) 12);
						break;
					}
					case 8: {
						this.skills.unequip((byte) 9);
						break;
					}
					case 9: {
						this.skills.unequip((byte) 10);
						break;
					}
					case 10: {
						this.skills.unequip((byte) 3);
						break;
					}
					default:
						break;
					}
				} else {
					final StringBuffer sb3 = new StringBuffer();
					switch (j) {
					case 1: {
						sb3.append(Colors.requestFailed);
						break;
					}
					case 2: {
						sb3.append(Colors.unequipErrorTwo);
						break;
					}
					case 3: {
						sb3.append(Colors.unequipErrorThree);
						break;
					}
					default:
						break;
					}
					MessageBox.getInstance().show(sb3.toString());
					this.pendingMessage = true;
				}
				super.state = 101;
				this.actions.unequipDone = false;
			}
			if (this.actions.extraUnequipDone) {
				final byte n = this.actions.extraUnequipResult;
				// The extra slot removed is the one under the tab cursor, 0 or 1.
				if (n == 0) {
					final Character character = GameContext.getInstance()
							.getSession().getCharacter();
					Dispatcher.getInstance().release(character.getExtraSlots().get((short) (this.tab == 0 ? 0 : 1)));
					if (this.tab == 0) {
						character.getExtraSlots().remove((short) 0);
					} else if (this.tab == 1) {
						character.getExtraSlots().remove((short) 1);
					}
				} else {
					final StringBuffer sb4 = new StringBuffer();
					switch (n) {
					case 1: {
						sb4.append(Colors.requestFailed);
						break;
					}
					case 2: {
						sb4.append(Colors.extraUnequipErrorTwo);
						break;
					}
					case 3: {
						sb4.append(Colors.unequipErrorThree);
						break;
					}
					default:
						break;
					}
					MessageBox.getInstance().show(sb4.toString());
					this.pendingMessage = true;
				}
				super.state = 101;
				this.actions.extraUnequipDone = false;
			}
			if (this.actions.upgradeDone) {
				if (this.actions.upgradeResult == 0) {
					// Success applies the result locally: one skill point is used, upgradeCost is
					// spent, and the new level is set. The info box and learn menu are then
					// reopened.
					this.session.getCharacter().skillPoints--;
					this.session.getWallet().spend(this.actions.upgradeCost);
					this.session.getCharacter().setSkillLevel(this.slotIndex,
							this.actions.upgradeLevel);
					this.showItemInfo(this.session.getCharacter().getSkill(
							this.slotIndex));
					this.showMenu();
					super.state = 101;
				} else if (this.actions.upgradeResult > 0) {
					if (this.messageBox == null) {
						this.messageBox = new MessageBox();
					}
					// The error text goes into the private messageBox; state 103 routes keys to it
					// until it closes.
					this.messageBox.show(this.actions.upgradeError);
					super.state = 103;
				}
				this.actions.upgradeDone = false;
			}
			// Only the answer to the type-4 request made by the remote constructor is taken. done
			// is reset first so the answer is handled once.
			if (this.dialog.done && this.dialog.requestType == 4) {
				this.dialog.done = false;
				if (this.dialog.resultCode == 0) {
					this.skills = this.dialog.character.getEquipment();
					this.remotePlayer = this.dialog.character;
					this.remoteStats = this.dialog.stats;
					this.learnedIds = this.remotePlayer.getLearnedIds();
					// Grades below 10 use sprite ids 19 and 18, and higher grades use 3 and 2. The
					// first label shows the grade plus the first suffix label; the second shows
					// the rating alone.
					if (this.dialog.character.grade < 10) {
						this.valueLabelA = new IconSprite(true, (byte) 19,
								new StringBuffer(String
										.valueOf(this.dialog.character.grade))
										.append(Suffixes.values[0]).toString());
					} else {
						this.valueLabelA = new IconSprite(true, (byte) 3,
								new StringBuffer(String
										.valueOf(this.dialog.character.grade))
										.append(Suffixes.values[0]).toString());
					}
					if (this.dialog.character.grade < 10) {
						this.valueLabelB = new NumberLabel(true, (byte) 18,
								new StringBuffer(String
										.valueOf(this.dialog.character.rating))
										.toString());
					} else {
						this.valueLabelB = new NumberLabel(true, (byte) 2,
								new StringBuffer(String
										.valueOf(this.dialog.character.rating))
										.toString());
					}
				} else {
					// On failure the soft keys and tab go back to GridScreen's selection and the
					// error is shown.
					Draw.setKeyCodes(GridScreen.MENU_CODES);
					Draw.selectTab(GridScreen.getInstance().getSelectedSlot());
					MessageBox.getInstance().show(this.dialog.errorText);
					this.pendingMessage = true;
					super.state = 102;
				}
			}
			// On success the name is stored both here and on the session character. Either way the
			// screen returns to state 99.
			if (this.actions.renameDone) {
				this.actions.renameDone = false;
				if (this.actions.renameResult == 0) {
					this.playerName = this.actions.newName;
					this.session.getCharacter().name = this.playerName;
				} else {
					this.openScreen(new Message(this.actions.renameError));
				}
				super.state = 99;
			}
			// This runs every tick in state 106 until both labels report loaded. onEnter
			// then sets state 102, which ends this block, so the panel is built only once.
			if (!this.viewingOwn && this.valueLabelB != null
					&& this.valueLabelA != null) {
				this.valueLabelB.load();
				this.valueLabelA.load();
				if (this.valueLabelA.isLoaded() && this.valueLabelB.isLoaded()) {
					this.onEnter();
					this.skillPanel = new SkillPanel(this.valueLabelB,
							this.valueLabelA);
				}
			}
		}
	}

	/**
	 * Mode 3 only needs the current property index. The other modes snapshot name, level,
	 * equipment and thresholds from the own character or the fetched one. They then build the
	 * header, load six skill icons and enter state 102.
	 */
	public final void onEnter() {
		if (this.mode == 3) {
			ScreenManager2.getInstance().setPaused(true);
			this.choiceIndex = this.session.getCharacter().getPropertyIndex();
			super.state = 101;
			return;
		}
		// Another player's screen is opened before its data arrives; update() calls this again
		// once the reply and both labels are in.
		if (!this.viewingOwn && this.remotePlayer == null) {
			return;
		}
		ScreenManager2.getInstance().setPaused(true);
		final StringBuffer sb = new StringBuffer();
		if (this.viewingOwn) {
			sb.append(Layout.statsTabIcon).append(Colors.statsTab);
			sb.append(Layout.equipTabIcon).append(Colors.equipTab);
			sb.append(Layout.skillTabIcon).append(Colors.skillTab);
			Draw.setTitles(sb.toString());
			SkillSession.loadOwn();
			// refresh() runs before the reads below, so they see current values.
			final Character character = this.session.getCharacter();
			character.refresh();
			this.learnedIds = character.getLearnedIds();
			this.skills = character.getEquipment();
			this.attrOne = Attributes.getInstance().getHpThreshold();
			this.attrTwo = Attributes.getInstance().getMpThreshold();
			this.playerName = character.name;
			this.level = character.level;
		}
		if (!this.viewingOwn) {
			sb.append(Layout.statsTabIcon).append(Colors.statsTab);
			Draw.setTitles(sb.toString());
			final Character character = this.remotePlayer;
			// The remote stats are applied to the fetched character before its level and equipment
			// are read.
			character.applyStats(this.remoteStats);
			this.skills = character.getEquipment();
			this.attrOne = Attributes.getInstance().getHpThreshold();
			this.attrTwo = Attributes.getInstance().getMpThreshold();
			this.playerName = character.name;
			this.level = character.level;
		}
		this.headerLabel = new IconSprite(true, (byte) 20, new StringBuffer(
				String.valueOf(this.level)).append(Suffixes.values[0])
				.toString());
		this.headerLabel.load();
		this.headerLabel.isLoaded();
		if (this.viewingOwn) {
			final SkillSummary summary;
			if ((summary = (SkillPanel) GameContext.getInstance()
					.getSession().getSkillSummary()) != null) {
				this.skillPanel = new SkillPanel(summary.label,
						summary.getSprite());
			}
			Draw.setKeyCodes(SkillScreen.keyCodes);
		}
		Gfx.setTheme(0, 3, 1, 0);
		super.state = 102;
		// Six icons, one per skill slot. getSkillList() must hold at least six entries, or this
		// throws.
		this.skillIcons = new Image[6];
		for (int i = 0; i < this.skillIcons.length; ++i) {
			if (this.viewingOwn) {
				final short icon = ItemTable.getInstance().getIconId(
						this.session.getCharacter().getSkillList()[i].id);
				this.skillIcons[i] = Gfx.loadImage("skill/large", icon);
			} else {
				final short icon = ItemTable.getInstance().getIconId(
						this.remotePlayer.getSkillList()[i].id);
				this.skillIcons[i] = Gfx.loadImage("skill/large", icon);
			}
		}
		if (this.viewingOwn) {
			Draw.selectTab(this.mode);
		} else {
			Draw.selectTab(0);
		}
		if (this.mode == 0) {
			this.buildStatsText(false);
		}
	}

	/**
	 * True when the slot under the cursor has no item. It checks the grid slot in mode 1 and extra
	 * slot 0 or 1 for tabs 0 and 1 in mode 0, and is true in every other case.
	 */
	private boolean isSlotEmpty() {
		final Character character;
		if (this.viewingOwn) {
			character = GameContext.getInstance().getSession().getCharacter();
		} else {
			character = this.remotePlayer;
		}
		InventoryItem item = null;
		if (this.mode == 1) {
			item = this.getSkillAt(this.selectedIndex);
		} else if (this.mode == 0) {
			switch (this.tab) {
			case 0: {
				item = character.getExtraSlots().get((short) 0);
				break;
			}
			case 1: {
				item = character.getExtraSlots().get((short) 1);
				break;
			}
			default:
				break;
			}
		}
		return item == null;
	}

	/**
	 * Each mode has its own menu. Mode 1 shows equip/remove at the default position, and mode 0
	 * shows the extra-slot menu beside tab 0 or 1. Mode 2 shows a learn entry, enabled only if the
	 * skill is upgradable and skill points remain.
	 */
	private void showMenu() {
		if (this.mode == 1) {
			DialogManager.getInstance().open(this.mainMenu, -1, -1);
		} else if (this.mode == 0) {
			int n = 82;
			if (this.tab == 1) {
				n = 118;
			}
			DialogManager.getInstance().open(this.townMenu, 164, n);
		} else if (this.mode == 2) {
			// Placed three characters right of x 218, and raised one row (10 + lineHeight) per
			// entry above y 258.
			final int n2 = 218 + 3 * Metrics.charWidth;
			final int n3 = 258 - this.skillMenu.length
					* (10 + Metrics.lineHeight);
			final boolean enabled = this.session.getCharacter().getSkill(
					this.slotIndex).upgradable == 1
					&& this.session.getCharacter().skillPoints > 0;
			DialogManager.getInstance().open(this.skillMenu,
					new boolean[] { enabled }, n2, n3, false);
		}
		this.overlayVisible = true;
	}

	/**
	 * Lists the items that pass accepts and moves to state 107, where the list takes the keys.
	 */
	private void openPopup() {
		this.popup = new PopupMenu(Dispatcher.getInstance().createList(this));
		this.popup.layout();
		this.popup.setVisible(true);
		super.state = 107;
	}

	private void paintStats(final Graphics graphics) {
		int[] array;
		if (this.viewingOwn) {
			array = this.session.getCharacter().getAttributes();
			this.paintHeader(graphics, array);
		} else {
			array = this.dialog.character.getAttributes();
			this.paintRemoteHeader(graphics, array);
		}
		MathUtil.fillRect(graphics, 113, 68, 130, 71, 2305320);
		MathUtil.drawRect(graphics, 113, 68, 130, 71, 7829367);
		Gfx.getPortraitFrame().drawFrame(graphics, 178, 127, 1, 3);
		if (this.skillPanel != null) {
			this.skillPanel.draw(graphics, 178, 127);
		}
		Gfx.drawBox(graphics, this.skills.lookId, this.skills.lookColor, 240,
				116);
		MathUtil.fillRect(graphics, 113, 149, 130, 123, 1645849);
		MathUtil.drawRect(graphics, 113, 149, 130, 123, 7829367);
		Gfx.drawIcon(graphics, 12, 126, 155);
		Draw.drawPair(graphics, 0, array[8], array[9], 169, 157);
		Gfx.drawIcon(graphics, 8, 126, 173);
		Draw.drawNumber(graphics, 0, array[11], 169, 175);
		Gfx.drawIcon(graphics, 13, 126, 191);
		Draw.drawNumber(graphics, 0, array[12], 169, 193);
		Gfx.drawIcon(graphics, 9, 126, 208);
		Gfx.drawMark(graphics, 0, Draw.drawNumber(graphics, 0, array[13],
				169, 210), 210);
		Gfx.drawIcon(graphics, 5, 126, 234);
		Draw.drawSmallNumber(graphics, 0, array[14], 178, 236);
		Gfx.drawIcon(graphics, 3, 182, 234);
		Draw.drawSmallNumber(graphics, 0, array[16], 230, 236);
		Gfx.drawIcon(graphics, 2, 126, 251);
		Draw.drawSmallNumber(graphics, 0, array[15], 178, 253);
		Gfx.drawIcon(graphics, 4, 182, 251);
		Draw.drawSmallNumber(graphics, 0, array[17], 230, 253);
	}

	private void paintSkillGrid(final Graphics graphics) {
		MathUtil.fillRect(graphics, 8, 23, 346, 289, 5128278);
		Draw.drawPanel(graphics, 9, 50, 345, 235);
		// Two columns at x 50 and 278, six rows 35 apart from y 60; the slot index is column * 6 +
		// row. The top and bottom rows use frames 5 and 7, the rest 6.
		for (int i = 0; i < 2; ++i) {
			final int n = 50 + i * 228;
			for (int j = 0; j < 6; ++j) {
				final int n2 = 60 + j * 35;
				int frame;
				if (j == 0) {
					frame = 0;
				} else if (j == 5) {
					frame = 2;
				} else {
					frame = 1;
				}
				Gfx.getSlotFrames().drawFrame(graphics, n, n2, frame + 5);
				Gfx.getSlotFrames().drawFrame(graphics, n + 4, n2 + 5, 8);
				final int labelIndex = i * 6 + j;
				if (labelIndex != -1) {
					Gfx.getSlotLabels().drawFrame(graphics, n + 17,
							n2 + 18, labelIndex, 3);
				}
				// Slots 0, 2–6 and 10 are always open. Slots 1, 7, 8 and 9 open only once ids 11,
				// 12, 9 and 10 are learned, and slot 11 is always locked. The mode 1 key handling
				// skips exactly the locked slots, so both rules change together.
				final int n8 = i * 6 + j;
				final InventoryItem skillAt = this.getSkillAt(n8);
				if (skillAt != null) {
					skillAt.draw(graphics, n + 17, n2 + 18, true);
				}
				// Slots that are not available yet are covered with a lock frame.
				if (n8 != 0 && n8 != 2 && n8 != 4 && n8 != 10 && n8 != 3
						&& n8 != 5 && n8 != 6
						&& (n8 != 1 || !this.hasLearned((byte) 11))
						&& (n8 != 7 || !this.hasLearned((byte) 12))
						&& (n8 != 8 || !this.hasLearned((byte) 9))
						&& (n8 != 9 || !this.hasLearned((byte) 10))) {
					Gfx.getSlotFrames().drawFrame(graphics, n + 4, n2 + 5, 13);
				} else if (this.selectedIndex == n8 && super.state == 101) {
					InventoryItem.drawBackground(graphics, n + 4, n2 + 5);
				}
			}
		}
	}

	/**
	 * Same slot-to-type table as getSkillAt, giving -1 for slot 11 or an out-of-range index. For
	 * slot 4 the type follows whichever of types 1 and 2 is filled, with 1 preferred, so the type
	 * sent matches the item getSkillAt shows.
	 */
	private byte getSkillType() {
		byte b = -1;
		switch (this.selectedIndex) {
		case 0: {
			b = 5;
			break;
		}
		case 1: {
			b = 11;
			break;
		}
		case 2: {
			b = 4;
			break;
		}
		case 3: {
			b = 6;
			break;
		}
		case 4: {
			if (this.skills.getItem((byte) 1) == null) {
				b = 2;
				break;
			}
			b = 1;
			break;
		}
		case 5: {
			b = 8;
			break;
		}
		case 6: {
			b = 7;
			break;
		}
		case 7: {
			b = 12;
			break;
		}
		case 8: {
			b = 9;
			break;
		}
		case 9: {
			b = 10;
			break;
		}
		case 10: {
			b = 3;
			break;
		}
		default:
			break;
		}
		return b;
	}

	/**
	 * Maps a grid slot (column * 6 + row, 0..11) to an equipment type: 0→5, 1→11, 2→4, 3→6, 4→1 or
	 * else 2, 5→8, 6→7, 7→12, 8→9, 9→10, 10→3. Slot 11 and any index outside 0..10 give null.
	 * getSkillType and the unequip switch in update() repeat this table, so all three must change
	 * together.
	 */
	private InventoryItem getSkillAt(final int n) {
		InventoryItem b = null;
		switch (n) {
		case 0: {
			b = this.skills.getItem((byte) 5);
			break;
		}
		case 1: {
			b = this.skills.getItem((byte) 11);
			break;
		}
		case 2: {
			b = this.skills.getItem((byte) 4);
			break;
		}
		case 3: {
			b = this.skills.getItem((byte) 6);
			break;
		}
		case 4: {
			if ((b = this.skills.getItem((byte) 1)) == null) {
				b = this.skills.getItem((byte) 2);
			}
			break;
		}
		case 5: {
			b = this.skills.getItem((byte) 8);
			break;
		}
		case 6: {
			b = this.skills.getItem((byte) 7);
			break;
		}
		case 7: {
			b = this.skills.getItem((byte) 12);
			break;
		}
		case 8: {
			b = this.skills.getItem((byte) 9);
			break;
		}
		case 9: {
			b = this.skills.getItem((byte) 10);
			break;
		}
		case 10: {
			b = this.skills.getItem((byte) 3);
			break;
		}
		default:
			break;
		}
		return b;
	}

	/**
	 * Filter for the item list. Mode 0 accepts only category 10, and mode 1 asks the character
	 * whether the item fits the selected slot. Other modes accept nothing.
	 */
	@Override
	public final boolean accepts(final InventoryItem inventoryItem) {
		if (this.mode == 0) {
			return inventoryItem.info.getCategory() == 10;
		}
		if (this.mode == 1) {
			return GameContext.getInstance().getSession().getCharacter()
					.canEquipAt(this.selectedIndex, inventoryItem);
		}
		return false;
	}

	public final byte getState() {
		return super.state;
	}

	@Override
	public final void onKey(final int n) {
		switch (this.mode) {
		case 0:
		case 1:
		case 2: {
			// While a message is pending or state 103 is showing, keys go to the message handling
			// further down instead.
			if (!this.pendingMessage && super.state != 103) {
				// An open menu takes the key. In mode 1, item 0 opens the item list and item 1
				// sends an unequip request. In mode 0, item 0 opens the list and any other item
				// removes the extra slot.
				if (this.overlayVisible) {
					final KeyResult result = DialogManager.getInstance()
							.handleKey(n);
					if (this.mode == 1) {
						switch (this.selectedIndex) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10: {
							if (result.action == 0) {
								if (result.index == 0) {
									this.openPopup();
									this.overlayVisible = false;
									this.showingInfo = false;
								} else if (result.index == 1) {
									this.actions.unequipDone = false;
									final byte skillType = this.getSkillType();
									// Packet 36: take the item off the selected slot.
									final Packet packet = new Packet();
									packet.setCommand(36);
									packet.writeBytes(new byte[1]);
									packet.writeByte(skillType);
									this.actions.send(packet);
									super.state = 106;
								}
								this.overlayVisible = false;
								this.showingInfo = false;
								return;
							}
							if (result.action == 1) {
								this.overlayVisible = false;
							}
							return;
						}
						default:
							break;
						}
						return;
					}
					if (this.mode == 0) {
						if (result.action == 0) {
							if (result.index == 0) {
								this.openPopup();
								this.overlayVisible = false;
								return;
							}
							this.actions.extraUnequipDone = false;
							int n2 = 0;
							if (this.tab == 1) {
								n2 = 1;
							}
							// Packet 40: take the item off the selected extra slot.
							final Packet packet = new Packet();
							packet.setCommand(40);
							packet.writeBytes(new byte[2]);
							packet.writeShort((short) n2);
							this.actions.send(packet);
							this.overlayVisible = false;
							super.state = 106;
							return;
						}
						if (result.action == 1) {
							this.overlayVisible = false;
						}
					}
					return;
				}
				// State 102 is the tab bar. Keys 0 and 2 switch mode, and 12 shows the stats in a
				// box in mode 0. Keys 5, 21 or 1 enter the content: state 99 in the own mode 0, 101
				// otherwise; another player's mode 0 stays on the tab bar.
				if (super.state == 102) {
					if (n == 22) {
						if (this.viewingOwn) {
							this.exit();
						}
					} else if (n != 5 && n != 21 && n != 1) {
						if (n == 2) {
							if (this.mode == 0) {
								if (this.viewingOwn) {
									if (GameContext.getInstance().getSession() != null) {
										this.mode = 1;
										Draw.selectTab(1);
									}
								} else if (!this.viewingOwn) {
									this.mode = 2;
									Draw.selectTab(2);
								}
							} else if (this.mode == 1) {
								if (this.viewingOwn) {
									if (GameContext.getInstance().getSession() != null) {
										this.mode = 2;
										Draw.selectTab(2);
									}
								} else if (!this.viewingOwn) {
									this.mode = 0;
									Draw.selectTab(1);
									if (this.mode == 0) {
										this.buildStatsText(false);
									}
								}
							}
						} else if (n == 0) {
							if (this.mode == 2) {
								if (this.viewingOwn) {
									this.mode = 1;
									Draw.selectTab(1);
								} else if (!this.viewingOwn) {
									this.mode = 0;
									Draw.selectTab(1);
								}
							} else if (this.mode == 1) {
								if (this.viewingOwn) {
									this.mode = 0;
									Draw.selectTab(0);
									if (this.mode == 0) {
										this.buildStatsText(false);
									}
								}
							} else if (this.mode == 0) {
								if (this.viewingOwn) {
									Draw.selectTab(0);
								} else if (!this.viewingOwn) {
									this.mode = 1;
									Draw.selectTab(0);
								}
							}
						} else if (n == 12 && this.mode == 0) {
							this.buildStatsText(true);
						}
					} else {
						if (this.mode == 0 && this.viewingOwn) {
							super.state = 99;
							return;
						}
						super.state = 101;
						if (!this.viewingOwn && this.mode == 0) {
							super.state = 102;
						}
					}
					return;
				}
				if (super.state == 101) {
					switch (this.mode) {
					case 0: {
						// While the chooser is open it takes every key. Action 0 applies the
						// chosen value, action 1 closes with no change, and anything else keeps it
						// open.
						if (this.awaitingChoice) {
							final KeyResult result = ColorDialog.getInstance()
									.handleKey(n);
							if (result.action != 1) {
								if (result.action != 0) {
									return;
								}
								if (this.tab == 2) {
									Attributes.getInstance().setHpThreshold(
											(byte) result.index);
									this.attrOne = Attributes.getInstance()
											.getHpThreshold();
								} else if (this.tab == 3) {
									Attributes.getInstance().setMpThreshold(
											(byte) result.index);
									this.attrTwo = Attributes.getInstance()
											.getMpThreshold();
								}
							}
							this.awaitingChoice = false;
							return;
						}
						switch (n) {
						case 0:
							// On tabs 2 and 3, key 0 lowers the threshold by 10, floored at 0 (15
							// → 5, 10 → 0). On tabs 0 and 1 it jumps back to the remembered row of
							// the 4..9 list.
							if (this.tab < 4) {
								if (this.tab == 2) {
									final byte y = Attributes.getInstance()
											.getHpThreshold();
									if (y > 10) {
										Attributes.getInstance().setHpThreshold(
												(byte) (y - 10));
									} else {
										Attributes.getInstance().setHpThreshold(
												(byte) 0);
									}
									this.attrOne = Attributes.getInstance()
											.getHpThreshold();
									return;
								}
								if (this.tab == 3) {
									final byte z = Attributes.getInstance()
											.getMpThreshold();
									if (z > 10) {
										Attributes.getInstance().setMpThreshold(
												(byte) (z - 10));
									} else {
										Attributes.getInstance().setMpThreshold(
												(byte) 0);
									}
									this.attrTwo = Attributes.getInstance()
											.getMpThreshold();
									return;
								}
								this.tab = this.lastTab;
								return;
							}
							break;
						case 1:
							// Key 1 moves down. Tabs 4..9 step by one, and 9 wraps to tab 0 while
							// remembering 9. Tabs 0..2 step by one, and tab 3 stays.
							if (this.tab >= 4) {
								if (this.tab == 9) {
									this.lastTab = this.tab;
									this.tab = 0;
									return;
								}
								++this.tab;
								return;
							}
							if (this.tab != 3) {
								++this.tab;
								return;
							}
							break;
						// From tabs 4..9, key 2 jumps to tab 0 and remembers the row in lastTab.
						case 2:
							if (this.tab >= 4) {
								this.lastTab = this.tab;
								this.tab = 0;
								return;
							}
							// Key 2 raises the threshold by 10, capped at 100: 85 → 95, 89 → 99,
							// 90 → 100.
							if (this.tab == 2) {
								final byte y2 = Attributes.getInstance()
										.getHpThreshold();
								if (y2 < 90) {
									Attributes.getInstance().setHpThreshold(
											(byte) (y2 + 10));
								} else {
									Attributes.getInstance().setHpThreshold(
											(byte) 100);
								}
								this.attrOne = Attributes.getInstance()
										.getHpThreshold();
								return;
							}
							if (this.tab == 3) {
								final byte z2 = Attributes.getInstance()
										.getMpThreshold();
								if (z2 < 90) {
									Attributes.getInstance().setMpThreshold(
											(byte) (z2 + 10));
								} else {
									Attributes.getInstance().setMpThreshold(
											(byte) 100);
								}
								this.attrTwo = Attributes.getInstance()
										.getMpThreshold();
								return;
							}
							break;
						// Key 3 moves up. Leaving the top saves the thresholds and enters state
						// 99; from tab 4 it also records 4 as subState.
						case 3:
							if (this.tab >= 4) {
								if (this.tab == 4) {
									Attributes.getInstance().save();
									super.subState = this.tab;
									super.state = 99;
									return;
								}
								--this.tab;
								return;
							}
							if (this.tab == 0) {
								Attributes.getInstance().save();
								super.state = 99;
								return;
							}
							--this.tab;
							return;
						case 5:
						case 21:
							// tabNames holds six row help texts followed by the two threshold help
							// texts. Tabs 4..9 use entries 0..5, and tabs 2 and 3 use entries 6
							// and 7.
							if (this.tab >= 4) {
								MessageBox.getInstance().show(
										this.tabNames[this.tab - 4]);
								this.pendingMessage = true;
								return;
							}
							if (this.tab != 2 && this.tab != 3) {
								if (this.tab != 0 && this.tab != 1) {
									break;
								}
								// An empty extra slot goes straight to the item list. A filled one
								// offers the equip/remove menu first.
								if (this.isSlotEmpty()) {
									this.openPopup();
									return;
								}
								this.showMenu();
								break;
							}
							if (n == 5) {
								MessageBox.getInstance().show(
										this.tabNames[this.tab + 4]);
								this.pendingMessage = true;
								return;
							}
							if (n == 21) {
								byte b = 0;
								switch (this.tab) {
								case 2:
									b = Attributes.getInstance()
											.getHpThreshold();
									break;
								case 3:
									b = Attributes.getInstance()
											.getMpThreshold();
									break;
								default:
									break;
								}
								// The chooser starts on the current threshold. Its result becomes
								// the new threshold in the awaitingChoice branch above.
								ColorDialog.getInstance().open(b, 99, (byte) 1);
								this.awaitingChoice = true;
								return;
							}
							break;
						case 12:
							this.buildStatsText(true);
							return;
						// Leaving the panel always saves the thresholds. From rows 4..9 the row is
						// remembered first.
						case 22:
							if (this.tab >= 4) {
								this.lastTab = this.tab;
								Attributes.getInstance().save();
								super.state = 102;
								return;
							}
							Attributes.getInstance().save();
							super.state = 102;
							return;
						default:
							break;
						}
						return;
					}
					case 1: {
						if (this.showingInfo) {
							final KeyResult result = MessageBox.getPrompt()
									.handleKey(n);
							if (result.action == 0) {
								if (this.viewingOwn) {
									this.showMenu();
									return;
								}
								this.showingInfo = false;
								return;
							}
							if (result.action == 1) {
								this.showingInfo = false;
							}
							return;
						}
						// Key 0 moves from the right column to the left one (index − 6). It always
						// takes 6→0 and 8..10→2..4, and takes 7→1 only when id 11 is learned. From
						// the left column and from 11 nothing happens.
						if (n == 0) {
							if (this.selectedIndex != 6
									&& (7 >= this.selectedIndex || this.selectedIndex >= 11)) {
								if (this.selectedIndex == 7
										&& this.hasLearned((byte) 11)) {
									this.selectedIndex -= 6;
								}
								return;
							}
							this.selectedIndex -= 6;
							return;
						}
						// Key 2 moves to the right column (+6). It always takes 0→6 and 4→10. It
						// takes 1→7, 2→8 and 3→9 only when ids 12, 9 and 10 are learned. Slot 5
						// never moves, since 11 is locked.
						if (n == 2) {
							if (this.selectedIndex != 0
									&& this.selectedIndex != 4) {
								if (this.selectedIndex == 1) {
									if (this.hasLearned((byte) 12)) {
										this.selectedIndex += 6;
									}
									return;
								}
								if (this.selectedIndex == 2) {
									if (this.hasLearned((byte) 9)) {
										this.selectedIndex += 6;
									}
									return;
								}
								if (this.selectedIndex == 3
										&& this.hasLearned((byte) 10)) {
									this.selectedIndex += 6;
								}
								return;
							}
							this.selectedIndex += 6;
							return;
						}
						// Key 3 walks backwards through slots 10..0 and skips locked ones. For
						// example, from 10 with none of ids 10, 9 and 12 learned, it jumps −4 to
						// 6. Stepping back from 0 or 6 returns to the tab bar (state 102).
						if (n == 3) {
							if (this.selectedIndex != 0
									&& this.selectedIndex != 6) {
								if (this.selectedIndex != 1
										&& (2 >= this.selectedIndex || this.selectedIndex >= 6)
										&& this.selectedIndex != 7) {
									if (this.selectedIndex == 2) {
										if (this.hasLearned((byte) 11)) {
											--this.selectedIndex;
										} else {
											this.selectedIndex -= 2;
										}
									} else if (this.selectedIndex == 8) {
										if (this.hasLearned((byte) 12)) {
											--this.selectedIndex;
										} else {
											this.selectedIndex -= 2;
										}
									} else if (this.selectedIndex == 9) {
										if (this.hasLearned((byte) 9)) {
											--this.selectedIndex;
										} else if (this.hasLearned((byte) 12)) {
											this.selectedIndex -= 2;
										} else {
											this.selectedIndex -= 3;
										}
									} else if (this.selectedIndex == 10) {
										if (this.hasLearned((byte) 10)) {
											--this.selectedIndex;
										} else if (this.hasLearned((byte) 9)) {
											this.selectedIndex -= 2;
										} else if (this.hasLearned((byte) 12)) {
											this.selectedIndex -= 3;
										} else {
											this.selectedIndex -= 4;
										}
									}
									return;
								}
								--this.selectedIndex;
								return;
							}
							super.state = 102;
							return;
						}
						// Key 1 walks forward through 0..10 and skips locked slots, crossing from
						// 5 to 6. From 6 with nothing learned it jumps +4 to 10. Slot 10 is the
						// end, so slot 11 is never reached.
						if (n == 1) {
							if ((this.selectedIndex > 0 && this.selectedIndex < 6)
									|| this.selectedIndex == 9) {
								++this.selectedIndex;
							} else if (this.selectedIndex == 0) {
								if (this.hasLearned((byte) 11)) {
									++this.selectedIndex;
								} else {
									this.selectedIndex += 2;
								}
							} else if (this.selectedIndex == 6) {
								if (this.hasLearned((byte) 12)) {
									++this.selectedIndex;
								} else if (this.hasLearned((byte) 9)) {
									this.selectedIndex += 2;
								} else if (this.hasLearned((byte) 10)) {
									this.selectedIndex += 3;
								} else {
									this.selectedIndex += 4;
								}
							} else if (this.selectedIndex == 7) {
								if (this.hasLearned((byte) 9)) {
									++this.selectedIndex;
								} else if (this.hasLearned((byte) 10)) {
									this.selectedIndex += 2;
								} else {
									this.selectedIndex += 3;
								}
							} else if (this.selectedIndex == 8) {
								if (this.hasLearned((byte) 10)) {
									++this.selectedIndex;
								} else {
									this.selectedIndex += 2;
								}
							}
							return;
						}
						if (n != 21 && n != 5) {
							if (n == 22) {
								super.state = 102;
							}
							return;
						}
						if (this.viewingOwn) {
							if (this.isSlotEmpty()) {
								if (this.selectedIndex != 11) {
									if (this.selectedIndex != 10
											|| GameContext.getInstance()
													.getSession()
													.getCharacter()
													.canEquipExtra()) {
										this.openPopup();
										return;
									}
									MessageBox.getInstance().show(
											Colors.cannotEquipHere);
									this.pendingMessage = true;
								}
								return;
							}
							MessageBox.getPrompt().show(
									this.getSkillAt(this.selectedIndex).info
											.buildTooltip(this.skills.getOwner(),
													this.getSkillType(), false)
											.toString());
							this.showingInfo = true;
							return;
						}
						if (!this.isSlotEmpty()) {
							if (this.messageBox == null) {
								this.messageBox = new MessageBox();
							}
							this.messageBox.show(this
									.getSkillAt(this.selectedIndex).info
									.buildTooltip(this.skills.getOwner(),
											this.getSkillType(), false)
									.toString());
							super.state = 103;
						}
						return;
					}
					case 2: {
						if (n != 21 && n != 5) {
							if (n == 22) {
								super.state = 102;
								return;
							}
							if (n != 1 && n != 2) {
								if (n == 3 || n == 0) {
									// The skill cursor runs 0..5. Moving back past 0 returns to
									// the tab bar, and moving forward stops at 5.
									--this.slotIndex;
									if (this.slotIndex == -1) {
										this.slotIndex = 0;
										super.state = 102;
									}
								}
							} else {
								++this.slotIndex;
								if (this.slotIndex > 5) {
									this.slotIndex = 5;
								}
							}
							return;
						}
						if (this.viewingOwn) {
							final GameSession current = GameContext
									.getInstance().getSession();
							final CharacterSkill skill = current.getCharacter()
									.getSkill(this.slotIndex);
							this.showItemInfo(skill);
							this.showMenu();
							// Kind 7 skills get the info box but not the learn menu.
							if (skill.kind == 7) {
								this.overlayVisible = false;
							}
						} else {
							this.showItemInfo(this.remotePlayer
									.getSkill(this.slotIndex));
						}
						this.pendingMessage = true;
						return;
					}
					default:
						break;
					}
					return;
				}
				if (super.state == 107) {
					final KeyResult result = this.popup.handleKey(n);
					if (result.action == 0) {
						final InventoryItem item = this.popup.getSelected();
						final byte slot = this.popup.getSelected().info.getSlot();
						if (this.mode == 1) {
							this.selectedItem = item;
							// If the server rejects the equip request, update() releases the item
							// reserved here.
							Dispatcher.getInstance().reserve(
									this.selectedItem.info.getId());
							byte type = item.info.getSlot();
							// Slots 8 and 9 send types 9 and 10 in place of the item's own equip
							// type, matching getSkillType for those slots.
							if (this.selectedIndex == 8) {
								type = 9;
							} else if (this.selectedIndex == 9) {
								type = 10;
							}
							final short id = item.info.getId();
							this.actions.equipDone = false;
							// Packet 34: equip the chosen item.
							final Packet packet = new Packet();
							packet.setCommand(34);
							packet.setFlag((byte) 0);
							packet.writeBytes(new byte[3]);
							packet.writeShort(id);
							packet.writeByte(type);
							this.actions.send(packet);
						} else if (this.mode == 0) {
							final short id = item.info.getId();
							this.selectedItem = item;
							Dispatcher.getInstance().reserve(id);
							short position = 0;
							if (this.mode == 0) {
								// Position 0 is used for tab 0 and position 1 for tab 1. It is
								// sent together with the item's own slot byte.
								position = (short) (this.tab == 0 ? 0 : 1);
							}
							this.actions.extraEquipDone = false;
							// Packet 38: equip the chosen item into an extra slot.
							final Packet packet = new Packet();
							packet.setCommand(38);
							packet.writeBytes(new byte[5]);
							packet.writeShort(id);
							packet.writeShort(position);
							packet.writeByte(slot);
							this.actions.send(packet);
						}
						super.state = 106;
						return;
					}
					if (result.action == 1) {
						super.state = 101;
					}
					return;
				}
				// State 99 is the header line of mode 0. Key 3 returns to the tabs, key 1 enters
				// the stat list at tab 0, and 5 or 21 open the rename hint (state 98).
				if (super.state == 99) {
					if (n == 3) {
						super.state = 102;
						return;
					}
					if (n == 1) {
						if (this.mode == 0) {
							super.state = 101;
							this.tab = 0;
						}
						return;
					}
					if (n == 5 || n == 21) {
						DialogManager.getInstance().open(this.hintText, 80, 40);
						super.state = 98;
						return;
					}
					if (n == 22) {
						super.state = 102;
					}
					return;
				}
				if (super.state == 98) {
					final KeyResult result = DialogManager.getInstance()
							.handleKey(n);
					if (result == null) {
						return;
					}
					if (result.action == 0) {
						final StringBuffer sb = new StringBuffer();
						sb.append(Colors.renamePrompt).append("/m")
								.append(Colors.renamePromptTail)
								.append(MarkupText.sepTag()).append(".");
						MessageBox.getPrompt().show(sb.toString());
						super.state = 97;
						return;
					}
					if (result.action != 1) {
						return;
					}
				} else {
					// State 97 closes on any key and returns to 99. Only a confirming action opens
					// the name form.
					if (super.state != 97) {
						return;
					}
					final KeyResult result = MessageBox.getPrompt()
							.handleKey(n);
					if (result != null && result.action == 0) {
						final FormHolder formHolder = FormHolder.getInstance();
						formHolder.deleteAll();
						// The field accepts at most 20 characters; commandAction then applies the
						// stricter 3..8 byte rule.
						this.nameField = new TextField(Colors.nameFieldLabel,
								"", 20, 0);
						formHolder.append(this.nameField);
						formHolder.append("(");
						formHolder.append(Colors.nameLengthRule);
						formHolder.append(")");
						formHolder.append("--------------------------");
						formHolder.append(Colors.renameNote);
						formHolder.setCommandListener(this);
						MainMidlet.setCurrent(FormHolder.getInstance());
					}
				}
				super.state = 99;
				return;
			}
			// Keys while a message is showing. In mode 2, state 103 belongs to the private
			// messageBox and state 101 to the skill info box.
			if (this.mode == 2) {
				if (super.state == 103) {
					if (this.messageBox.handleKey(n).action == 1) {
						super.state = 101;
					}
				} else if (super.state == 101) {
					// Both the info box and, on '1', the learn menu receive this key.
					final KeyResult result = MessageBox.getInstance()
							.handleKey(n);
					// Key '1' confirms learning the highlighted skill.
					if (EventQueue.getKeyCode() == 49 && this.viewingOwn) {
						if (DialogManager.getInstance().handleKey(n).action == 0) {
							this.actions.upgradeDone = false;
							final short skillId = this.session.getCharacter()
									.getSkill(this.slotIndex).id;
							// Packet 80 carries only the skill id. The result comes back as
							// upgradeDone while in state 106.
							final Packet packet = new Packet();
							packet.setCommand(80);
							packet.writeShort(skillId);
							this.actions.send(packet);
							super.state = 106;
						}
					} else if (result.action == 1) {
						this.pendingMessage = false;
						this.overlayVisible = false;
					}
				}
			} else if (this.mode == 0) {
				if (super.state == 103) {
					if (this.messageBox.handleKey(n).action == 1) {
						super.state = 102;
					}
				} else if (MessageBox.getInstance().handleKey(n).action == 1) {
					this.pendingMessage = false;
				}
			} else if (this.mode == 1) {
				if (super.state == 103) {
					if (this.messageBox.handleKey(n).action == 1) {
						super.state = 101;
					}
				} else if (MessageBox.getInstance().handleKey(n).action == 1) {
					this.pendingMessage = false;
				}
			} else if (MessageBox.getInstance().handleKey(n).action == 1) {
				this.pendingMessage = false;
			}
			return;
		}
		case 3: {
			if (super.state == 101) {
				if (n != 21 && n != 5) {
					// Keys '1'..'3' pick a property directly.
					if (EventQueue.getKeyCode() != 49
							&& EventQueue.getKeyCode() != 50
							&& EventQueue.getKeyCode() != 51) {
						if (n == 22) {
							this.exit();
							return;
						}
						if (n == 3) {
							if (this.choiceIndex > 0) {
								--this.choiceIndex;
							}
							return;
						}
						if (n == 1 && this.choiceIndex < 2) {
							++this.choiceIndex;
						}
						return;
					}
					// The digit maps to an index: '1' (49) gives 0 and '3' gives 2. The choice is
					// stored locally, sent and announced, and clear() drops the queued key so the
					// digit is not read again.
					this.session.getCharacter().setPropertyIndex(
							(byte) (EventQueue.getKeyCode() - 49));
					this.actions.sendChoice((byte) (EventQueue.getKeyCode() - 49));
					// substring(2) drops the first two characters of the label before formatting.
					final String s2 = MathUtil.format(
							Colors.propertyChosenFormat,
							this.propLabels[EventQueue.getKeyCode() - 49]
									.substring(2), 0);
					Notifier.getInstance().post(s2);
					EventQueue.clear();
					Tutorial.getInstance().advance();
					return;
				}
				this.session.getCharacter().setPropertyIndex(this.choiceIndex);
				this.actions.sendChoice(this.choiceIndex);
				final String s = MathUtil.format(Colors.propertyChosenFormat,
						this.propLabels[this.choiceIndex].substring(2), 0);
				Notifier.getInstance().post(s);
				EventQueue.clear();
				Tutorial.getInstance().advance();
				return;
			}
			break;
		}
		default:
			break;
		}
	}

	private void paintHeader(final Graphics graphics, final int[] array) {
		if (super.state == 99 || super.state == 98 || super.state == 97) {
			Frames.drawBox(graphics, 28, 26, 70, 23, 12630188, 2305320);
		}
		MathUtil.drawString(graphics, this.playerName, 64,
				36 - Metrics.font.getBaselinePosition() / 2, 17, 65535);
		if (this.headerLabel.getImage() != null) {
			graphics.drawImage(this.headerLabel.getImage(), 117, 24, 20);
		}
		Gfx.drawIcon(graphics, 18,
				Draw.drawNumber(graphics, 0, array[22], 170, 26) + 1, 24);
		Draw.drawPairColored(graphics, 0, array[0], array[1], 170, 40,
				16777215);
		Gfx.drawIcon(graphics, 11, 123, 38);
	}

	private void paintRemoteHeader(final Graphics graphics, final int[] array) {
		MathUtil.drawString(graphics, this.playerName, 9,
				36 - Metrics.lineHeight / 2, 20, 65535);
		MathUtil.drawString(graphics, new StringBuffer("(")
				.append(this.remotePlayer.factionName).append(")").toString(),
				10 + Metrics.font.stringWidth(this.playerName),
				36 - Metrics.lineHeight / 2, 20,
				GameState.colorOf(this.remotePlayer.faction));
		if (this.headerLabel.getImage() != null) {
			graphics.drawImage(this.headerLabel.getImage(), 154, 32, 20);
		}
		Gfx.drawIcon(graphics, 18,
				Draw.drawNumber(graphics, 0, array[22], 203, 34) + 1, 32);
	}

	@Override
	public final void paint(final Graphics graphics) {
		// The frame is skipped in mode 3, and for a remote mode-1 view while its message is
		// pending or its data is loading.
		if (this.mode != 3
				&& (this.mode != 1 || this.viewingOwn || !this.pendingMessage)
				&& (this.mode != 1 || this.viewingOwn || super.state != 106)) {
			Draw.drawTabs(graphics, super.state == 102);
		}
		switch (this.mode) {
		case 0: {
			if (this.viewingOwn || super.state == 101 || super.state == 102
					|| super.state == 103) {
				this.paintStatsPanel(graphics);
			}
			if (super.state == 101) {
				if (this.tab != 2 && this.tab != 3) {
					if (this.tab != 0 && this.tab != 1) {
						// Arrow row for tabs 4..9 is y = 64 + 23 * (tab − 4), so tab 8 gives 156.
						// Tabs 8 and 9 move the right arrow 26 pixels further out for the wider
						// boxes.
						int n4 = 64;
						int n5 = 77;
						switch (this.tab) {
						case 5:
							n4 += 23;
							break;
						case 6:
							n4 += 46;
							break;
						case 7:
							n4 += 69;
							break;
						case 8:
							n5 += 26;
							n4 += 92;
							break;
						case 9:
							n5 += 26;
							n4 += 115;
							break;
						default:
							break;
						}
						Gfx.drawArrow(graphics, 2, 15 - Gfx.arrowOffset, n4);
						Gfx.drawArrow(graphics, 3, n5 + Gfx.arrowOffset, n4);
						// The offset moves by arrowStep each frame, and the step reverses every
						// arrowPeriod frames. These are shared statics, so every arrow on screen
						// bobs together.
						if (++Gfx.arrowTick == Gfx.arrowPeriod) {
							Gfx.arrowStep = (byte) -Gfx.arrowStep;
							Gfx.arrowTick = 0;
						}
						Gfx.arrowOffset += Gfx.arrowStep;
					} else {
						final Character player;
						if (this.viewingOwn) {
							player = GameContext.getInstance().getSession()
									.getCharacter();
						} else {
							player = this.remotePlayer;
						}
						// Tab 0 highlights the extra slot at y 128, with its label at 154. Tab 1
						// uses 164 and 190.
						int n8 = 128;
						int n7 = 312;
						int n9 = 144;
						InventoryItem c = null;
						switch (this.tab) {
						case 0:
							n9 += 10;
							c = player.getExtraSlots().get((short) 0);
							break;
						case 1:
							n8 += 36;
							n9 += 46;
							c = player.getExtraSlots().get((short) 1);
							break;
						default:
							break;
						}
						InventoryItem.drawBackground(graphics, 312, n8);
						if (c != null) {
							final String string = c.info.getName();
							int width = Metrics.stringWidth(string, Metrics.font);
							width += 10;
							// The name box is right-aligned to x 312 and is 10 pixels wider than
							// the text.
							final int left = 312 - width;
							Gfx.fillTranslucent(graphics, left, n9, width,
									Metrics.lineHeight + 4, 0, 204);
							graphics.setClip(0, 0, Layout.screenWidth,
									Layout.screenHeight);
							graphics.setColor(InventoryItem.palette[c.info
									.getQuality()]);
							graphics.drawString(string, left + 5, n9 + 2, 20);
						} else {
							final String string2 = Colors.emptySlot;
							int width = Metrics.stringWidth(string2,
									Metrics.font);
							width += 10;
							if (this.selectedIndex == 2
									|| this.selectedIndex == 3) {
								n7 = 312 - width;
							}
							Gfx.fillTranslucent(graphics, n7 - 60, n9, width,
									Metrics.lineHeight + 4, 0, 204);
							graphics.setClip(0, 0, Layout.screenWidth,
									Layout.screenHeight);
							graphics.setColor(16777215);
							graphics.drawString(string2, n7 - 55, n9 + 2, 20);
						}
					}
				} else {
					int n4 = 146;
					if (this.tab == 3) {
						n4 = 168;
					}
					Gfx.drawArrow(graphics, 2, 138 - Gfx.arrowOffset, n4);
					Gfx.drawArrow(graphics, 3, 234 + Gfx.arrowOffset, n4);
					if (++Gfx.arrowTick == Gfx.arrowPeriod) {
						Gfx.arrowStep = (byte) -Gfx.arrowStep;
						Gfx.arrowTick = 0;
					}
					Gfx.arrowOffset += Gfx.arrowStep;
				}
			} else if (super.state == 107) {
				this.popup.paint(graphics);
			}
			if (this.awaitingChoice) {
				ColorDialog.getInstance().paint(graphics);
			}
			if (super.state == 97) {
				MessageBox.getPrompt().paint(graphics);
			}
			break;
		}
		case 1: {
			if (!this.viewingOwn) {
				if (!this.viewingOwn) {
					if (this.pendingMessage) {
						MessageBox.getInstance().paint(graphics);
						return;
					}
					if (super.state == 101 || super.state == 102
							|| super.state == 103) {
						this.paintSkillGrid(graphics);
						this.paintStats(graphics);
					}
				}
			} else {
				this.paintSkillGrid(graphics);
				this.paintStats(graphics);
			}
			if (super.state != 106) {
				Draw.drawSoftKeys(graphics);
			}
			if (super.state == 101) {
				// Tooltip anchor for a grid slot: columns are 180 apart from x 13 and rows 35
				// apart from y 60. Slot 7 (column 1, row 1) anchors at (210, 131).
				final int n10 = 13 + 180 * (this.selectedIndex / 6);
				final int n11 = 60 + this.selectedIndex % 6 * 35;
				final InventoryItem inventoryItem;
				// The single & evaluates getSkillAt even for slot 11, which never holds an item.
				// That slot and empty slots show their slot name instead.
				if ((inventoryItem = this.getSkillAt(this.selectedIndex)) != null
						& this.selectedIndex != 11) {
					new Tooltip(inventoryItem.info.getName(), n10 + 17,
							n11 + 36, inventoryItem.info.getRarityColor(), 204)
							.paint(graphics);
				} else {
					new Tooltip(Descriptions.slotNames[this.selectedIndex],
							n10 + 17, n11 + 36, 16777215, 204).paint(graphics);
				}
			} else if (super.state == 107) {
				this.popup.paint(graphics);
			}
			if (this.showingInfo) {
				MessageBox.getPrompt().paint(graphics);
			}
			break;
		}
		case 2: {
			this.paintSlots(graphics);
			break;
		}
		case 3: {
			if (super.state == 101) {
				// The box is sized for three rows of eight characters, centred, with a title row
				// of lineHeight + 7 above it.
				final int height = 3 * Metrics.lineHeight + 20;
				final int width = 8 * Metrics.charWidth + 40;
				final int left = (Layout.screenWidth - width) / 2;
				final int top = (Layout.screenHeight - height) / 2;
				Gfx.fillTranslucent(graphics, 0, 0, Layout.screenWidth,
						Layout.screenHeight, 0, 191);
				Gfx.fillTranslucent(graphics, left, top - Metrics.lineHeight - 7,
						width, height + Metrics.lineHeight + 7, 0, 204);
				final int titleTop = top - (Metrics.lineHeight + 7);
				Draw.drawAnchoredText(graphics, Colors.propertyTitle, 0,
						Layout.screenWidth / 2, titleTop + 5, 16776960, 0, 17);
				int rowTop = titleTop + (Metrics.lineHeight + 7);
				for (int i = 0; i < 3; ++i) {
					if (i == this.choiceIndex) {
						graphics.setColor(5323308);
						graphics.fillRect(left + 5, rowTop + 5, width - 10,
								Metrics.lineHeight);
						graphics.setColor(16630627);
					} else {
						graphics.setColor(16777215);
					}
					// The current property is marked with a trailing '*'.
					graphics.drawString(
							i == this.session.getCharacter().getPropertyIndex() ? new StringBuffer(
									String.valueOf(this.propLabels[i]))
									.append('*').toString()
									: this.propLabels[i], left + 5,
							rowTop + 5, 20);
					rowTop += Metrics.lineHeight;
				}
			}
			break;
		}
		default:
			break;
		}
		if (this.mode != 3) {
			if (this.pendingMessage) {
				MessageBox.getInstance().paint(graphics);
			}
			if (this.overlayVisible) {
				DialogManager.getInstance().paint(graphics);
			}
			if (super.state == 106) {
				Draw.drawLoading(graphics);
			}
			if (this.mode == 0) {
				Draw.drawSoftKeys(graphics);
			}
			if (this.messageBox != null
					&& (this.mode == 2 || this.mode == 1 || this.mode == 0)
					&& super.state == 103) {
				this.messageBox.paint(graphics);
			}
		}
	}

	/**
	 * Builds twelve bonus lines, one per PlayerStats getter, each ending in "/m". With b true, the
	 * text plus statsFooter goes into the private messageBox (state 103). Otherwise it fills the
	 * TextPanel area at (18, 205), sized 148×77.
	 */
	private void buildStatsText(final boolean b) {
		final StringBuffer sb = new StringBuffer();
		PlayerStats playerStats;
		if (this.viewingOwn) {
			playerStats = GameContext.getInstance().getSession().getSkill();
		} else {
			playerStats = this.dialog.stats;
		}
		final StringBuffer sb2 = new StringBuffer();
		for (int i = 0; i < 12; ++i) {
			switch (i) {
			case 0: {
				sb2.append(Colors.firstBonusLabel)
						.append(playerStats.getFirstBonus()).append("%");
				break;
			}
			case 1: {
				sb2.append(Colors.secondBonusLabel)
						.append(playerStats.getSecondBonus()).append("%");
				break;
			}
			case 2: {
				sb2.append(Colors.thirdBonusLabel)
						.append(playerStats.getThirdBonus()).append("%");
				break;
			}
			case 3: {
				sb2.append(Colors.fourthBonusLabel)
						.append(playerStats.getFourthBonus()).append("%");
				break;
			}
			case 4: {
				sb2.append(Colors.fifthBonusLabel)
						.append(playerStats.getFifthBonus()).append("%");
				break;
			}
			case 5: {
				sb2.append(Colors.sixthBonusLabel)
						.append(playerStats.getSixthBonus()).append("%");
				break;
			}
			case 6: {
				sb2.append(Colors.seventhBonusLabel)
						.append(playerStats.getSeventhBonus()).append("%");
				break;
			}
			case 7: {
				sb2.append(Colors.eighthBonusLabel)
						.append(playerStats.getEighthBonus()).append("%");
				break;
			}
			case 8: {
				sb2.append(Colors.ninthBonusLabel)
						.append(playerStats.getNinthBonus()).append("%");
				break;
			}
			case 9: {
				sb2.append(Colors.tenthBonusLabel)
						.append(playerStats.getTenthBonus()).append("%");
				break;
			}
			case 10: {
				sb2.append(Colors.eleventhBonusLabel)
						.append(playerStats.getEleventhBonus()).append("%");
				break;
			}
			case 11: {
				sb2.append(Colors.twelfthBonusLabel)
						.append(playerStats.getTwelfthBonus()).append("%");
				break;
			}
			default:
				break;
			}
			// Lines are coloured in four groups: 0–1, 2–4, 5–6 and 7–11.
			if (i < 2) {
				sb.append(MarkupText.coloredRgb(65280, sb2.toString()));
			} else if (i < 5) {
				sb.append(MarkupText.coloredRgb(16776960, sb2.toString()));
			} else if (i < 7) {
				sb.append(MarkupText.coloredRgb(16711935, sb2.toString()));
			} else if (i < 12) {
				sb.append(MarkupText.coloredRgb(16736512, sb2.toString()));
			}
			sb.append("/m");
			// sb2 is reused, so it must be emptied before the next line.
			sb2.delete(0, sb2.length());
		}
		if (b) {
			sb.append(Colors.statsFooter);
			if (this.messageBox == null) {
				this.messageBox = new MessageBox();
			}
			this.messageBox.show(sb.toString());
			super.state = 103;
			return;
		}
		TextPanel.getInstance().setText(sb.toString(), 18, 205, 148, 77);
	}

	/**
	 * Draws a marker 4 pixels wide and 9 tall at (n2, n3). n picks the colour of the first two
	 * columns: 0 for the HP bar, anything else for MP.
	 */
	private static void drawIndicator(final Graphics graphics, final int n,
			int n2, final int n3) {
		graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
		final int n4 = (n == 0) ? 3997696 : 67138;
		for (int i = 0; i < 4; ++i) {
			if (i < 2) {
				graphics.setColor(n4);
			} else if (i == 2) {
				graphics.setColor(11163140);
			} else {
				graphics.setColor(16762368);
			}
			graphics.drawLine(n2, n3, n2, n3);
			graphics.drawLine(n2 + 1, n3 + 1, n2 + 1, n3 + 7);
			graphics.drawLine(n2, n3 + 8, n2, n3 + 8);
			++n2;
		}
	}

	private void paintStatsPanel(final Graphics graphics) {
		MathUtil.fillRect(graphics, 8, 23, 346, 289, 5128278);
		MathUtil.drawRect(graphics, 9, 201, 342, 0, 7829367);
		MathUtil.fillRect(graphics, 10, 202, 340, 82, 1645849);
		Draw.drawPanel(graphics, 9, 50, 345, 239);
		int[] array;
		if (this.viewingOwn) {
			array = this.session.getCharacter().getAttributes();
			this.paintHeader(graphics, array);
		} else {
			array = this.dialog.character.getAttributes();
			this.paintRemoteHeader(graphics, array);
		}
		// Six boxes, 23 pixels apart from y 60. The last two are 80 wide instead of 54. Tabs 4..9
		// in mode 0 address these rows, and render() places its arrows on the same spacing.
		for (int i = 0, n = 60; i < 6; ++i, n += 23) {
			Frames.drawBox(graphics, 21, n, (i != 4 && i != 5) ? 54 : 80, 18,
					12630188, 2305320);
			if (i == 0) {
				Gfx.drawIcon(graphics, 1, 27, n + 4);
				Draw.drawSmallNumber(graphics, 0, array[2], 71, n + 5);
			} else if (i == 1) {
				Gfx.drawIcon(graphics, 0, 27, n + 4);
				Draw.drawSmallNumber(graphics, 0, array[3], 71, n + 5);
			} else if (i == 2) {
				Gfx.drawIcon(graphics, 6, 27, n + 4);
				Draw.drawSmallNumber(graphics, 0, array[4], 71, n + 5);
			} else if (i == 3) {
				Gfx.drawIcon(graphics, 7, 27, n + 4);
				Draw.drawSmallNumber(graphics, 0, array[5], 71, n + 5);
			} else if (i == 4) {
				Gfx.drawIcon(graphics, 20, 27, n + 4);
				Draw.drawNumberInWidth(graphics, 0, array[6], 125, 97, n + 5);
			} else if (i == 5) {
				Gfx.drawIcon(graphics, 21, 27, n + 4);
				Draw.drawNumberInWidth(graphics, 0, array[7], 80, 97, n + 5);
			}
		}
		Gfx.drawIcon(graphics, 12, 145, 60);
		// array[10] is passed as drawPair's first argument, lowered by one when non-zero.
		if (array[10] == 0) {
			Draw.drawPair(graphics, array[10], array[8], array[9], 189, 62);
		} else {
			Draw.drawPair(graphics, array[10] - 1, array[8], array[9], 189, 62);
		}
		Gfx.drawIcon(graphics, 8, 145, 78);
		Draw.drawNumber(graphics, 0, array[11], 189, 80);
		Gfx.drawIcon(graphics, 13, 145, 96);
		Draw.drawNumber(graphics, 0, array[12], 189, 98);
		Gfx.drawIcon(graphics, 9, 145, 114);
		Gfx.drawMark(graphics, 0, Draw.drawNumber(graphics, 0, array[13],
				189, 116), 116);
		Gfx.drawIcon(graphics, 5, 284, 207);
		Draw.drawSmallNumber(graphics, 0, array[14], 327, 210);
		Gfx.drawIcon(graphics, 3, 284, 225);
		Draw.drawSmallNumber(graphics, 0, array[16], 327, 228);
		Gfx.drawIcon(graphics, 2, 284, 243);
		Draw.drawSmallNumber(graphics, 0, array[15], 327, 246);
		Gfx.drawIcon(graphics, 4, 284, 261);
		Draw.drawSmallNumber(graphics, 0, array[17], 327, 264);
		graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
		final int n2 = array[19];
		final int n3 = array[21];
		int x;
		// The HP shown is clamped to 0..max. Only the own hero's value above max is written back
		// to the session; another player's current values come with his record.
		if ((x = this.viewingOwn ? this.session.getHitCount() : array[18]) < 0) {
			x = 0;
		}
		if (x > n2) {
			x = n2;
			if (this.viewingOwn) {
				this.session.setHitCount(x);
			}
		}
		int x2;
		if ((x2 = this.viewingOwn ? this.session.getEnergy() : array[20]) < 0) {
			x2 = 0;
		}
		if (x2 > n3) {
			x2 = n3;
			if (this.viewingOwn) {
				this.session.setEnergy(x2);
			}
		}
		// When statusFlag is 1, both bars show empty regardless of the stored values.
		if (this.session.getCharacter().statusFlag == 1) {
			x = 0;
			x2 = 0;
		}
		ScreenManager2.drawHpBar(graphics, 146, 148, 82, x, n2, true, true);
		// The marker sits at the threshold's share of the 82-pixel bar that starts at x 146. A
		// threshold of 50 gives x 187.
		drawIndicator(graphics, 0, 82 * this.attrOne / 100 + 146, 148);
		ScreenManager2.drawMpBar(graphics, 146, 170, 82, x2, n3, true, true);
		drawIndicator(graphics, 1, 82 * this.attrTwo / 100 + 146, 170);
		// Centres "value/max" in a 100-pixel span from x 146, at 7 pixels per character, with the
		// slash counted as one. 350/1200 is 8 characters, so x = (100 − 56) / 2 + 146 = 168.
		int n4 = Metrics.digitCount(x) + Metrics.digitCount(array[19]);
		++n4;
		final int n6 = (100 - n4 * 7) / 2 + 146;
		Draw.drawSmallPair(graphics, 0, x, array[19], n6, 138);
		int n7 = Metrics.digitCount(x2) + Metrics.digitCount(array[21]);
		++n7;
		final int n9 = (100 - n7 * 7) / 2 + 146;
		Draw.drawSmallPair(graphics, 0, x2, array[21], n9, 160);
		if (this.viewingOwn) {
			int n10 = 124;
			for (short n11 = 0; n11 < 2; ++n11) {
				Gfx.getSlotFrames().drawFrame(graphics, 308, n10, 6);
				Gfx.getSlotFrames().drawFrame(graphics, 312, n10 + 5, 8);
				final Character player;
				if (this.viewingOwn) {
					player = GameContext.getInstance().getSession()
							.getCharacter();
				} else {
					player = this.remotePlayer;
				}
				final InventoryItem c;
				if ((c = player.getExtraSlots().get(n11)) != null) {
					c.draw(graphics, 325, n10 + 18, true);
				}
				n10 += 36;
			}
		}
		Gfx.drawRegion(graphics, 182, 272, 0, 74, 71, 11);
		TextPanel.getInstance().paint(graphics);
		if (super.state == 98 || super.state == 97) {
			DialogManager.getInstance().paint(graphics);
		}
	}

	/**
	 * Builds the info text for a skill: name and description. Learned skills (level > 0) add
	 * cooldown, level and effect. The own view adds the next-level effect and, except for kind 7,
	 * the required level.
	 */
	private void showItemInfo(final CharacterSkill itemInfo3) {
		final StringBuffer sb = new StringBuffer();
		final int index = ItemTable.getInstance().indexOf(itemInfo3.id);
		final String s = ItemTable.getInstance().names[index];
		final String s2 = ItemTable.getInstance().descriptions[index];
		sb.append(MarkupText.coloredRgb(1622538, s));
		sb.append("/m");
		sb.append(s2);
		sb.append("/m");
		if (itemInfo3.level > 0) {
			final int n;
			// Cooldown is shown as whole thousands plus one tenths digit, and only from 100 up.
			// 2500 gives "2.5", 3000 gives "3", and 99 is not shown.
			if ((n = itemInfo3.cooldown) >= 100) {
				sb.append(Colors.cooldownLabel).append(n / 1000);
				final int n2;
				if ((n2 = n % 1000 / 100) > 0) {
					sb.append(".").append(n2);
				}
				sb.append("/m");
			}
			sb.append(Colors.levelPrefix);
			sb.append(itemInfo3.level);
			sb.append(Colors.levelSuffix);
			sb.append("/m");
			sb.append(itemInfo3.effectText);
		}
		if (this.viewingOwn) {
			sb.append("/m");
			sb.append(Colors.nextLevelLabel);
			sb.append("/m");
			sb.append(itemInfo3.nextEffectText);
			if (itemInfo3.kind != 7) {
				// The requirement is compared with the account profile level and coloured
				// differently when that level is below it.
				final int k = itemInfo3.requiredLevel;
				final int g = GameContext.getInstance().getHero()
						.getProfile().level;
				final String string = new StringBuffer(String
						.valueOf(Colors.requiredLevelLabel)).append(k)
						.toString();
				if (g < k) {
					sb.append(MarkupText.coloredRgb(16711680, string));
				} else {
					sb.append(MarkupText.coloredRgb(14540253, string));
				}
			}
		}
		MessageBox.getInstance().show(sb.toString(), (byte) 0,
				16777215, (byte) 1);
	}

	/**
	 * Draws the six skill slots as a tree. Slot 0 is at (164, 60), slots 1 and 2 at x 92 and 236
	 * on y 112, slots 3 and 4 at the same x on y 164, and slot 5 at (164, 224).
	 */
	private void paintSlots(final Graphics graphics) {
		MathUtil.fillRect(graphics, 8, 23, 346, 289, 5128278);
		Draw.drawSoftKeys(graphics);
		Gfx.fillTranslucent(graphics, 9, 50, 345, 235, 1447188, 255);
		if (!this.viewingOwn) {
			this.paintRemoteHeader(graphics,
					this.dialog.character.getAttributes());
		}
		if (this.viewingOwn) {
			MathUtil.drawString(graphics, this.playerName, 64,
					36 - Metrics.font.getBaselinePosition() / 2, 17, 65535);
			MathUtil.drawImageRegion(graphics, Gfx.pointsImage, 164,
					30 + (Metrics.lineHeight - 11) / 2, 104, 77, 36, 11, 17);
			Draw.drawNumber(graphics, 0,
					this.session.getCharacter().skillPoints, 203,
					32 + (Metrics.lineHeight - 11) / 2);
		}
		MathUtil.resetClip(graphics);
		graphics.setColor(3293753);
		graphics.drawLine(12, 272, 348, 272);
		for (byte b = 0; b < 6; b++) {
			int n2 = 164;
			int n5 = 11;
			int n3 = 229;
			if (b != 1 && b != 3) {
				if (b == 2 || b == 4) {
					n2 += 72;
					n5 = 186;
				}
			} else {
				n2 -= 72;
				n3 = 174;
			}
			// y steps 52 per pair of slots, plus 8 for slot 5, plus the 9 added below. Slot 3
			// gives 51 + 104 + 9 = 164.
			int n = 51 + ((b + 1) / 2 * 52 + (b == 5 ? 8 : 0));
			final CharacterSkill itemInfo3;
			if (this.viewingOwn) {
				itemInfo3 = this.session.getCharacter().getSkill(b);
			} else {
				itemInfo3 = this.remotePlayer.getSkill(b);
			}
			n += 9;
			graphics.setColor(3293753);
			// Slots 0–4 get a connector through their middle, split around the box. Slot 5 gets a
			// double line above it.
			if (b < 5) {
				graphics.drawLine(n5, n + 16, n2, n + 16);
				graphics.drawLine(n2 + 32, n + 16, n3, n + 16);
			} else {
				graphics.drawLine(n5, n - 2, n3, n - 2);
				graphics.drawLine(n5, n - 4, n3, n - 4);
			}
			Gfx.drawFrame(graphics, n2, n, 32, 32);
			MathUtil.resetClip(graphics);
			if (itemInfo3 != null) {
				graphics.drawImage(this.skillIcons[b], n2 + (b == 5 ? 2 : 4),
						n + (b == 5 ? 2 : 4), 20);
				if (itemInfo3.level > 0) {
					// Two-digit levels shift the number 3 pixels further right. A skill at
					// maxLevel is drawn in style 0, others in style 4.
					if (itemInfo3.level > 9) {
						n2 += 28;
					} else {
						n2 += 25;
					}
					n += 34;
					final int n6;
					if (itemInfo3.level == itemInfo3.maxLevel) {
						n6 = Draw.drawSmallNumber(graphics, 0,
								itemInfo3.level, n2, n);
					} else {
						n6 = Draw.drawSmallNumber(graphics, 4,
								itemInfo3.level, n2, n);
					}
					Gfx.drawLevelMark(graphics, n6 - 8, n);
				}
			}
		}
		for (byte b = 0; b < 6; b++) {
			int n2 = 164;
			if (b != 1 && b != 3) {
				if (b == 2 || b == 4) {
					n2 += 72;
				}
			} else {
				n2 -= 72;
			}
			int n5 = 51 + ((b + 1) / 2 * 52 + (b == 5 ? 8 : 0));
			final CharacterSkill itemInfo3;
			if (this.viewingOwn) {
				itemInfo3 = this.session.getCharacter().getSkill(b);
			} else {
				itemInfo3 = this.remotePlayer.getSkill(b);
			}
			n5 += 9;
			// Highlight and name are drawn in a second pass so they cover neighbouring slots. The
			// selected slot's skill must be non-null here.
			if (b == this.slotIndex && super.state == 101) {
				graphics.setColor(65280);
				graphics.drawLine(n2 + 2, n5 + 1, n2 + 32 - 3, n5 + 1);
				graphics.drawLine(n2 + 2, n5 + 32 - 2, n2 + 32 - 3, n5 + 32 - 2);
				graphics.drawLine(n2 + 1, n5 + 2, n2 + 1, n5 + 32 - 3);
				graphics.drawLine(n2 + 32 - 2, n5 + 2, n2 + 32 - 2, n5 + 32 - 3);
				graphics.setColor(1409767);
				graphics.drawLine(n2 + 3, n5 + 2, n2 + 32 - 4, n5 + 2);
				graphics.drawLine(n2 + 3, n5 + 32 - 3, n2 + 32 - 4, n5 + 32 - 3);
				graphics.drawLine(n2 + 2, n5 + 3, n2 + 2, n5 + 32 - 3);
				graphics.drawLine(n2 + 32 - 3, n5 + 3, n2 + 32 - 3, n5 + 32 - 4);
				graphics.setColor(7916281);
				graphics.drawLine(n2 + 4, n5 + 3, n2 + 32 - 4, n5 + 3);
				graphics.drawLine(n2 + 4, n5 + 32 - 4, n2 + 32 - 4, n5 + 32 - 4);
				graphics.drawLine(n2 + 3, n5 + 3, n2 + 3, n5 + 32 - 4);
				graphics.drawLine(n2 + 32 - 4, n5 + 4, n2 + 32 - 4, n5 + 32 - 4);
				final int index = ItemTable.getInstance().indexOf(itemInfo3.id);
				final String a = ItemTable.getInstance().names[index];
				int n7 = n2 + 32;
				final int stringWidth = Metrics.font.stringWidth(a)
						+ (Metrics.charWidth << 1);
				final int n8 = Metrics.lineHeight + 8;
				// A label that would reach x 240 moves to the left of the box, stopping at 0. A
				// slot at 236 with a 60-pixel label gives 268 + 60 ≥ 240, so x = 268 − 32 − 60 =
				// 176.
				if (n7 + stringWidth >= 240) {
					n7 = n7 - 32 - stringWidth < 0 ? 0 : n7 - 32 - stringWidth;
				}
				Gfx.fillTranslucent(graphics, n7, n5 + 29, stringWidth, n8,
						2305320, 204);
				MathUtil.resetClip(graphics);
				graphics.setColor(16777215);
				graphics.drawString(a, n7 + Metrics.charWidth, n5 + 29 + 4, 20);
			}
		}
	}

	/**
	 * Handles the rename form. OK validates and sends the name, or shows an alert and keeps the
	 * form open. Back discards the form.
	 */
	@Override
	public final void commandAction(final Command command,
			final Displayable displayable) {
		if (command == FormHolder.getInstance().getOkCommand()) {
			final String string = this.nameField.getString();
			// A name containing a space is refused before the length check.
			for (int i = 0; i < string.length(); ++i) {
				if (string.charAt(i) == ' ') {
					final String qe = Colors.nameHasSpaces;
					MainMidlet.showAlert(new Alert(Colors.alertTitle, qe, null,
							AlertType.WARNING), FormHolder.getInstance());
					return;
				}
			}
			final byte[] a = MathUtil.toBytes(string);
			// The range applies to the length of MathUtil.toBytes' result, not to the character
			// count.
			if (a.length <= 8 && a.length >= 3) {
				if (string.length() <= 0) {
					MainMidlet.showAlert(new Alert(Colors.alertTitle,
							Colors.nameEmpty, null, AlertType.WARNING),
							FormHolder.getInstance());
					return;
				}
				// Packet 86: request the new character name.
				final Packet packet = new Packet();
				packet.setCommand(86);
				packet.writeString(string);
				this.actions.send(packet);
				// The answer arrives as renameDone, which update() handles in state 106.
				super.state = 106;
				MainMidlet.setCurrent(com.sggame.GameCanvas.getInstance());
				return;
			}
			MainMidlet.showAlert(new Alert(Colors.alertTitle,
					Colors.nameLengthRule, null, AlertType.WARNING),
					FormHolder.getInstance());
			return;
		}
		if (command == FormHolder.getInstance().getBackCommand()) {
			FormHolder.getInstance().deleteAll();
			MainMidlet.setCurrent(com.sggame.GameCanvas.getInstance());
		}
	}
}
