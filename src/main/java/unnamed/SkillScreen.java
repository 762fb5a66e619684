/*
 * Runs a character sheet with four modes: mode 0 shows attributes, HP and MP thresholds and two
 * extra item slots, mode 1 an eleven-slot equipment grid, mode 2 six skills, and mode 3 a
 * three-way property choice. It shows either the player's own hero or, through the four-argument
 * constructor, another player whose record arrives later through the shared Dialog. onKey moves
 * between numbered states: 102 tab bar, 101 content, 99 name row, 98 and 97 rename, 107 item list,
 * 103 local message box and 106 waiting. Requests leave as packets, and update() applies each
 * reply once its ActionFlags flag is set, then returns to state 101, 99 or 102. paint() draws from
 * the same mode and state fields, so both must stay consistent.
 */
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

public final class SkillScreen extends BaseScreen implements ItemFilter,
		CommandListener {

	/**
	 * Key code table handed to Draw.setKeyCodes when the own hero's sheet is entered. altKeyCodes
	 * is set for another player's sheet, and a failed remote load restores GridScreen.MENU_CODES
	 * instead.
	 */
	private static byte[] keyCodes = { 18, 21, 19 };

	/**
	 * Static, so other code can test it without a reference to the screen.
	 */
	public static boolean screenActive = false;

	private String playerName;

	private byte level;

	private IconSprite headerLabel;

	private SkillPanel skillPanel;

	/**
	 * Copies of the Attributes thresholds, kept in 0..100 by the key handlers and re-read after
	 * every change. paintStatsPanel places the bar markers from these copies.
	 */
	private byte hpThreshold;

	private byte mpThreshold;

	private PopupMenu popup;

	/**
	 * Item sent in the last equip request. update() hands it to Dispatcher.release on a failed
	 * reply, or stores it in the equipment or extra slot on success.
	 */
	private InventoryItem selectedItem;

	/**
	 * True while the shared MessageBox is open. onKey then only lets that box handle keys, and
	 * isBusy reports it.
	 */
	private boolean pendingMessage;

	/**
	 * Set while MessageBox.getPrompt shows an equipped item's tooltip in mode 1.
	 */
	private boolean showingInfo;

	/**
	 * Set while ColorDialog is open to pick a threshold in mode 0, so the next key goes to that
	 * dialog.
	 */
	private boolean awaitingChoice;

	/**
	 * True while a DialogManager menu opened by showMenu is up. onKey checks it before looking at
	 * the state.
	 */
	private boolean overlayVisible;

	/**
	 * Equipment read by getItemAt and getEquipType. It must be set, by onEnter or the remote
	 * reply, before the grid is drawn or navigated.
	 */
	private GameConfig equipment;

	private String[] mainMenu = { Colors.equipOption, Colors.removeOption };

	private String[] extraSlotMenu = { Colors.equipExtraOption,
			Colors.removeOption };

	private String[] skillMenu = { Colors.learnOption };

	/**
	 * 0 stats panel, 1 equipment grid, 2 skills, 3 property choice. onKey, update and paint all
	 * branch on it first.
	 */
	private byte mode;

	private Image[] skillIcons;

	/**
	 * False only for the sheet built by the four-argument constructor, which shows another
	 * player's record.
	 */
	private boolean viewingOwn = true;

	private byte[] altKeyCodes = { 21, 18, 19 };

	private Dialog dialog = Game.getDialog();

	/**
	 * Another player's character taken from the Dialog reply. It is null until the reply arrives,
	 * and onEnter returns early while it is.
	 */
	private Character remotePlayer;

	/**
	 * Ids that hasLearned tests to unlock grid slots 1, 7, 8 and 9.
	 */
	private byte[] learnedIds;

	private PlayerStats remoteStats;

	private NumberLabel ratingLabel;

	private IconSprite gradeLabel;

	private MessageBox messageBox;

	private ActionFlags actions = Game.getActions();

	private GameSession session = GameContext.getInstance().getSession();

	/**
	 * Grid slot selected in mode 1, numbered column * 6 + row. Navigation only reaches 0..10 and
	 * skips slots whose id is not learned.
	 */
	private byte selectedIndex;

	private String[] renameMenu = { Colors.renameOption };

	private final String[] propLabels = { Colors.firstProperty,
			Colors.secondProperty, Colors.thirdProperty };

	/**
	 * Row selected in mode 3, kept in 0..2 by the key handler.
	 */
	private byte choiceIndex;

	/**
	 * Row selected in mode 0: 0 and 1 are the extra item slots, 2 and 3 the HP and MP thresholds,
	 * and 4..9 the six attribute boxes. lastTab remembers the box row left when jumping to the
	 * right-hand column, and starts at 4.
	 */
	private byte tab = 0;

	private byte lastTab = 4;

	private String[] helpTexts = { Colors.firstStatHelp,
			Colors.secondStatHelp, Colors.thirdStatHelp,
			Colors.fourthStatHelp, Colors.fifthStatHelp,
			Colors.sixthStatHelp, Colors.hpThresholdHelp,
			Colors.mpThresholdHelp };

	/**
	 * Skill selected in mode 2, in 0..5, using the slot order paintSlots lays out.
	 */
	private byte slotIndex;

	/**
	 * Name field of the rename form. commandAction reads it when the form's OK command fires.
	 */
	private TextField nameField;

	/**
	 * Reports whether the shared message box opened by this screen is still up.
	 */
	public final boolean isBusy() {
		return this.pendingMessage;
	}

	/**
	 * Linear scan of learnedIds, which onEnter or the remote load sets. Calling this
	 * before then throws.
	 */
	private boolean hasLearned(final byte id) {
		for (byte i = 0; i < this.learnedIds.length; ++i) {
			if (this.learnedIds[i] == id) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Opens another player's sheet in mode 1 and asks for the record with request type 4. The
	 * screen then waits in state 106 until update() sees the Dialog reply. dialog.done is cleared
	 * before the request so that update() only reacts to a reply that follows it.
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
	 * Opens the own hero's sheet in the given mode. Data for the sheet is loaded in onEnter.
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
		// Mode 3 has no requests to poll.
		if (this.mode == 3) {
			return;
		}
		// For the own hero the panel is built as soon as the session has one. For another player
		// it is built at the end of this method, once both labels load.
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
		// Each block below handles one kind of reply. Only a block whose done flag is set acts,
		// and it clears that flag so the reply is applied once.
		if (super.state == 106) {
			if (this.actions.equipDone) {
				// A result of 0 means success. Codes 1..11 pick an error text, and any other code
				// appends no text.
				final byte result = this.actions.equipResult;
				if (result == 0) {
					final Character character = GameContext.getInstance()
							.getSession().getCharacter();
					final byte slot = this.actions.equipSlot;
					// On success the local equipment is updated at once. equipment is then re-read so
					// later lookups see the new item.
					character.getEquipment().equip(slot, (byte) 1,
							this.selectedItem);
					this.equipment = character.getEquipment();
				} else {
					final StringBuffer sb = new StringBuffer();
					switch (result) {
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
					Dispatcher.getInstance().release(this.selectedItem);
					MessageBox.getInstance().show(sb.toString());
					this.pendingMessage = true;
				}
				// The screen returns to the content state whatever the result, so the grid takes
				// keys again.
				super.state = 101;
				this.actions.equipDone = false;
			}
			// A successful reply stores the item in extra position 0 for tab 0 and position 1 for
			// any other tab. This is the same position that packet 38 carried.
			if (this.actions.extraEquipDone) {
				final byte result = this.actions.extraEquipResult;
				if (result != 0) {
					final StringBuffer sb = new StringBuffer();
					switch (result) {
					case 1: {
						sb.append(Colors.extraEquipErrorOne);
						break;
					}
					case 2: {
						sb.append(Colors.extraEquipErrorTwo);
						break;
					}
					case 3: {
						sb.append(Colors.extraEquipErrorThree);
						break;
					}
					case 4: {
						sb.append(Colors.extraEquipErrorFour);
						break;
					}
					case 5: {
						sb.append(Colors.extraEquipErrorFive);
						break;
					}
					case 6: {
						sb.append(Colors.extraEquipErrorSix);
						break;
					}
					default:
						break;
					}
					Dispatcher.getInstance().release(this.selectedItem);
					MessageBox.getInstance().show(sb.toString());
					this.pendingMessage = true;
				} else {
					this.session.getCharacter().getExtraSlots().set((short) (this.tab == 0 ? 0 : 1), this.selectedItem);
				}
				super.state = 101;
				this.actions.extraEquipDone = false;
			}
			if (this.actions.unequipDone) {
				final byte result = this.actions.unequipResult;
				if (result == 0) {
					// The server put the item back in the bag; so does the local bag.
					Dispatcher.getInstance().release(this.getItemAt(this.selectedIndex));
					// Clears locally the type that getEquipType sent in packet 36. selectedIndex
					// must not change while the request is in flight, or a different type is
					// cleared.
					switch (this.selectedIndex) {
					case 0: {
						this.equipment.unequip((byte) 5);
						break;
					}
					case 1: {
						this.equipment.unequip((byte) 11);
						break;
					}
					case 2: {
						this.equipment.unequip((byte) 4);
						break;
					}
					case 3: {
						this.equipment.unequip((byte) 6);
						break;
					}
					case 4: {
						if (this.equipment.getItem((byte) 1) == null) {
							this.equipment.unequip((byte) 2);
							break;
						}
						this.equipment.unequip((byte) 1);
						break;
					}
					case 5: {
						this.equipment.unequip((byte) 8);
						break;
					}
					case 6: {
						this.equipment.unequip((byte) 7);
						break;
					}
					case 7: {
						this.equipment.unequip((byte) 12);
						break;
					}
					case 8: {
						this.equipment.unequip((byte) 9);
						break;
					}
					case 9: {
						this.equipment.unequip((byte) 10);
						break;
					}
					case 10: {
						this.equipment.unequip((byte) 3);
						break;
					}
					default:
						break;
					}
				} else {
					final StringBuffer sb = new StringBuffer();
					switch (result) {
					case 1: {
						sb.append(Colors.requestFailed);
						break;
					}
					case 2: {
						sb.append(Colors.unequipErrorTwo);
						break;
					}
					case 3: {
						sb.append(Colors.unequipErrorThree);
						break;
					}
					default:
						break;
					}
					MessageBox.getInstance().show(sb.toString());
					this.pendingMessage = true;
				}
				super.state = 101;
				this.actions.unequipDone = false;
			}
			// On success the item is first handed to Dispatcher.release, then removed from the
			// same extra position.
			if (this.actions.extraUnequipDone) {
				final byte result = this.actions.extraUnequipResult;
				if (result == 0) {
					final Character character = GameContext.getInstance()
							.getSession().getCharacter();
					Dispatcher.getInstance().release(character.getExtraSlots().get((short) (this.tab == 0 ? 0 : 1)));
					if (this.tab == 0) {
						character.getExtraSlots().remove((short) 0);
					} else if (this.tab == 1) {
						character.getExtraSlots().remove((short) 1);
					}
				} else {
					final StringBuffer sb = new StringBuffer();
					switch (result) {
					case 1: {
						sb.append(Colors.requestFailed);
						break;
					}
					case 2: {
						sb.append(Colors.extraUnequipErrorTwo);
						break;
					}
					case 3: {
						sb.append(Colors.unequipErrorThree);
						break;
					}
					default:
						break;
					}
					MessageBox.getInstance().show(sb.toString());
					this.pendingMessage = true;
				}
				super.state = 101;
				this.actions.extraUnequipDone = false;
			}
			// A successful upgrade spends one skill point and upgradeCost, sets the new level, and
			// reopens the info and learn menu so they show the new values. A positive result shows
			// upgradeError in the local box (state 103).
			if (this.actions.upgradeDone) {
				if (this.actions.upgradeResult == 0) {
					this.session.getCharacter().skillPoints--;
					this.session.getWallet().spend(this.actions.upgradeCost);
					this.session.getCharacter().setSkillLevel(this.slotIndex,
							this.actions.upgradeLevel);
					this.showSkillInfo(this.session.getCharacter().getSkill(
							this.slotIndex));
					this.showMenu();
					super.state = 101;
				} else if (this.actions.upgradeResult > 0) {
					if (this.messageBox == null) {
						this.messageBox = new MessageBox();
					}
					this.messageBox.show(this.actions.upgradeError);
					super.state = 103;
				}
				this.actions.upgradeDone = false;
			}
			// requestType 4 marks the reply to this screen's own request.
			if (this.dialog.done && this.dialog.requestType == 4) {
				this.dialog.done = false;
				if (this.dialog.resultCode == 0) {
					this.equipment = this.dialog.character.getEquipment();
					this.remotePlayer = this.dialog.character;
					this.remoteStats = this.dialog.stats;
					this.learnedIds = this.remotePlayer.getLearnedIds();
					// The byte passed is 19 for the grade label and 18 for the rating label when
					// grade is below 10, and 3 and 2 otherwise. Both labels choose by grade, so
					// grade 12 with rating 340 uses 3 and 2.
					if (this.dialog.character.grade < 10) {
						this.gradeLabel = new IconSprite(true, (byte) 19,
								new StringBuffer(String
										.valueOf(this.dialog.character.grade))
										.append(Suffixes.values[0]).toString());
					} else {
						this.gradeLabel = new IconSprite(true, (byte) 3,
								new StringBuffer(String
										.valueOf(this.dialog.character.grade))
										.append(Suffixes.values[0]).toString());
					}
					if (this.dialog.character.grade < 10) {
						this.ratingLabel = new NumberLabel(true, (byte) 18,
								new StringBuffer(String
										.valueOf(this.dialog.character.rating))
										.toString());
					} else {
						this.ratingLabel = new NumberLabel(true, (byte) 2,
								new StringBuffer(String
										.valueOf(this.dialog.character.rating))
										.toString());
					}
				} else {
					// A failed load restores GridScreen's key codes and tab and shows the error
					// text. Setting state 102 ends the waiting block.
					Draw.setKeyCodes(GridScreen.MENU_CODES);
					Draw.selectTab(GridScreen.getInstance().getSelectedSlot());
					MessageBox.getInstance().show(this.dialog.errorText);
					this.pendingMessage = true;
					super.state = 102;
				}
			}
			// Success keeps the new name both here and on the session character. Failure opens a
			// Message screen with renameError. In either case the name row (state 99) takes keys
			// again.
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
			if (!this.viewingOwn && this.ratingLabel != null
					&& this.gradeLabel != null) {
				this.ratingLabel.load();
				this.gradeLabel.load();
				if (this.gradeLabel.isLoaded() && this.ratingLabel.isLoaded()) {
					this.onEnter();
					this.skillPanel = new SkillPanel(this.ratingLabel,
							this.gradeLabel);
				}
			}
		}
	}

	/**
	 * Prepares the screen for its mode. Mode 3 only pauses the HUD and loads the current property.
	 * The other modes set tab titles, read name, level, equipment and thresholds, build the level
	 * label, load the six skill icons and show the tab bar in state 102.
	 */
	public final void onEnter() {
		if (this.mode == 3) {
			Hud.getInstance().setPaused(true);
			this.choiceIndex = this.session.getCharacter().getPropertyIndex();
			super.state = 101;
			return;
		}
		// Another player's screen is opened before its data arrives; update() calls this again
		// once the reply and both labels are in.
		if (!this.viewingOwn && this.remotePlayer == null) {
			return;
		}
		Hud.getInstance().setPaused(true);
		// The own sheet gets three tab titles, and another player's sheet gets only the first.
		final StringBuffer sb = new StringBuffer();
		if (this.viewingOwn) {
			sb.append(Layout.statsTabIcon).append(Colors.statsTab);
			sb.append(Layout.equipTabIcon).append(Colors.equipTab);
			sb.append(Layout.skillTabIcon).append(Colors.skillTab);
			Draw.setTitles(sb.toString());
			// The own hero is refreshed before learnedIds and equipment are read from it.
			SkillSession.loadOwn();
			final Character character = this.session.getCharacter();
			character.refresh();
			this.learnedIds = character.getLearnedIds();
			this.equipment = character.getEquipment();
			this.hpThreshold = Attributes.getInstance().getHpThreshold();
			this.mpThreshold = Attributes.getInstance().getMpThreshold();
			this.playerName = character.name;
			this.level = character.level;
		}
		if (!this.viewingOwn) {
			sb.append(Layout.statsTabIcon).append(Colors.statsTab);
			Draw.setTitles(sb.toString());
			final Character character = this.remotePlayer;
			// The stats from the reply are applied to the character before its equipment and name
			// are read.
			character.applyStats(this.remoteStats);
			this.equipment = character.getEquipment();
			this.hpThreshold = Attributes.getInstance().getHpThreshold();
			this.mpThreshold = Attributes.getInstance().getMpThreshold();
			this.playerName = character.name;
			this.level = character.level;
		}
		// The level text is the level followed by the first suffix. paintHeader draws the image
		// only once getImage returns non-null.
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
		// One icon is loaded per skill, in the character's skill list order, using the icon id
		// that ItemTable gives for each skill id. paintSlots indexes this array by slot.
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
		// The own sheet selects the tab equal to its mode. Another player's sheet starts on tab 0,
		// which its key handler maps to mode 1.
		if (this.viewingOwn) {
			Draw.selectTab(this.mode);
		} else {
			Draw.selectTab(0);
		}
		// Mode 0 fills the lower text panel straight away.
		if (this.mode == 0) {
			this.buildStatsText(false);
		}
	}

	/**
	 * Returns true when the selection holds no item: the grid slot in mode 1, or the extra slot
	 * for tabs 0 and 1 in mode 0. Any other mode or tab finds no item, so it counts as empty.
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
			item = this.getItemAt(this.selectedIndex);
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
	 * Opens the action menu for the current mode and marks the overlay open. Mode 2's menu rises
	 * above y 258 by one row per entry, so with a lineHeight of 16 its single entry opens at y 258
	 * - 26 = 232. That entry is enabled only when upgradable is 1 and at least one skill point is
	 * left.
	 */
	private void showMenu() {
		if (this.mode == 1) {
			DialogManager.getInstance().open(this.mainMenu, -1, -1);
		} else if (this.mode == 0) {
			// The extra slot menu opens beside the slot, at y 82 for tab 0 and y 118 for tab 1.
			int y = 82;
			if (this.tab == 1) {
				y = 118;
			}
			DialogManager.getInstance().open(this.extraSlotMenu, 164, y);
		} else if (this.mode == 2) {
			final int x = 218 + 3 * Metrics.charWidth;
			final int y = 258 - this.skillMenu.length
					* (10 + Metrics.lineHeight);
			final boolean enabled = this.session.getCharacter().getSkill(
					this.slotIndex).upgradable == 1
					&& this.session.getCharacter().skillPoints > 0;
			DialogManager.getInstance().open(this.skillMenu,
					new boolean[] { enabled }, x, y, false);
		}
		this.overlayVisible = true;
	}

	/**
	 * Lists the items that pass accepts and moves to state 107, where the list takes the keys.
	 */
	private void openPopup() {
		// Dispatcher builds the list with this screen as the ItemFilter, so accepts decides which
		// items appear.
		this.popup = new PopupMenu(Dispatcher.getInstance().createList(this));
		this.popup.layout();
		this.popup.setVisible(true);
		super.state = 107;
	}

	/**
	 * Draws the middle panel of mode 1: header, portrait frame with the skill panel, the equipment
	 * look and the attribute rows. Another player's sheet reads attributes from the Dialog's
	 * character. drawNumber's return value is used as the x of the mark drawn after the number.
	 */
	private void paintStats(final Graphics graphics) {
		int[] attrs;
		if (this.viewingOwn) {
			attrs = this.session.getCharacter().getAttributes();
			this.paintHeader(graphics, attrs);
		} else {
			attrs = this.dialog.character.getAttributes();
			this.paintRemoteHeader(graphics, attrs);
		}
		MathUtil.fillRect(graphics, 113, 68, 130, 71, 2305320);
		MathUtil.drawRect(graphics, 113, 68, 130, 71, 7829367);
		Gfx.getPortraitFrame().drawFrame(graphics, 178, 127, 1, 3);
		if (this.skillPanel != null) {
			this.skillPanel.draw(graphics, 178, 127);
		}
		Gfx.drawBox(graphics, this.equipment.lookId, this.equipment.lookColor, 240,
				116);
		MathUtil.fillRect(graphics, 113, 149, 130, 123, 1645849);
		MathUtil.drawRect(graphics, 113, 149, 130, 123, 7829367);
		Gfx.drawIcon(graphics, 12, 126, 155);
		Draw.drawPair(graphics, 0, attrs[8], attrs[9], 169, 157);
		Gfx.drawIcon(graphics, 8, 126, 173);
		Draw.drawNumber(graphics, 0, attrs[11], 169, 175);
		Gfx.drawIcon(graphics, 13, 126, 191);
		Draw.drawNumber(graphics, 0, attrs[12], 169, 193);
		Gfx.drawIcon(graphics, 9, 126, 208);
		Gfx.drawMark(graphics, 0, Draw.drawNumber(graphics, 0, attrs[13],
				169, 210), 210);
		Gfx.drawIcon(graphics, 5, 126, 234);
		Draw.drawSmallNumber(graphics, 0, attrs[14], 178, 236);
		Gfx.drawIcon(graphics, 3, 182, 234);
		Draw.drawSmallNumber(graphics, 0, attrs[16], 230, 236);
		Gfx.drawIcon(graphics, 2, 126, 251);
		Draw.drawSmallNumber(graphics, 0, attrs[15], 178, 253);
		Gfx.drawIcon(graphics, 4, 182, 251);
		Draw.drawSmallNumber(graphics, 0, attrs[17], 230, 253);
	}

	/**
	 * Draws the equipment grid as two columns of six slots at x 50 and 278, with rows 35 pixels
	 * apart from y 60. Since slot = column * 6 + row, slot 8 is column 1, row 2, drawn at (278,
	 * 130). Frames 5, 6 and 7 are used for the top, middle and bottom rows.
	 */
	private void paintSkillGrid(final Graphics graphics) {
		MathUtil.fillRect(graphics, 8, 23, 346, 289, 5128278);
		Draw.drawPanel(graphics, 9, 50, 345, 235);
		for (int i = 0; i < 2; ++i) {
			final int x = 50 + i * 228;
			for (int j = 0; j < 6; ++j) {
				final int y = 60 + j * 35;
				int frame;
				if (j == 0) {
					frame = 0;
				} else if (j == 5) {
					frame = 2;
				} else {
					frame = 1;
				}
				Gfx.getSlotFrames().drawFrame(graphics, x, y, frame + 5);
				Gfx.getSlotFrames().drawFrame(graphics, x + 4, y + 5, 8);
				final int labelIndex = i * 6 + j;
				if (labelIndex != -1) {
					Gfx.getSlotLabels().drawFrame(graphics, x + 17,
							y + 18, labelIndex, 3);
				}
				final int slot = i * 6 + j;
				// A locked slot still draws any item first, and the lock frame then covers it. The
				// selection background appears only on unlocked slots in state 101.
				final InventoryItem item = this.getItemAt(slot);
				if (item != null) {
					item.draw(graphics, x + 17, y + 18, true);
				}
				// Slots that are not available yet are covered with a lock frame.
				if (slot != 0 && slot != 2 && slot != 4 && slot != 10 && slot != 3
						&& slot != 5 && slot != 6
						&& (slot != 1 || !this.hasLearned((byte) 11))
						&& (slot != 7 || !this.hasLearned((byte) 12))
						&& (slot != 8 || !this.hasLearned((byte) 9))
						&& (slot != 9 || !this.hasLearned((byte) 10))) {
					Gfx.getSlotFrames().drawFrame(graphics, x + 4, y + 5, 13);
				} else if (this.selectedIndex == slot && super.state == 101) {
					InventoryItem.drawBackground(graphics, x + 4, y + 5);
				}
			}
		}
	}

	/**
	 * Same slot-to-type table as getItemAt, giving -1 for slot 11 or an out-of-range index. For
	 * slot 4 the type follows whichever of types 1 and 2 is filled, with 1 preferred, so the type
	 * sent matches the item getItemAt shows.
	 */
	private byte getEquipType() {
		byte type = -1;
		switch (this.selectedIndex) {
		case 0: {
			type = 5;
			break;
		}
		case 1: {
			type = 11;
			break;
		}
		case 2: {
			type = 4;
			break;
		}
		case 3: {
			type = 6;
			break;
		}
		case 4: {
			if (this.equipment.getItem((byte) 1) == null) {
				type = 2;
				break;
			}
			type = 1;
			break;
		}
		case 5: {
			type = 8;
			break;
		}
		case 6: {
			type = 7;
			break;
		}
		case 7: {
			type = 12;
			break;
		}
		case 8: {
			type = 9;
			break;
		}
		case 9: {
			type = 10;
			break;
		}
		case 10: {
			type = 3;
			break;
		}
		default:
			break;
		}
		return type;
	}

	/**
	 * Maps a grid slot (column * 6 + row, 0..11) to an equipment type: 0→5, 1→11, 2→4, 3→6, 4→1 or
	 * else 2, 5→8, 6→7, 7→12, 8→9, 9→10, 10→3. Slot 11 and any index outside 0..10 give null.
	 * getEquipType and the unequip switch in update() repeat this table, so all three must change
	 * together.
	 */
	private InventoryItem getItemAt(final int slot) {
		InventoryItem item = null;
		switch (slot) {
		case 0: {
			item = this.equipment.getItem((byte) 5);
			break;
		}
		case 1: {
			item = this.equipment.getItem((byte) 11);
			break;
		}
		case 2: {
			item = this.equipment.getItem((byte) 4);
			break;
		}
		case 3: {
			item = this.equipment.getItem((byte) 6);
			break;
		}
		case 4: {
			if ((item = this.equipment.getItem((byte) 1)) == null) {
				item = this.equipment.getItem((byte) 2);
			}
			break;
		}
		case 5: {
			item = this.equipment.getItem((byte) 8);
			break;
		}
		case 6: {
			item = this.equipment.getItem((byte) 7);
			break;
		}
		case 7: {
			item = this.equipment.getItem((byte) 12);
			break;
		}
		case 8: {
			item = this.equipment.getItem((byte) 9);
			break;
		}
		case 9: {
			item = this.equipment.getItem((byte) 10);
			break;
		}
		case 10: {
			item = this.equipment.getItem((byte) 3);
			break;
		}
		default:
			break;
		}
		return item;
	}

	/**
	 * ItemFilter test for openPopup's list. Mode 0 keeps items whose category is 10, and mode 1
	 * keeps items the character canEquipAt the selected slot. Every item is refused in the other
	 * modes.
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

	/**
	 * A key goes to whichever layer is on top: an open menu first, then the current state's
	 * handler. While a message is pending or the local box is up (state 103), only the blocks
	 * after the first one run, and they close that box.
	 */
	@Override
	public final void onKey(final int keyCode) {
		switch (this.mode) {
		case 0:
		case 1:
		case 2: {
			// With a message open, control skips this block and falls to the per-mode blocks
			// below, which pass the key to the open box.
			if (!this.pendingMessage && super.state != 103) {
				if (this.overlayVisible) {
					final KeyResult result = DialogManager.getInstance()
							.handleKey(keyCode);
					// Menu index 0 fills or replaces the slot through the item list, and index 1
					// asks the server to take the item off. Any pick closes the overlay, and
					// action 1 closes it without a choice.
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
									final byte skillType = this.getEquipType();
									// Packet 36: take the item off the selected slot.
									final Packet packet = new Packet();
									packet.setCommand(36);
									// The packet holds one zero byte followed by the equipment
									// type from getEquipType.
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
						// Index 0 opens the item list. Any other index sends packet 40 for extra
						// position 0 (tab 0) or 1 (tab 1).
						if (result.action == 0) {
							if (result.index == 0) {
								this.openPopup();
								this.overlayVisible = false;
								return;
							}
							this.actions.extraUnequipDone = false;
							int position = 0;
							if (this.tab == 1) {
								position = 1;
							}
							// Packet 40: take the item off the selected extra slot.
							final Packet packet = new Packet();
							packet.setCommand(40);
							// The payload is two zero bytes, then the extra position as a short.
							packet.writeBytes(new byte[2]);
							packet.writeShort((short) position);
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
					// Key 22 leaves the own sheet only; another player's sheet ignores it here.
					if (keyCode == 22) {
						if (this.viewingOwn) {
							this.exit();
						}
					} else if (keyCode != 5 && keyCode != 21 && keyCode != 1) {
						// On the own sheet mode n sits on tab n, so key 2 steps 0 to 1 to 2, key 0
						// steps back, and both stop at the ends. Another player's sheet orders its
						// tabs as mode 1 on tab 0, mode 0 on tab 1 and mode 2 on tab 2, which is
						// why its branches pick different modes and tabs.
						if (keyCode == 2) {
							if (this.mode == 0) {
								if (this.viewingOwn) {
									// Moving away requires a session; with none, the key does
									// nothing.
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
						} else if (keyCode == 0) {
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
						} else if (keyCode == 12 && this.mode == 0) {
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
						// While the threshold dialog is open it gets the key. Action 0 stores
						// result.index as the HP threshold (tab 2) or MP threshold (tab 3). Action
						// 1 just closes the dialog, and any other action keeps it open.
						if (this.awaitingChoice) {
							final KeyResult result = ColorDialog.getInstance()
									.handleKey(keyCode);
							if (result.action != 1) {
								if (result.action != 0) {
									return;
								}
								if (this.tab == 2) {
									Attributes.getInstance().setHpThreshold(
											(byte) result.index);
									this.hpThreshold = Attributes.getInstance()
											.getHpThreshold();
								} else if (this.tab == 3) {
									Attributes.getInstance().setMpThreshold(
											(byte) result.index);
									this.mpThreshold = Attributes.getInstance()
											.getMpThreshold();
								}
							}
							this.awaitingChoice = false;
							return;
						}
						// Key 0 lowers a threshold or leaves an extra slot for the remembered box
						// row. Key 2 raises a threshold or jumps from a box row to extra slot 0.
						// Keys 1 and 3 move down and up through the rows of the current column.
						switch (keyCode) {
						case 0:
							if (this.tab < 4) {
								if (this.tab == 2) {
									final byte threshold = Attributes.getInstance()
											.getHpThreshold();
									// The threshold falls in steps of 10 with a floor of 0: 25
									// becomes 15, and both 8 and 10 become 0.
									if (threshold > 10) {
										Attributes.getInstance().setHpThreshold(
												threshold - 10);
									} else {
										Attributes.getInstance().setHpThreshold(
												0);
									}
									this.hpThreshold = Attributes.getInstance()
											.getHpThreshold();
									return;
								}
								if (this.tab == 3) {
									final byte threshold = Attributes.getInstance()
											.getMpThreshold();
									if (threshold > 10) {
										Attributes.getInstance().setMpThreshold(
												threshold - 10);
									} else {
										Attributes.getInstance().setMpThreshold(
												0);
									}
									this.mpThreshold = Attributes.getInstance()
											.getMpThreshold();
									return;
								}
								// From an extra slot (tab 0 or 1), key 0 returns to the box row
								// recorded in lastTab.
								this.tab = this.lastTab;
								return;
							}
							break;
						case 1:
							if (this.tab >= 4) {
								// Going down past the last box row (9) jumps to extra slot 0 and
								// remembers row 9.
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
						case 2:
							if (this.tab >= 4) {
								this.lastTab = this.tab;
								this.tab = 0;
								return;
							}
							if (this.tab == 2) {
								final byte threshold = Attributes.getInstance()
										.getHpThreshold();
								// The threshold rises in steps of 10, capped at 100: 85 becomes
								// 95, and both 90 and 95 become 100.
								if (threshold < 90) {
									Attributes.getInstance().setHpThreshold(
											threshold + 10);
								} else {
									Attributes.getInstance().setHpThreshold(
											100);
								}
								this.hpThreshold = Attributes.getInstance()
										.getHpThreshold();
								return;
							}
							if (this.tab == 3) {
								final byte threshold = Attributes.getInstance()
										.getMpThreshold();
								if (threshold < 90) {
									Attributes.getInstance().setMpThreshold(
											threshold + 10);
								} else {
									Attributes.getInstance().setMpThreshold(
											100);
								}
								this.mpThreshold = Attributes.getInstance()
										.getMpThreshold();
								return;
							}
							break;
						case 3:
							if (this.tab >= 4) {
								// Going up from the top of either column (tab 4 or tab 0) saves
								// the thresholds and moves to the name row. From tab 4 the value 4
								// is also stored in subState.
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
							// helpTexts holds six row help texts followed by the two threshold help
							// texts. Tabs 4..9 use entries 0..5, and tabs 2 and 3 use entries 6
							// and 7.
							if (this.tab >= 4) {
								MessageBox.getInstance().show(
										this.helpTexts[this.tab - 4]);
								this.pendingMessage = true;
								return;
							}
							// On tabs 0 and 1, an empty extra slot opens the item list straight
							// away; a filled one opens the equip-or-remove menu.
							if (this.tab != 2 && this.tab != 3) {
								if (this.tab != 0 && this.tab != 1) {
									break;
								}
								if (this.isSlotEmpty()) {
									this.openPopup();
									return;
								}
								this.showMenu();
								break;
							}
							// On a threshold row, key 5 shows the help text (tab 2 uses entry 6,
							// tab 3 entry 7). Key 21 instead opens ColorDialog preset to the
							// current value.
							if (keyCode == 5) {
								MessageBox.getInstance().show(
										this.helpTexts[this.tab + 4]);
								this.pendingMessage = true;
								return;
							}
							if (keyCode == 21) {
								byte threshold = 0;
								switch (this.tab) {
								case 2:
									threshold = Attributes.getInstance()
											.getHpThreshold();
									break;
								case 3:
									threshold = Attributes.getInstance()
											.getMpThreshold();
									break;
								default:
									break;
								}
								ColorDialog.getInstance().open(threshold, 99, (byte) 1);
								this.awaitingChoice = true;
								return;
							}
							break;
						case 12:
							this.buildStatsText(true);
							return;
						case 22:
							// Leaving to the tab bar saves the thresholds. From a box row it also
							// remembers that row for a later key 0.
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
						// While an item's tooltip is up, action 0 opens the equip-or-remove menu
						// for the own hero, and action 1 closes the tooltip.
						if (this.showingInfo) {
							final KeyResult result = MessageBox.getPrompt()
									.handleKey(keyCode);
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
						// Key 0 moves to the same row in the left column (slot - 6), so slot 9
						// goes to 3. From slot 7 this needs id 11 learned, since slot 1 is locked
						// without it. From the left column the key does nothing.
						if (keyCode == 0) {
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
						// Key 2 moves to the right column (slot + 6). Slots 0 and 4 can always
						// move. Slots 1, 2 and 3 need ids 12, 9 and 10 learned, which unlock slots
						// 7, 8 and 9. Slot 5 stays put, because slot 11 is always drawn locked.
						if (keyCode == 2) {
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
						// Key 3 moves up a row, skipping locked slots, and from a top row (0 or 6)
						// goes to the tab bar. For example, from slot 10 with only id 12 learned,
						// slots 9 and 8 are locked, so the selection goes to 7.
						if (keyCode == 3) {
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
						// Key 1 moves down a row, skipping locked slots the same way. Slot 5
						// continues to slot 6 at the top of the right column, and slot 10 is the
						// last stop. For example, from slot 0 without id 11 learned, the selection
						// jumps to 2.
						if (keyCode == 1) {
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
						if (keyCode != 21 && keyCode != 5) {
							if (keyCode == 22) {
								super.state = 102;
							}
							return;
						}
						// For the own hero, an empty slot opens the item list, except slot 11,
						// which does nothing, and slot 10, which also needs canEquipExtra or else
						// shows cannotEquipHere. A filled slot shows its tooltip in the prompt. On
						// another player's sheet a filled slot shows the tooltip in the local box
						// (state 103).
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
									this.getItemAt(this.selectedIndex).info
											.buildTooltip(this.equipment.getEffects(),
													this.getEquipType(), false)
											.toString());
							this.showingInfo = true;
							return;
						}
						if (!this.isSlotEmpty()) {
							if (this.messageBox == null) {
								this.messageBox = new MessageBox();
							}
							this.messageBox.show(this
									.getItemAt(this.selectedIndex).info
									.buildTooltip(this.equipment.getEffects(),
											this.getEquipType(), false)
									.toString());
							super.state = 103;
						}
						return;
					}
					case 2: {
						// Keys 1 and 2 step to the next skill, stopping at 5. Keys 3 and 0 step
						// back, and stepping back from 0 goes to the tab bar with slotIndex left
						// at 0.
						if (keyCode != 21 && keyCode != 5) {
							if (keyCode == 22) {
								super.state = 102;
								return;
							}
							if (keyCode != 1 && keyCode != 2) {
								if (keyCode == 3 || keyCode == 0) {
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
						// Key 5 or 21 shows the skill's info in the shared box. The own hero also
						// gets the learn menu, which is hidden again when the skill's kind is 7.
						// The pending flag hands later keys to the mode 2 message block below.
						if (this.viewingOwn) {
							final GameSession current = GameContext
									.getInstance().getSession();
							final CharacterSkill skill = current.getCharacter()
									.getSkill(this.slotIndex);
							this.showSkillInfo(skill);
							this.showMenu();
							if (skill.kind == 7) {
								this.overlayVisible = false;
							}
						} else {
							this.showSkillInfo(this.remotePlayer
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
					// Action 0 takes the highlighted item, sends the matching equip request and
					// moves to state 106. Action 1 returns to the content state without a request.
					final KeyResult result = this.popup.handleKey(keyCode);
					if (result.action == 0) {
						final InventoryItem item = this.popup.getSelected();
						final byte slot = this.popup.getSelected().info.getSlot();
						if (this.mode == 1) {
							this.selectedItem = item;
							Dispatcher.getInstance().reserve(
									this.selectedItem.info.getId());
							byte type = item.info.getSlot();
							// Slots 8 and 9 send types 9 and 10 in place of the item's own equip
							// type, matching getEquipType for those slots.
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
							// The payload is flag 0, three zero bytes, the item id as a short and
							// the equip type as a byte.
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
								position = (short) (this.tab == 0 ? 0 : 1);
							}
							this.actions.extraEquipDone = false;
							// Packet 38: equip the chosen item into an extra slot.
							final Packet packet = new Packet();
							packet.setCommand(38);
							// The payload is five zero bytes, the item id, the extra position (0
							// for tab 0, 1 otherwise) and the item's own slot byte.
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
				// On the name row, key 3 goes to the tab bar and key 1 in mode 0 goes to the first
				// extra slot. Keys 5 and 21 open the rename menu (state 98), and key 22 goes to
				// the tab bar.
				if (super.state == 99) {
					if (keyCode == 3) {
						super.state = 102;
						return;
					}
					if (keyCode == 1) {
						if (this.mode == 0) {
							super.state = 101;
							this.tab = 0;
						}
						return;
					}
					if (keyCode == 5 || keyCode == 21) {
						DialogManager.getInstance().open(this.renameMenu, 80, 40);
						super.state = 98;
						return;
					}
					if (keyCode == 22) {
						super.state = 102;
					}
					return;
				}
				// Action 0 shows the rename prompt (state 97). Action 1 falls through to the
				// shared return to state 99. Any other action, or no result, leaves the menu open.
				if (super.state == 98) {
					final KeyResult result = DialogManager.getInstance()
							.handleKey(keyCode);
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
					// Action 0 fills the shared form with a 20-character name field and its notes,
					// makes it current and sets this screen as its listener. Whatever the key, the
					// state returns to 99 afterwards.
					if (super.state != 97) {
						return;
					}
					final KeyResult result = MessageBox.getPrompt()
							.handleKey(keyCode);
					if (result != null && result.action == 0) {
						final FormHolder formHolder = FormHolder.getInstance();
						formHolder.deleteAll();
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
			// The blocks below run while a message is open. The local box (state 103) closes to
			// state 101 in modes 1 and 2 and to the tab bar in mode 0. The shared box clears
			// pendingMessage when it closes.
			if (this.mode == 2) {
				if (super.state == 103) {
					if (this.messageBox.handleKey(keyCode).action == 1) {
						super.state = 101;
					}
				} else if (super.state == 101) {
					// The shared box always sees the key first. With the '1' key on the own sheet
					// its result is ignored, and the learn menu decides instead.
					final KeyResult result = MessageBox.getInstance()
							.handleKey(keyCode);
					// Key '1' confirms learning the highlighted skill.
					if (EventQueue.getKeyCode() == 49 && this.viewingOwn) {
						if (DialogManager.getInstance().handleKey(keyCode).action == 0) {
							this.actions.upgradeDone = false;
							final short skillId = this.session.getCharacter()
									.getSkill(this.slotIndex).id;
							final Packet packet = new Packet();
							packet.setCommand(80);
							// Packet 80 carries only the selected skill's id. The reply is handled
							// in the upgrade block of update().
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
					if (this.messageBox.handleKey(keyCode).action == 1) {
						super.state = 102;
					}
				} else if (MessageBox.getInstance().handleKey(keyCode).action == 1) {
					this.pendingMessage = false;
				}
			} else if (this.mode == 1) {
				if (super.state == 103) {
					if (this.messageBox.handleKey(keyCode).action == 1) {
						super.state = 101;
					}
				} else if (MessageBox.getInstance().handleKey(keyCode).action == 1) {
					this.pendingMessage = false;
				}
			} else if (MessageBox.getInstance().handleKey(keyCode).action == 1) {
				this.pendingMessage = false;
			}
			return;
		}
		case 3: {
			// Keys 5 and 21 confirm choiceIndex. Key 22 exits, and keys 3 and 1 move within 0..2.
			// Either confirm path stores the index on the character, sends it with sendChoice,
			// posts a notice using the label without its first two characters, clears queued
			// events and advances the tutorial.
			if (super.state == 101) {
				if (keyCode != 21 && keyCode != 5) {
					// Keys '1'..'3' pick a property directly.
					if (EventQueue.getKeyCode() != 49
							&& EventQueue.getKeyCode() != 50
							&& EventQueue.getKeyCode() != 51) {
						if (keyCode == 22) {
							this.exit();
							return;
						}
						if (keyCode == 3) {
							if (this.choiceIndex > 0) {
								--this.choiceIndex;
							}
							return;
						}
						if (keyCode == 1 && this.choiceIndex < 2) {
							++this.choiceIndex;
						}
						return;
					}
					// The digit's code minus 49 is the index, so '2' (code 50) picks index 1.
					this.session.getCharacter().setPropertyIndex(
							(byte) (EventQueue.getKeyCode() - 49));
					this.actions.sendChoice((byte) (EventQueue.getKeyCode() - 49));
					final String message = MathUtil.format(
							Colors.propertyChosenFormat,
							this.propLabels[EventQueue.getKeyCode() - 49]
									.substring(2), 0);
					Notifier.getInstance().post(message);
					EventQueue.clear();
					Tutorial.getInstance().advance();
					return;
				}
				this.session.getCharacter().setPropertyIndex(this.choiceIndex);
				this.actions.sendChoice(this.choiceIndex);
				final String message = MathUtil.format(Colors.propertyChosenFormat,
						this.propLabels[this.choiceIndex].substring(2), 0);
				Notifier.getInstance().post(message);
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

	/**
	 * Draws the own header: the name centred at x 64, the level image, attrs[22] with icon 18 one
	 * pixel after the number's returned end x, and the attrs[0]/attrs[1] pair. States 97 to 99 are
	 * the name-row states, and in them the name is boxed.
	 */
	private void paintHeader(final Graphics graphics, final int[] attrs) {
		if (super.state == 99 || super.state == 98 || super.state == 97) {
			Frames.drawBox(graphics, 28, 26, 70, 23, 12630188, 2305320);
		}
		MathUtil.drawString(graphics, this.playerName, 64,
				36 - Metrics.font.getBaselinePosition() / 2, 17, 65535);
		if (this.headerLabel.getImage() != null) {
			graphics.drawImage(this.headerLabel.getImage(), 117, 24, 20);
		}
		Gfx.drawIcon(graphics, 18,
				Draw.drawNumber(graphics, 0, attrs[22], 170, 26) + 1, 24);
		Draw.drawPairColored(graphics, 0, attrs[0], attrs[1], 170, 40,
				16777215);
		Gfx.drawIcon(graphics, 11, 123, 38);
	}

	/**
	 * Draws the name at x 9, then the faction name in brackets right after it (x 10 plus the
	 * name's width) in the faction's colour. The level image and attrs[22] sit further right than
	 * in the own header.
	 */
	private void paintRemoteHeader(final Graphics graphics, final int[] attrs) {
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
				Draw.drawNumber(graphics, 0, attrs[22], 203, 34) + 1, 32);
	}

	/**
	 * Draws the tab bar, highlighted in state 102, except in mode 3 and while another player's
	 * grid is waiting for data or showing its error. Then it draws the mode's content, then the
	 * overlays in a fixed order: shared box, menu, loading indicator, soft keys and local box.
	 */
	@Override
	public final void paint(final Graphics graphics) {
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
						// Arrows flank the selected attribute box at y = 64 + 23 * (tab - 4). The
						// right arrow moves from x 77 to 103 for tabs 8 and 9, whose boxes are 80
						// wide instead of 54. For example, tab 7 puts the arrows at y 133.
						int arrowY = 64;
						int rightX = 77;
						switch (this.tab) {
						case 5:
							arrowY += 23;
							break;
						case 6:
							arrowY += 46;
							break;
						case 7:
							arrowY += 69;
							break;
						case 8:
							rightX += 26;
							arrowY += 92;
							break;
						case 9:
							rightX += 26;
							arrowY += 115;
							break;
						default:
							break;
						}
						Gfx.drawArrow(graphics, 2, 15 - Gfx.arrowOffset, arrowY);
						Gfx.drawArrow(graphics, 3, rightX + Gfx.arrowOffset, arrowY);
						// The arrow offset moves by arrowStep each frame, and the step flips sign
						// every arrowPeriod frames, so the arrows move back and forth. These
						// counters are static fields on Gfx.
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
						// Tab 0 highlights the extra slot at y 128 with its name box at y 154. Tab
						// 1 shifts them down by 36 and 46.
						int slotY = 128;
						int boxRight = 312;
						int boxY = 144;
						InventoryItem item = null;
						switch (this.tab) {
						case 0:
							boxY += 10;
							item = player.getExtraSlots().get((short) 0);
							break;
						case 1:
							slotY += 36;
							boxY += 46;
							item = player.getExtraSlots().get((short) 1);
							break;
						default:
							break;
						}
						InventoryItem.drawBackground(graphics, 312, slotY);
						// A filled slot shows the item name right-aligned to x 312, in a box 10
						// pixels wider than the text and in the item's quality colour. An empty
						// slot shows emptySlot instead.
						if (item != null) {
							final String name = item.info.getName();
							int width = Metrics.stringWidth(name, Metrics.font);
							width += 10;
							final int left = 312 - width;
							Gfx.fillTranslucent(graphics, left, boxY, width,
									Metrics.lineHeight + 4, 0, 204);
							graphics.setClip(0, 0, Layout.screenWidth,
									Layout.screenHeight);
							graphics.setColor(InventoryItem.palette[item.info
									.getQuality()]);
							graphics.drawString(name, left + 5, boxY + 2, 20);
						} else {
							final String label = Colors.emptySlot;
							int width = Metrics.stringWidth(label,
									Metrics.font);
							width += 10;
							if (this.selectedIndex == 2
									|| this.selectedIndex == 3) {
								boxRight = 312 - width;
							}
							Gfx.fillTranslucent(graphics, boxRight - 60, boxY, width,
									Metrics.lineHeight + 4, 0, 204);
							graphics.setClip(0, 0, Layout.screenWidth,
									Layout.screenHeight);
							graphics.setColor(16777215);
							graphics.drawString(label, boxRight - 55, boxY + 2, 20);
						}
					}
				} else {
					// Threshold rows get arrows on either side of the bar, at y 146 for HP and y
					// 168 for MP.
					int arrowY = 146;
					if (this.tab == 3) {
						arrowY = 168;
					}
					Gfx.drawArrow(graphics, 2, 138 - Gfx.arrowOffset, arrowY);
					Gfx.drawArrow(graphics, 3, 234 + Gfx.arrowOffset, arrowY);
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
			// Another player's grid is drawn only once data is in (states 101 to 103). While a
			// message is pending, only the box is drawn and the method returns early, skipping the
			// overlays below.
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
				// The tooltip anchor follows the slot, with column = index / 6 and row = index %
				// 6. For example, slot 8 gives (193, 130), and its tooltip is drawn at (210, 166).
				final int tipX = 13 + 180 * (this.selectedIndex / 6);
				final int tipY = 60 + this.selectedIndex % 6 * 35;
				final InventoryItem inventoryItem;
				// The single & evaluates getItemAt even for slot 11, which never holds an item.
				// That slot and empty slots show their slot name instead.
				if ((inventoryItem = this.getItemAt(this.selectedIndex)) != null
						& this.selectedIndex != 11) {
					new Tooltip(inventoryItem.info.getName(), tipX + 17,
							tipY + 36, inventoryItem.info.getRarityColor(), 204)
							.paint(graphics);
				} else {
					new Tooltip(Descriptions.slotNames[this.selectedIndex],
							tipX + 17, tipY + 36, 16777215, 204).paint(graphics);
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
				// The box is 8 character widths plus 40 wide and three line heights plus 20 tall,
				// with a title strip of lineHeight + 7 above it. The whole screen is dimmed first.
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
					// The character's current property is marked with an appended '*', and the
					// selected row gets a filled highlight.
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
		// Overlays are drawn after the content so they stay on top. The local box is drawn only in
		// state 103.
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

	private void buildStatsText(final boolean inBox) {
		final StringBuffer sb = new StringBuffer();
		PlayerStats playerStats;
		if (this.viewingOwn) {
			// The own values come from the session, and another player's from the Dialog reply.
			playerStats = GameContext.getInstance().getSession().getStats();
		} else {
			playerStats = this.dialog.stats;
		}
		final StringBuffer line = new StringBuffer();
		for (int i = 0; i < 12; ++i) {
			switch (i) {
			case 0: {
				line.append(Colors.firstBonusLabel)
						.append(playerStats.getFirstBonus()).append("%");
				break;
			}
			case 1: {
				line.append(Colors.secondBonusLabel)
						.append(playerStats.getSecondBonus()).append("%");
				break;
			}
			case 2: {
				line.append(Colors.thirdBonusLabel)
						.append(playerStats.getThirdBonus()).append("%");
				break;
			}
			case 3: {
				line.append(Colors.fourthBonusLabel)
						.append(playerStats.getFourthBonus()).append("%");
				break;
			}
			case 4: {
				line.append(Colors.fifthBonusLabel)
						.append(playerStats.getFifthBonus()).append("%");
				break;
			}
			case 5: {
				line.append(Colors.sixthBonusLabel)
						.append(playerStats.getSixthBonus()).append("%");
				break;
			}
			case 6: {
				line.append(Colors.seventhBonusLabel)
						.append(playerStats.getSeventhBonus()).append("%");
				break;
			}
			case 7: {
				line.append(Colors.eighthBonusLabel)
						.append(playerStats.getEighthBonus()).append("%");
				break;
			}
			case 8: {
				line.append(Colors.ninthBonusLabel)
						.append(playerStats.getNinthBonus()).append("%");
				break;
			}
			case 9: {
				line.append(Colors.tenthBonusLabel)
						.append(playerStats.getTenthBonus()).append("%");
				break;
			}
			case 10: {
				line.append(Colors.eleventhBonusLabel)
						.append(playerStats.getEleventhBonus()).append("%");
				break;
			}
			case 11: {
				line.append(Colors.twelfthBonusLabel)
						.append(playerStats.getTwelfthBonus()).append("%");
				break;
			}
			default:
				break;
			}
			if (i < 2) {
				sb.append(MarkupText.coloredRgb(65280, line.toString()));
			} else if (i < 5) {
				sb.append(MarkupText.coloredRgb(16776960, line.toString()));
			} else if (i < 7) {
				sb.append(MarkupText.coloredRgb(16711935, line.toString()));
			} else if (i < 12) {
				sb.append(MarkupText.coloredRgb(16736512, line.toString()));
			}
			sb.append("/m");
			// line is reused, so it must be emptied before the next line.
			line.delete(0, line.length());
		}
		if (inBox) {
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
	 * Draws a marker 4 pixels wide and 9 tall at (x, y). type picks the colour of the first two
	 * columns: 0 for the HP bar, anything else for MP.
	 */
	private static void drawIndicator(final Graphics graphics, final int type,
			int x, final int y) {
		// The clip is reset to the full screen so that a clip left by earlier drawing cannot cut
		// the marker.
		graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
		final int color = (type == 0) ? 3997696 : 67138;
		for (int i = 0; i < 4; ++i) {
			if (i < 2) {
				graphics.setColor(color);
			} else if (i == 2) {
				graphics.setColor(11163140);
			} else {
				graphics.setColor(16762368);
			}
			// Each pass draws a top and a bottom pixel at x and a 7-pixel run one column to the
			// right, then steps x. The third and fourth passes use fixed colours.
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 1, y + 1, x + 1, y + 7);
			graphics.drawLine(x, y + 8, x, y + 8);
			++x;
		}
	}

	/**
	 * Draws the mode 0 panel: header, six attribute boxes, combat numbers, HP and MP bars with
	 * threshold markers and value text, the own hero's two extra slots, and the TextPanel text.
	 * For another player it reads attributes from the Dialog's character.
	 */
	private void paintStatsPanel(final Graphics graphics) {
		MathUtil.fillRect(graphics, 8, 23, 346, 289, 5128278);
		MathUtil.drawRect(graphics, 9, 201, 342, 0, 7829367);
		MathUtil.fillRect(graphics, 10, 202, 340, 82, 1645849);
		Draw.drawPanel(graphics, 9, 50, 345, 239);
		int[] attrs;
		if (this.viewingOwn) {
			attrs = this.session.getCharacter().getAttributes();
			this.paintHeader(graphics, attrs);
		} else {
			attrs = this.dialog.character.getAttributes();
			this.paintRemoteHeader(graphics, attrs);
		}
		// Six boxes, 23 pixels apart from y 60. The last two are 80 wide instead of 54. Tabs 4..9
		// in mode 0 address these rows, and paint() places its arrows on the same spacing.
		for (int i = 0, y = 60; i < 6; ++i, y += 23) {
			Frames.drawBox(graphics, 21, y, (i != 4 && i != 5) ? 54 : 80, 18,
					12630188, 2305320);
			if (i == 0) {
				Gfx.drawIcon(graphics, 1, 27, y + 4);
				Draw.drawSmallNumber(graphics, 0, attrs[2], 71, y + 5);
			} else if (i == 1) {
				Gfx.drawIcon(graphics, 0, 27, y + 4);
				Draw.drawSmallNumber(graphics, 0, attrs[3], 71, y + 5);
			} else if (i == 2) {
				Gfx.drawIcon(graphics, 6, 27, y + 4);
				Draw.drawSmallNumber(graphics, 0, attrs[4], 71, y + 5);
			} else if (i == 3) {
				Gfx.drawIcon(graphics, 7, 27, y + 4);
				Draw.drawSmallNumber(graphics, 0, attrs[5], 71, y + 5);
			} else if (i == 4) {
				Gfx.drawIcon(graphics, 20, 27, y + 4);
				Draw.drawNumberInWidth(graphics, 0, attrs[6], 125, 97, y + 5);
			} else if (i == 5) {
				Gfx.drawIcon(graphics, 21, 27, y + 4);
				Draw.drawNumberInWidth(graphics, 0, attrs[7], 80, 97, y + 5);
			}
		}
		Gfx.drawIcon(graphics, 12, 145, 60);
		// attrs[10] is passed as drawPair's first argument, lowered by one when non-zero.
		if (attrs[10] == 0) {
			Draw.drawPair(graphics, attrs[10], attrs[8], attrs[9], 189, 62);
		} else {
			Draw.drawPair(graphics, attrs[10] - 1, attrs[8], attrs[9], 189, 62);
		}
		Gfx.drawIcon(graphics, 8, 145, 78);
		Draw.drawNumber(graphics, 0, attrs[11], 189, 80);
		Gfx.drawIcon(graphics, 13, 145, 96);
		Draw.drawNumber(graphics, 0, attrs[12], 189, 98);
		Gfx.drawIcon(graphics, 9, 145, 114);
		Gfx.drawMark(graphics, 0, Draw.drawNumber(graphics, 0, attrs[13],
				189, 116), 116);
		Gfx.drawIcon(graphics, 5, 284, 207);
		Draw.drawSmallNumber(graphics, 0, attrs[14], 327, 210);
		Gfx.drawIcon(graphics, 3, 284, 225);
		Draw.drawSmallNumber(graphics, 0, attrs[16], 327, 228);
		Gfx.drawIcon(graphics, 2, 284, 243);
		Draw.drawSmallNumber(graphics, 0, attrs[15], 327, 246);
		Gfx.drawIcon(graphics, 4, 284, 261);
		Draw.drawSmallNumber(graphics, 0, attrs[17], 327, 264);
		graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
		final int maxHp = attrs[19];
		final int maxMp = attrs[21];
		int hp;
		// The HP shown is clamped to 0..max. Only the own hero's value above max is written back
		// to the session; another player's current values come with his record.
		if ((hp = this.viewingOwn ? this.session.getHitCount() : attrs[18]) < 0) {
			hp = 0;
		}
		if (hp > maxHp) {
			hp = maxHp;
			if (this.viewingOwn) {
				this.session.setHitCount(hp);
			}
		}
		int mp;
		if ((mp = this.viewingOwn ? this.session.getEnergy() : attrs[20]) < 0) {
			mp = 0;
		}
		if (mp > maxMp) {
			mp = maxMp;
			if (this.viewingOwn) {
				this.session.setEnergy(mp);
			}
		}
		// A statusFlag of 1 on the session character empties both bars.
		if (this.session.getCharacter().statusFlag == 1) {
			hp = 0;
			mp = 0;
		}
		Hud.drawHpBar(graphics, 146, 148, 82, hp, maxHp, true, true);
		// A threshold t puts its marker at 146 + 82 * t / 100 on the 82-pixel bar, so 50 gives 187
		// and 100 gives 228, the bar's right end.
		drawIndicator(graphics, 0, 82 * this.hpThreshold / 100 + 146, 148);
		Hud.drawMpBar(graphics, 146, 170, 82, mp, maxMp, true, true);
		drawIndicator(graphics, 1, 82 * this.mpThreshold / 100 + 146, 170);
		// The value text is centred in a 100-pixel span from x 146, counting 7 pixels per
		// character plus one extra character besides the two numbers. For example, 350 of 1200
		// gives 3 + 4 + 1 = 8 characters, or 56 pixels, so x = (100 - 56) / 2 + 146 = 168.
		int hpChars = Metrics.digitCount(hp) + Metrics.digitCount(attrs[19]);
		++hpChars;
		final int hpX = (100 - hpChars * 7) / 2 + 146;
		Draw.drawSmallPair(graphics, 0, hp, attrs[19], hpX, 138);
		int mpChars = Metrics.digitCount(mp) + Metrics.digitCount(attrs[21]);
		++mpChars;
		final int mpX = (100 - mpChars * 7) / 2 + 146;
		Draw.drawSmallPair(graphics, 0, mp, attrs[21], mpX, 160);
		if (this.viewingOwn) {
			int slotY = 124;
			// Extra positions 0 and 1 are drawn 36 pixels apart from y 124, the rows that paint()
			// highlights for tabs 0 and 1.
			for (short position = 0; position < 2; ++position) {
				Gfx.getSlotFrames().drawFrame(graphics, 308, slotY, 6);
				Gfx.getSlotFrames().drawFrame(graphics, 312, slotY + 5, 8);
				final Character player;
				if (this.viewingOwn) {
					player = GameContext.getInstance().getSession()
							.getCharacter();
				} else {
					player = this.remotePlayer;
				}
				final InventoryItem item;
				if ((item = player.getExtraSlots().get(position)) != null) {
					item.draw(graphics, 325, slotY + 18, true);
				}
				slotY += 36;
			}
		}
		Gfx.drawRegion(graphics, 182, 272, 0, 74, 71, 11);
		TextPanel.getInstance().paint(graphics);
		// In states 98 and 97, the rename menu from DialogManager is drawn over the panel.
		if (super.state == 98 || super.state == 97) {
			DialogManager.getInstance().paint(graphics);
		}
	}

	/**
	 * Formats the skill's name and description, found through ItemTable.indexOf on its id. A skill
	 * with level above 0 also gets cooldown, level and effect text. The own hero also sees
	 * next-level text and, unless kind is 7, the required level, in a different colour when the
	 * hero's profile level is below it. The result goes to the shared MessageBox.
	 */
	private void showSkillInfo(final CharacterSkill skill) {
		final StringBuffer sb = new StringBuffer();
		final int index = ItemTable.getInstance().indexOf(skill.id);
		final String name = ItemTable.getInstance().names[index];
		final String description = ItemTable.getInstance().descriptions[index];
		sb.append(MarkupText.coloredRgb(1622538, name));
		sb.append("/m");
		sb.append(description);
		sb.append("/m");
		if (skill.level > 0) {
			final int cooldown;
			// Cooldowns under 100 are left out. Others print the whole thousands, plus one digit
			// of hundreds when that digit is non-zero: 2500 gives 2.5, 3000 gives 3, and 150 gives
			// 0.1.
			if ((cooldown = skill.cooldown) >= 100) {
				sb.append(Colors.cooldownLabel).append(cooldown / 1000);
				final int tenths;
				if ((tenths = cooldown % 1000 / 100) > 0) {
					sb.append(".").append(tenths);
				}
				sb.append("/m");
			}
			sb.append(Colors.levelPrefix);
			sb.append(skill.level);
			sb.append(Colors.levelSuffix);
			sb.append("/m");
			sb.append(skill.effectText);
		}
		if (this.viewingOwn) {
			sb.append("/m");
			sb.append(Colors.nextLevelLabel);
			sb.append("/m");
			sb.append(skill.nextEffectText);
			if (skill.kind != 7) {
				final int requiredLevel = skill.requiredLevel;
				final int profileLevel = GameContext.getInstance().getHero()
						.getProfile().level;
				final String string = new StringBuffer(String
						.valueOf(Colors.requiredLevelLabel)).append(requiredLevel)
						.toString();
				if (profileLevel < requiredLevel) {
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
	 * Draws mode 2: six skill frames laid out as one at the top, two pairs and one at the bottom,
	 * joined by lines. Each frame shows the skill's icon and level, and the selected one gets a
	 * border and a name label.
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
		for (byte slot = 0; slot < 6; slot++) {
			int x = 164;
			int lineLeft = 11;
			int lineRight = 229;
			// Slots 0 and 5 stay at x 164, slots 1 and 3 move to 92, and slots 2 and 4 move to
			// 236. lineLeft and lineRight shorten the joining lines on the side facing the pair's
			// partner.
			if (slot != 1 && slot != 3) {
				if (slot == 2 || slot == 4) {
					x += 72;
					lineLeft = 186;
				}
			} else {
				x -= 72;
				lineRight = 174;
			}
			// y = 51 + (slot + 1) / 2 * 52, plus 8 for slot 5, then 9 more. Slots 0 to 5 therefore
			// land at y 60, 112, 112, 164, 164 and 224.
			int y = 51 + ((slot + 1) / 2 * 52 + (slot == 5 ? 8 : 0));
			final CharacterSkill skill;
			if (this.viewingOwn) {
				skill = this.session.getCharacter().getSkill(slot);
			} else {
				skill = this.remotePlayer.getSkill(slot);
			}
			y += 9;
			graphics.setColor(3293753);
			// Slots 0 to 4 draw a line through the frame's middle on each side. Slot 5 draws a
			// double line just above itself instead.
			if (slot < 5) {
				graphics.drawLine(lineLeft, y + 16, x, y + 16);
				graphics.drawLine(x + 32, y + 16, lineRight, y + 16);
			} else {
				graphics.drawLine(lineLeft, y - 2, lineRight, y - 2);
				graphics.drawLine(lineLeft, y - 4, lineRight, y - 4);
			}
			Gfx.drawFrame(graphics, x, y, 32, 32);
			MathUtil.resetClip(graphics);
			if (skill != null) {
				graphics.drawImage(this.skillIcons[slot], x + (slot == 5 ? 2 : 4),
						y + (slot == 5 ? 2 : 4), 20);
				// The level is drawn under the frame, shifted further right for two digits, using
				// digit set 0 at maxLevel and 4 otherwise. The level mark is placed at the
				// number's returned end minus 8.
				if (skill.level > 0) {
					if (skill.level > 9) {
						x += 28;
					} else {
						x += 25;
					}
					y += 34;
					final int levelEnd;
					if (skill.level == skill.maxLevel) {
						levelEnd = Draw.drawSmallNumber(graphics, 0,
								skill.level, x, y);
					} else {
						levelEnd = Draw.drawSmallNumber(graphics, 4,
								skill.level, x, y);
					}
					Gfx.drawLevelMark(graphics, levelEnd - 8, y);
				}
			}
		}
		// A second pass draws the selection border and name label over every frame and line from
		// the first pass.
		for (byte slot = 0; slot < 6; slot++) {
			int x = 164;
			if (slot != 1 && slot != 3) {
				if (slot == 2 || slot == 4) {
					x += 72;
				}
			} else {
				x -= 72;
			}
			int y = 51 + ((slot + 1) / 2 * 52 + (slot == 5 ? 8 : 0));
			final CharacterSkill skill;
			if (this.viewingOwn) {
				skill = this.session.getCharacter().getSkill(slot);
			} else {
				skill = this.remotePlayer.getSkill(slot);
			}
			y += 9;
			if (slot == this.slotIndex && super.state == 101) {
				graphics.setColor(65280);
				graphics.drawLine(x + 2, y + 1, x + 32 - 3, y + 1);
				graphics.drawLine(x + 2, y + 32 - 2, x + 32 - 3, y + 32 - 2);
				graphics.drawLine(x + 1, y + 2, x + 1, y + 32 - 3);
				graphics.drawLine(x + 32 - 2, y + 2, x + 32 - 2, y + 32 - 3);
				graphics.setColor(1409767);
				graphics.drawLine(x + 3, y + 2, x + 32 - 4, y + 2);
				graphics.drawLine(x + 3, y + 32 - 3, x + 32 - 4, y + 32 - 3);
				graphics.drawLine(x + 2, y + 3, x + 2, y + 32 - 3);
				graphics.drawLine(x + 32 - 3, y + 3, x + 32 - 3, y + 32 - 4);
				graphics.setColor(7916281);
				graphics.drawLine(x + 4, y + 3, x + 32 - 4, y + 3);
				graphics.drawLine(x + 4, y + 32 - 4, x + 32 - 4, y + 32 - 4);
				graphics.drawLine(x + 3, y + 3, x + 3, y + 32 - 4);
				graphics.drawLine(x + 32 - 4, y + 4, x + 32 - 4, y + 32 - 4);
				final int index = ItemTable.getInstance().indexOf(skill.id);
				final String name = ItemTable.getInstance().names[index];
				int labelX = x + 32;
				final int stringWidth = Metrics.font.stringWidth(name)
						+ (Metrics.charWidth << 1);
				final int labelHeight = Metrics.lineHeight + 8;
				// The name label goes to the right of the frame unless it would reach x 240, in
				// which case it goes to the left, no further than 0. For example, a frame at x 236
				// always flips, to x 236 - width.
				if (labelX + stringWidth >= 240) {
					labelX = labelX - 32 - stringWidth < 0 ? 0 : labelX - 32 - stringWidth;
				}
				Gfx.fillTranslucent(graphics, labelX, y + 29, stringWidth, labelHeight,
						2305320, 204);
				MathUtil.resetClip(graphics);
				graphics.setColor(16777215);
				graphics.drawString(name, labelX + Metrics.charWidth, y + 29 + 4, 20);
			}
		}
	}

	/**
	 * Handles the rename form. OK rejects names containing a space, then sends packet 86 only when
	 * the name is 3 to 8 bytes long as MathUtil.toBytes measures it, switching back to the game
	 * canvas and waiting in state 106. Any other length keeps the form up with an alert. Back
	 * clears the form and returns to the canvas.
	 */
	@Override
	public final void commandAction(final Command command,
			final Displayable displayable) {
		if (command == FormHolder.getInstance().getOkCommand()) {
			final String name = this.nameField.getString();
			for (int i = 0; i < name.length(); ++i) {
				if (name.charAt(i) == ' ') {
					MainMidlet.showAlert(new Alert(Colors.alertTitle, Colors.nameHasSpaces, null,
							AlertType.WARNING), FormHolder.getInstance());
					return;
				}
			}
			final byte[] bytes = MathUtil.toBytes(name);
			if (bytes.length <= 8 && bytes.length >= 3) {
				if (name.length() <= 0) {
					MainMidlet.showAlert(new Alert(Colors.alertTitle,
							Colors.nameEmpty, null, AlertType.WARNING),
							FormHolder.getInstance());
					return;
				}
				// Packet 86: request the new character name.
				final Packet packet = new Packet();
				packet.setCommand(86);
				packet.writeString(name);
				this.actions.send(packet);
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
