/*
 * Shows a character sheet, either the hero's own or another player's, built from a StatsCalculator
 * whose stats array feeds every number drawn. onEnter prepares the screen, onKey sends each key
 * through ScreenManager and then dispatches on the numeric state, update handles key auto-repeat
 * and waits for the server's reply to a point allocation, and paint draws the sheet and then any
 * overlay. On the hero's own sheet, free points move between the pool stats[17] and four pending
 * slots until they are confirmed and sent through Game.getFlags().allocate. HP and MP thresholds
 * are edited through Attributes. The fields state, cursor, pending and the ScreenManager stack are
 * shared by all of these paths.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * paintItem draws the rows of the list that openDialog pushes, and that list is given this screen
 * as its confirm listener.
 */
public final class GuildPage extends BaseScreen implements ConfirmListener {

	/**
	 * Row selected in state 101. Arrow keys reach rows 0, 1 and 3 to 7, because row 2 is jumped
	 * over. The values 2 and 8 are set only while an overlay is open.
	 */
	private int cursor;
	
	/**
	 * Row that was selected before an overlay forced the cursor to 8 or 2. States 7 and 9 copy it
	 * back.
	 */
	private byte savedCursor;
	
	/**
	 * Key-code table handed to Draw.setKeyCodes when the hero's own sheet is entered.
	 */
	public static final byte[] sequence = new byte[]{18, 20, 21, 19, -42};
	
	/**
	 * Player whose data is drawn. On the own sheet onEnter replaces it with the hero, and release
	 * clears it before exit.
	 */
	private PlayerActor owner;
	private StatsCalculator stats;
	
	/**
	 * True for the no-argument constructor; the seven-argument constructor sets it false.
	 */
	private boolean isOwn = true;
	/**
	 * Another player's items, and their small icons kept at the same index.
	 */
	private ItemData[] skills;
	private Image[] skillIcons;
	
	/**
	 * Stored only when guildLevel is above 0. paint also tests guildLevel to choose the name
	 * layout.
	 */
	private String guildName;
	private int guildLevel;
	
	/**
	 * Next equipment slot (0 to 5) that paintItem will scan. paint sets it back to 0 before each
	 * frame's rows are drawn.
	 */
	private byte drawCount;
	/**
	 * Points not yet sent. Index 0, 1, 2 and 3 are added to stats[7], stats[8], stats[10] and
	 * stats[9] when painted.
	 */
	private short[] pending;
				
	/**
	 * Indexed by cursor when key 5 is pressed. Entries 1 and 2 are empty, because row 1 opens
	 * showStatus instead.
	 */
	private String[] helpTexts = new String[] {
		Colors.firstStatHelp, "", "", 
		Colors.secondStatHelp, Colors.thirdStatHelp, Colors.hpThresholdHelp, Colors.fourthStatHelp, Colors.mpThresholdHelp
	};
	
	/**
	 * List pushed by openDialog. paint draws it directly only for another player's sheet in state
	 * 7.
	 */
	private ItemList dialog;
	/**
	 * Set whenever a point slot is edited. update replays the held key only while this is true.
	 */
	private boolean dirty;
	
	/**
	 * Exposes the state field that BaseScreen declares, which holds codes such as 101, 102, 104
	 * and 108.
	 */
	public final byte getState() {
		return this.state;
	}


	
	/**
	 * x of the right-hand selection arrow. paint sets it from the width of the pair on every
	 * frame, then overrides it for every row except row 1.
	 */
	private int rightArrowX = 0;
		
	public GuildPage() {}
	
	/**
	 * Builds a read-only sheet for another player. It starts in state 102, loads each item's small
	 * icon by its table icon id, and computes stats with those items included.
	 */
	public GuildPage(PlayerActor player, StatsCalculator calculator, boolean isSelf, byte index, ItemData[] skills, int guildLevel, String guildName) {
		this.owner = player;
		this.stats = calculator;
		this.state = 102;
		this.isOwn = false;
		this.guildLevel = guildLevel;
		if (this.guildLevel > 0)
			this.guildName = guildName;
		this.skills = skills;
		this.skillIcons = new Image[skills.length];
		if (skills != null)
			for (byte i = 0; i < skills.length; i++) {
				short iconId = ItemTable.getInstance().getIconId(skills[i].id);
				this.skillIcons[i] = Gfx.loadImage("skill/small", iconId);
			}
		// Folds the shown items into the calculator so that the stats array paint reads already
		// includes them.
		calculator.computeStatsWithItems(skills);
	}

	/**
	 * Resets the screen stack and tab titles, pauses the HUD and clears pending on every entry.
	 * Only the own sheet goes on to reload the hero and a new calculator and end in state 102.
	 */
	public final void onEnter() {
		ScreenManager.getInstance().clear();
		StringBuffer sb;
		(sb = new StringBuffer()).append(Layout.statsTabIcon)
				.append(Colors.statsTab);
		sb.append(Layout.equipTabIcon).append(Colors.equipTab); 
		sb.append(Layout.skillTabIcon).append(Colors.skillTab); 
		Draw.setTitles(sb.toString()); 
		Hud.getInstance().setPaused(true); 
		this.pending = new short[4];
		// Another player's sheet keeps the owner and stats its constructor set.
		if (!this.isOwn) {
			return;
		}
		{
			SkillSession.loadOwn();
			this.owner = GameContext.getInstance().getHero();
			this.stats = new StatsCalculator(this.owner);
			Draw.setKeyCodes(sequence);
			this.state = 101;
			this.cursor = 0;
			Gfx.setTheme(0, 3, 1, 0); 
			this.reset();
			this.state = 102; 
		}
	}

	/**
	 * Clearing dataRefreshed first makes update wait for a fresh refresh before it treats another
	 * allocation reply as done.
	 */
	private void reset() {
		Game.getFlags().dataRefreshed = false;
		this.stats.computeStats();
	}

	public final void update() {
		final Event event;
		// Auto-repeat. While the event's released flag is false, more than 200 ms have passed since its
		// pressTime, and the last key changed a point slot, its key code is replayed on every update.
		// An event with released set clears dirty and stops the repeat.
		if (!(event = EventQueue.current()).released && System.currentTimeMillis() - event.pressTime > 200L) {
			if (this.dirty)
				this.onKey(event.keyCode);
		} else if (event.released)
			this.dirty = false;
		// The reply is handled only in state 104, with ScreenManager at top index 0 and both
		// allocationDone and dataRefreshed set. Until then each update returns here.
		if (this.state != 104 || ScreenManager.getInstance().getTopIndex() != 0 || !Game.getFlags().allocationDone || !Game.getFlags().dataRefreshed) {
			return;
		}
		// Both flags are cleared before reset recomputes the stats. The pending slots are zeroed
		// because the server now owns those points.
		Game.getFlags().allocationDone = false;
		Game.getFlags().dataRefreshed = false;
		this.reset();
		for (int i = 0; i < this.pending.length; i++) {
			this.pending[i] = 0;
		}
		// Outcome 0 and 1 each pick a message; any other value shows an empty box.
		final byte outcome = Game.getFlags().allocationResult;
		final StringBuffer sb = new StringBuffer();
		if (outcome == 0) {
			sb.append(Colors.pointsAllocatedText);
		} else if (outcome == 1) {
			sb.append(Colors.pointsNotAllocatedText);
		}
		MessageBox.getInstance().show(sb.toString());
		// On the confirm path the top screen is the Transition pushed in onKey, and it is swapped
		// for the message box.
		ScreenManager.getInstance().pop();
		ScreenManager.getInstance().push(MessageBox.getInstance());
		// In state 103 an action 1 closes the message and returns to row editing.
		this.state = 103; 
	}

	
	private void release() {
		this.owner = null;
		this.stats = null;
	}

	/**
	 * In states 101 and 102, keys 12 and 11 open the report or the list from either state, and a
	 * clearKey result of 0 exits. Every other key goes through ScreenManager.handleKey, and the
	 * KeyResult action (0, 1 or 2) is interpreted per state.
	 */
	public final void onKey(final int keyCode) {
		if (this.state == 102 || this.state == 101) {
			if (keyCode == 12) {
				this.returnState = this.state;
				this.showReport();
				// The cursor is saved after the overlay opens. Cursor values 8 and 2 skip the
				// selection arrows, and 2 also enables paintItem. States 9 and 7 restore the
				// cursor together with returnState.
				this.savedCursor = (byte) this.cursor;
				this.cursor = 8;
				return;
			}
			
			if (keyCode == 11) {
				this.returnState = this.state;
				this.openDialog();
				this.savedCursor = (byte) this.cursor;
				this.cursor = 2;
				return;
			}
			
			if (ColorStore.clearKey(keyCode) == 0) {
				this.release();
				this.exit();
				return;
			}
		}
		// Another player's sheet in state 102 accepts only the keys above, although it still
		// reaches the state 7 handling below while its list is open.
		if (!isOwn && state == 102)
			return;
		final KeyResult result = ScreenManager.getInstance().handleKey(keyCode);
		switch (this.state) {
		case 102: {
			this.handleMenuKey(keyCode);
			break;
		}
		case 101: {
			this.handleAction(keyCode, result);
			break;
		}
		case 104: {
			// Action 0 with all four pending slots at zero does nothing, and the prompt stays
			// open. Otherwise the slots are sent in stats order 7, 8, 9, 10: pending {2, 0, 1, 0}
			// becomes allocate(2, 0, 0, 1).
			if (result.action == 0) {
				if (this.pending[0] == 0 && this.pending[1] == 0 && this.pending[2] == 0 && this.pending[3] == 0) {
					break;
				}
				Game.getFlags().allocationDone = false;
				Game.getFlags().allocate(this.pending[0], this.pending[1], this.pending[3], this.pending[2]);
				ScreenManager.getInstance().pop();
				// The state stays 104, so update picks up the reply once both flags are set.
				ScreenManager.getInstance().push(new Transition());
				break;
			} else if (result.action == 1) {
				ScreenManager.getInstance().pop();
				this.state = 101;
				break;
			}
			break;
		}
		case 103: {
			if (result.action == 1) {
				ScreenManager.getInstance().pop();
				this.state = 101;
				break;
			}
			break;
		}
		// ColorDialog result. Action 0 stores result.index as the HP threshold on row 5 or as the
		// MP threshold on row 7. Any action other than 0 or 1 returns and leaves the dialog open.
		case 108: {
			if (result.action == 1) {
				ScreenManager.getInstance().pop();
			} else if (result.action == 0) {
				ScreenManager.getInstance().pop();
				if (this.cursor == 5) {
					Attributes.getInstance().setHpThreshold(result.index);
				} else if (this.cursor == 7) {
					Attributes.getInstance().setMpThreshold(result.index);
				}
			}
			else return;
			this.state = 101;
			break;
		}
		// While the list is open, action 2 keeps it open unless key 11 is pressed again, so key 11
		// both opens and closes it.
		case 7: {
			if (result.action == 2 && keyCode != 11) {
				return;
			}
			ScreenManager.getInstance().pop();
			this.cursor = this.savedCursor;
			this.state = this.returnState;
			break;
		}
		case 8: {
			if (result.action != 2) {
				ScreenManager.getInstance().pop();
				this.state = 101;
				break;
			}
			break;
		}
		// Key 12 toggles the report in the same way.
		case 9: {
			if (result.action == 2 && keyCode != 12) {
				return;
			}
			ScreenManager.getInstance().pop();
			this.cursor = this.savedCursor;
			this.state = this.returnState;
		}
		}
	}
	
	/**
	 * Keys accepted in state 102. Keys 5, 21 and 1 enter row editing and keep the current cursor.
	 */
	private void handleMenuKey(final int keyCode) {
		switch (keyCode) {
		case 22: {
            this.release();
            this.exit();
            break;
		}
		case 2: {
			this.openScreen(new EquipForgeScreen());
			break;
		}
		case 5: 
		case 21:
		case 1:{
			this.state = 101;
			break;
		}
		}
	}

	
	/**
	 * There is one list row per equipment slot on the own sheet, or one per item for another
	 * player. paintItem then draws each row.
	 */
	private void openDialog() {
		this.dialog = new ItemList();		
		this.dialog.configure(
				this.isOwn ? Equipment.getInstance().getSlotCount() : this.skills.length
				, 300, false, false);
		this.dialog.setConfirmListener(this);
		ScreenManager.getInstance().push(this.dialog);
		this.state = 7;
	}

	
	private void showStatus() {
		final StringBuffer str = new StringBuffer();
		for (int i = 0; i < 7; ++i) {
			switch (i) {
			case 0: {
				str.append(Colors.baseAttackLabel);
				break;
			}
			case 1: {
				str.append("/m");
				str.append(MarkupText.coloredRgb(16771954,	 
						Colors.elementDamageLabel)); 
				break;
			}
			case 2: {
				str.append("/m");
				str.append(Colors.darkLabel);
				break;
			}
			case 3: {
				str.append("/m");
				str.append(Colors.fireLabel);
				break;
			}
			case 4: {
				str.append("/m");
				str.append(Colors.iceLabel);
				break;
			}
			case 5: {
				str.append("/m");
				str.append(Colors.lightningLabel);
				break;
			}
			case 6: {
				str.append("/m");
				str.append(Colors.poisonLabel);
				break;
			}
			}
			if (i < 6) {
				if (i != 1) {
					final int idx;
					// Row i reads a pair at 21 + i * 3 and the index after it, so i = 3 uses stats[30]
					// and stats[31]. Row 1 has only a label.
					final String range = new StringBuffer(
							String.valueOf(this.stats.stats[idx = 21 + i * 3]))
							.append("-").append(this.stats.stats[idx + 1])
							.toString();
					if (i == 3) {
						str.append(MarkupText.coloredRgb(14698240, 
								range));
					} else if (i == 5) {
						str.append(MarkupText.coloredRgb(15050515, range));
					} else {
						str.append(range);
					}
				}
			} else {
				// Row 6 reads stats[39] and stats[40], because 21 + 6 * 3 = 39.
				final int idx;
				str.append(MarkupText.coloredRgb(2616135, 
						Painter.format(Colors.poisonDamageFormat,
						new int[] { this.stats.stats[idx = 21 + i * 3],
								this.stats.stats[idx + 1] })));
			}
		}
		MessageBox.getInstance().show(str.toString());
		ScreenManager.getInstance().push(MessageBox.getInstance());
	}

	/**
	 * Builds one row per extra stat. Rows 0 and 1 show a value plus a bonus in parentheses, and
	 * rows 2 to 14 show percentages in four colour bands: 2 to 4, 5 to 6, 7 to 9 and 10 to 14. The
	 * message box is pushed and state 9 is set.
	 */
	private void showReport() {
		final StringBuffer str = new StringBuffer();	
		// Refreshes extraStats before it is read.
		this.stats.computeExtraStats();
		// extraStats needs at least 17 entries, because rows 0 and 1 also read bonuses at i + 15. Only rows
		// 0..14 have labels.
		for (int i = 0; i < this.stats.extraStats.length - 2; ++i) {
			final StringBuffer row = new StringBuffer();
			switch (i) {
			case 0: {
				row.append(Colors.blockLabel);
				break;
			}
			case 1: {
				row.append(Colors.dodgeLabel);
				break;
			}
			case 2: {
				row.append(Colors.firstBonusLabel);
				break;
			}
			case 3: {
				row.append(Colors.thirdBonusLabel);
				break;
			}
			case 4: {
				row.append(Colors.fourthBonusLabel);
				break;
			}
			case 5: {
				row.append(Colors.fifthBonusLabel);
				break;
			}
			case 6: {
				row.append(Colors.sixthBonusLabel);
				break;
			}
			case 7: {
				row.append(Colors.hpRegenLabel);
				break;
			}
			case 8: {
				row.append(Colors.mpRegenLabel);
				break;
			}
			case 9: {
				row.append(Colors.lifeStealLabel);
				break;
			}
			case 10: {
				row.append(Colors.eighthBonusLabel);
				break;
			}
			case 11: {
				row.append(Colors.ninthBonusLabel);
				break;
			}
			case 12: {
				row.append(Colors.tenthBonusLabel);
				break;
			}
			case 13: {
				row.append(Colors.twelfthBonusLabel);
				break;
			}
			case 14: {
				row.append(Colors.eleventhBonusLabel);
				break;
			}
			}
			if (i < 2) {
				row.append(this.stats.extraStats[i]).append("(+")
						.append(this.stats.extraStats[i + 15]).append(")");
				str.append(MarkupText.coloredRgb(16777215, row.toString()));
			} else if (i < 5) {
				row.append(this.stats.extraStats[i]).append("%");
				str.append(MarkupText.coloredRgb(16776960, row.toString()));
			} else if (i < 7) {
				row.append(this.stats.extraStats[i]).append("%");
				str.append(MarkupText.coloredRgb(16711935, row.toString()));
			} else if (i < 10) {
				row.append(this.stats.extraStats[i]).append("%");
				str.append(MarkupText.coloredRgb(65280, row.toString()));
			} else if (i < 15) {
				row.append(this.stats.extraStats[i]).append("%");
				str.append(MarkupText.coloredRgb(16736512, row.toString()));
			}
			// length - 3 is the last loop index, so no separator follows the final row. With 17
			// entries that row is 14.
			if (i != this.stats.extraStats.length - 3) {
				str.append("/m");
			}
		}
		MessageBox.getInstance().show(str.toString());
		ScreenManager.getInstance().push(MessageBox.getInstance());
		this.state = 9;
	}

	
	/**
	 * Row editing in state 101. While ScreenManager reports top index 0, a key can only pop on
	 * action 1 and the row logic is skipped.
	 */
	private void handleAction(final int keyCode, final KeyResult keyResult) {
		if (ScreenManager.getInstance().getTopIndex() == 0) {
			if (keyResult.action == 1)
				ScreenManager.getInstance().pop();
			return;
		}
		if (keyCode == 5) {
			if (this.cursor == 1) {
				this.showStatus();
			} else {
				MessageBox.getInstance().show(this.helpTexts[this.cursor]);
				ScreenManager.getInstance().push(MessageBox.getInstance());
			}
		} else if (keyCode == 21) {
			if (this.cursor == 0 || this.cursor == 3 || this.cursor == 4 || this.cursor == 6) {
				// stats[17] is the free point pool. The confirm opens only when the pool differs from
				// owner.getData().statPoints, which happens once points have been moved into pending.
				if (this.stats.stats[17] != this.owner.getData().statPoints) {
					MessageBox.getPrompt().show(
							Colors.allocateConfirmText);
					ScreenManager.getInstance().push(MessageBox.getPrompt());
					this.state = 104;
				}
			} else if (this.cursor == 1) {
				this.showStatus();
			} else if (this.cursor == 5) {
				// Opens the number dialog at the current threshold with 99 and type 1. State 108
				// stores its confirmed index.
				ColorDialog.getInstance().open(Attributes.getInstance().getHpThreshold(), 99, (byte) 1);
				ScreenManager.getInstance().push(ColorDialog.getInstance());
				this.state = 108;
			} else if (this.cursor == 7) {
				ColorDialog.getInstance().open(Attributes.getInstance().getMpThreshold(), 99, (byte) 1);
				ScreenManager.getInstance().push(ColorDialog.getInstance());
				this.state = 108;
			} else {
				final int row = this.cursor;
				final StringBuffer str = new StringBuffer();
				if (row <= 0)
					str.append(this.helpTexts[row]);
				else if (row > 1)
					str.append(this.helpTexts[row - 1]);
				MessageBox.getInstance().show(str.toString());
				ScreenManager.getInstance().push(MessageBox.getInstance());
			}
		} else if (keyCode == 22) {
			// Saves the thresholds and returns to state 102; pending and the pool stay as they
			// are.
			Attributes.getInstance().save();
			this.state = 102;
		} else if (keyCode == 3) {
			// Moving back from row 3 lands on 1 and moving forward from 1 lands on 3, so row 2 is
			// never selected. Moving back from row 0 leaves row editing.
			if (this.cursor == 3) {
				this.cursor = 1;
			} else if (this.cursor > 0) {
				--this.cursor;
			} else {
				this.state = 102;
			}
		} else if (keyCode == 1) {
			if (this.cursor == 1) {
				this.cursor = 3;
			} else if (this.cursor < 7) {
				++this.cursor;
			}
		} else
		if (keyCode == 0) {
			// Each step moves one point between the pool stats[17] and a pending slot. Their sum stays
			// fixed, and neither side goes below zero.
			if (this.cursor == 0) {
				this.dirty = true;
				if (this.pending[0] > 0) {
					--this.pending[0];
					++this.stats.stats[17];
				}
			} else if (this.cursor == 3) {
				this.dirty = true;
				if (this.pending[1] > 0) {
					--this.pending[1];
					++this.stats.stats[17];
				}
			} else if (this.cursor == 4) {
				this.dirty = true;
				if (this.pending[2] > 0) {
					--this.pending[2];
					++this.stats.stats[17];
				}
			} else if (this.cursor == 6) {
				this.dirty = true;
				if (this.pending[3] > 0) {
					--this.pending[3];
					++this.stats.stats[17];
				}
			} else if (this.cursor == 5) {
				final int threshold;
				// Steps by 10 with a floor of 0: 15 becomes 5, and 8 becomes 0.
				if ((threshold = Attributes.getInstance().getHpThreshold()) > 10) {
					Attributes.getInstance().setHpThreshold(threshold - 10);
				} else {
					Attributes.getInstance().setHpThreshold(0);
				}
			} else if (this.cursor == 7) {
				final int threshold;
				if ((threshold = Attributes.getInstance().getMpThreshold()) > 10) {
					Attributes.getInstance().setMpThreshold(threshold - 10);
				} else {
					Attributes.getInstance().setMpThreshold(0);
				}
			}
		} else if (keyCode == 2) {
			if (this.cursor == 0) {
				this.dirty = true;
				if (this.stats.stats[17] > 0) {
					++this.pending[0];
					--this.stats.stats[17];
				}
			} else if (this.cursor == 3) {
				this.dirty = true;
				if (this.stats.stats[17] > 0) {
					++this.pending[1];
					--this.stats.stats[17];
				}
			} else if (this.cursor == 4) {
				this.dirty = true;
				if (this.stats.stats[17] > 0) {
					++this.pending[2];
					--this.stats.stats[17];
				}
			} else if (this.cursor == 6) {
				this.dirty = true;
				if (this.stats.stats[17] > 0) {
					++this.pending[3];
					--this.stats.stats[17];
				}
			} else if (this.cursor == 5) {
				final int threshold;
				// Steps by 10 with a ceiling of 100: 85 becomes 95, and 92 becomes 100.
				if ((threshold = Attributes.getInstance().getHpThreshold()) < 90) {
					Attributes.getInstance().setHpThreshold(threshold + 10);
				} else {
					Attributes.getInstance().setHpThreshold(100);
				}
			} else if (this.cursor == 7) {
				final int threshold;
				if ((threshold = Attributes.getInstance().getMpThreshold()) < 90) {
					Attributes.getInstance().setMpThreshold(threshold + 10);
				} else {
					Attributes.getInstance().setMpThreshold(100);
				}
			}
		}
	}
	
	/**
	 * Draws tabs, panels, the name line, four stat boxes, emblem, bars and lower values, then the
	 * arrows and overlays. The clip is reset between sections because helper calls may narrow it.
	 */
	public final void paint(final Graphics g) {
		g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
		if (isOwn)
			Draw.selectTab(0);
		// The tab strip is drawn in its active form for another player's sheet, or for the own
		// sheet in state 102.
		Draw.drawTabs(g, !isOwn || state == 102); 
		
		g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
		String name = owner.getData().name;
		byte job = owner.getData().job;
		
		Draw.drawPanel(g, 8, 25, Layout.screenWidth - 15, 262);
		MathUtil.fillRect(g, 9, 26, Layout.screenWidth - 17, 43, 1646621);
		Draw.drawPanel(g, 8, 25, Layout.screenWidth - 15, 45);		

		g.setColor(1251604);
		g.drawLine(12, 111, Layout.screenWidth - 19, 111);
		g.drawLine(12, 166, Layout.screenWidth - 19, 166);
		g.drawLine(12, 223, Layout.screenWidth - 19, 223); 

		if (isOwn) {		
	    	if (Game.getGuild().id == -1) {
	    		// Anchor 17 (TOP|HCENTER) centres the name on x 88. With a guild, anchor 24
	    		// (TOP|RIGHT) ends the name at 88 and anchor 20 (TOP|LEFT) starts the bracketed
	    		// tag there.
	    		MathUtil.drawString(g, name, 88, 44 + 18 - Metrics.lineHeight, 17, GameState.colorOf(job));
			} else {
				MathUtil.drawString(g, name, 88, 44 + 18 - Metrics.lineHeight, 24, GameState.colorOf(job));
				g.setColor(0x3366FF);
				String guild = "[" + "公会" + ":" + Game.getGuild().name + "]";
				g.drawString(guild, 88, 44 + 18 - Metrics.lineHeight, 20);
			}
		} 
		
		if (!isOwn) { 
			if (this.guildLevel > 0) {
				MathUtil.drawString(g, name, 88, 44 + 18 - Metrics.lineHeight, 24, GameState.colorOf(job));
				g.setColor(0x3366FF);
				String guild = "[" + "公会" + ":" + this.guildName + "]";
				g.drawString(guild, 88, 44 + 18 - Metrics.lineHeight, 20);
			} else {				
				MathUtil.drawString(g, name, 88, 44 + 18 - Metrics.lineHeight, 17, GameState.colorOf(job));
			}
		} 
		
		g.setColor(2305320);
		g.fillRect(61, 75, 55, 19);
		g.fillRect(61, 115, 55, 19);
		g.fillRect(61, 175, 55, 19);
		g.fillRect(61, 197, 55, 19);
		g.setColor(12630188);
		g.drawRect(61, 75, 55, 19);
		g.drawRect(61, 115, 55, 19);
		g.drawRect(61, 175, 55, 19);
		g.drawRect(61, 197, 55, 19);
						
		Gfx.drawIcon(g, 1, 66, 79);
		// The own sheet shows the stored value plus the unsent points, so each edit appears before
		// allocation.
		Draw.drawSmallNumber(g, 0, isOwn ? this.stats.stats[7]+pending[0] : this.stats.stats[7], 113, 81);

		Gfx.drawIcon(g, 0, 66, 119);
		Draw.drawSmallNumber(g, 0, isOwn ? this.stats.stats[8]+pending[1] : this.stats.stats[8], 113, 121);

		Gfx.drawIcon(g, 6, 66, 179);
		Draw.drawSmallNumber(g, 0, isOwn ? this.stats.stats[10]+pending[2] : this.stats.stats[10], 113, 181);

		Gfx.drawIcon(g, 7, 66, 201);
		Draw.drawSmallNumber(g, 0, isOwn ? this.stats.stats[9]+pending[3] : this.stats.stats[9], 113, 203);

		if (isOwn) {
			if (owner.getData().isExpert()) {
				Gfx.drawExpertEmblem(g, owner.getData().emblem, 
						231, 35, 	       		
		       		20);
			} else {
				Gfx.drawProfessionEmblem(g, job, 
						231, 35, 
		       		20);
			}
			
			// drawNumber returns the x where its digits end, so icon 18 is placed one pixel after
			// the number.
			int altX = Draw.drawNumber(g, 0, this.stats.stats[1], 305, 37) + 1;				
			Gfx.drawIcon(g, 18, altX, 35);
			Gfx.drawIcon(g, 11, 231, 52);
			Draw.drawPairColored(g, 0, stats.stats[2], stats.stats[3], 305, 54, 16777215);
		} 
		
		if (!isOwn) {
			Gfx.drawBadge(g, owner.getData().badge, 
					120, 40 , 
		       		20);

			if (owner.getData().isExpert()) {
				Gfx.drawExpertEmblem(g, owner.getData().emblem, 
						231, 35, 	       		
		       		20);
			} else {
				Gfx.drawProfessionEmblem(g, job, 
						231, 35, 
		       		20);
			}
			
			int altX = Draw.drawNumber(g, 0, owner.getData().level, 201, 43) + 1;				
			Gfx.drawIcon(g, 18, altX, 41);
	    } 
		Gfx.drawIcon(g, 12, 181, 76);
	
		// Styles 0 and 1 both draw with style 0, and any other value n draws with n - 1: a value
		// of 3 uses style 2.
		if (this.stats.stats[20] == 0 || this.stats.stats[20] == 1) {	 
			rightArrowX = 7 + Draw.drawPair(g, 0, this.stats.stats[18], this.stats.stats[19], 223, 78);
		} else {
			rightArrowX = 7 + Draw.drawPair(g, this.stats.stats[20] - 1, this.stats.stats[18], this.stats.stats[19], 223, 78);
		}
		
		Gfx.drawIcon(g, 19, 181, 93);
		
		Gfx.drawIcon(g, 13, 181, 133);
		Draw.drawNumber(g, 0, this.stats.stats[4], 223, 135);
		
		Gfx.drawIcon(g, 8, 181, 118);
		Draw.drawNumber(g, 0, this.stats.stats[5], 223, 120);
		
		Gfx.drawIcon(g, 9, 181, 148);
		Gfx.drawMark(g, 0, Draw.drawNumber(g, 0, this.stats.stats[6],
						223, 150), 150);
		
		// The clip is narrowed to the view area height for the bars and the rows beneath them.
		g.setClip(0, 0, Layout.screenWidth, Layout.viewArea.height);
		
        final int upperMax = this.stats.stats[15];
        final int lowerMax = this.stats.stats[16];
        // Painting clamps the stored current values down to the maxima stats[15] and stats[16]. A lowered
        // maximum therefore changes the data, not just what is shown.
        if (owner.getHitCount() > upperMax) {
            owner.setHitCount(upperMax);
        }
        if (owner.getEnergy() > lowerMax) {
        	owner.setEnergy(lowerMax);
        }
        
        int upperValue = owner.getHitCount();
        // Another player's bars are always drawn full, with value equal to maximum.
        if (!isOwn)
        	upperValue = upperMax;
        
        if (upperValue < 0) upperValue = 0;
        
        int lowerValue = owner.getEnergy();
        if (!isOwn)
        	lowerValue = lowerMax;
        
        if (lowerValue < 0) lowerValue = 0;
        
        if (lowerValue < 0) lowerValue = 0;
		
        Hud.drawHpBar(g, 181, 185, 100, upperValue, upperMax, true, true);
		// The bar starts at x 181 and is 100 pixels wide, so a threshold maps straight to a pixel:
		// 40 places the marker at x 221.
		drawMarker(g, 0, 181 + Attributes.getInstance().getHpThreshold(), 185);
		
        Hud.drawMpBar(g, 181, 207, 100, lowerValue, lowerMax, true, true);
        drawMarker(g, 1, 181 + Attributes.getInstance().getMpThreshold(), 207);
        
        // center the "current/max" text over each 100px bar
        final int upperDigits = Metrics.digitCount(upperValue) + Metrics.digitCount(this.stats.stats[15]) + 1;
        // For value 85 and maximum 120 there are 2 + 3 + 1 = 6 characters, so x = (100 - 42) / 2 +
        // 181 = 210.
        Draw.drawSmallPair(g, 0, upperValue, this.stats.stats[15], (100 - upperDigits * 7) / 2 + 181, 175);
        
        final int lowerDigits = Metrics.digitCount(lowerValue) + Metrics.digitCount(this.stats.stats[16]) + 1;
        Draw.drawSmallPair(g, 0, lowerValue, this.stats.stats[16], (100 - lowerDigits * 7) / 2 + 181, 197);
        
		g.setClip(0, 0, Layout.screenWidth, Layout.viewArea.height);
		
		Gfx.drawIcon(g, 5, 181, 231);
		Draw.drawSmallNumber(g, 0, this.stats.stats[11], 231, 233);
		Gfx.drawIcon(g, 3, 238, 231);
		Draw.drawSmallNumber(g, 0, this.stats.stats[12], 280, 233);
		
		Gfx.drawIcon(g, 2, 181, 248);
		Draw.drawSmallNumber(g, 0, this.stats.stats[13], 231, 250);
		Gfx.drawIcon(g, 4, 238, 248);
		Draw.drawSmallNumber(g, 0, this.stats.stats[14], 280, 250);
		
		if (isOwn) {
			g.setClip(0, 0, Layout.screenWidth, Layout.viewArea.height);
			
			g.setColor(2305320);
			g.fillRect(61 , 238, 54, 32);
			
			g.setColor(12630188);
			g.drawRect(61 , 238, 54, 32);
		
			g.setColor(1646621);
			g.drawLine(70, 238, 68, 238);
				
			Gfx.drawIcon(g, 10, 71, 234);
			
			// With stats[17] = 5 there is one digit: (54 - 7) / 2 + 22 = 45, drawn at 45 + 38 = 83.
			int altX = (54 - 
					Metrics.digitCount(this.stats.stats[17])
					* 7) / 2 + 22;
			
			Draw.drawNumber(g, 0, this.stats.stats[17], altX+9+29, 254);
			
			g.setClip(0, 0, Layout.screenWidth, Layout.viewArea.height);
			Gfx.drawRegion(g, 181, 266, 0, 74, 71, 11);
		}
		
		// The own sheet gets soft keys; another player's sheet gets a footer.
		if (this.isOwn) {
			Draw.drawSoftKeys(g);
		} else if (!this.isOwn) {
			Draw.drawFooter(g);
		}
		
		// Cursor 2 or 8 leaves the block, so no arrows are drawn while the list or the report is
		// open. Any other cursor value outside 0 to 7 draws at x 0.
		arrows: if (this.state != 102) {
			if (this.isOwn) {
				int arrowX = 0;
				int arrowY = 0;
				switch (this.cursor) {
				case 0: {
					arrowX = 50;
					arrowY = 81;
					// Rows in the left column put the right arrow at 121, and threshold rows put
					// it at 288. Row 1 keeps the pair end computed above.
					this.rightArrowX = 55 + 66;
					break;
				}
				
				case 1: {
					arrowX = 171;
					arrowY = 78;
					break;
				}
				case 2:
				case 8:
					break arrows;
				case 3: {
					arrowX = 50;
					arrowY = 119;
					this.rightArrowX = 55 + 66;
					break;
				}
				case 4: {
					arrowX = 50;
					arrowY = 179;
					this.rightArrowX = 55 + 66;
					break;
				}
				case 5: {
					arrowX = 171;
					arrowY = 183;
					this.rightArrowX = 288;
					break;
				}
				case 6: {
					arrowX = 50;
					arrowY = 200;
					this.rightArrowX = 55 + 66;
					break;
				}
				case 7: {
					arrowX = 171;
					arrowY = 205;
					this.rightArrowX = 288;
					break;
				}
				default: {
					break;
				}
				}
				Gfx.drawArrow(g, 2, arrowX - Gfx.arrowOffset, arrowY);
				Gfx.drawArrow(g, 3, this.rightArrowX + Gfx.arrowOffset, arrowY);
				g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
				// Gfx.arrowTick counts frames. Every Gfx.arrowPeriod frames the step Gfx.arrowStep changes sign, so the
				// offset Gfx.arrowOffset moves the arrows out and then back.
				if (++Gfx.arrowTick == Gfx.arrowPeriod) {
					Gfx.arrowStep = (byte) (-Gfx.arrowStep);
					Gfx.arrowTick = 0;
				}
				Gfx.arrowOffset += Gfx.arrowStep;
				
			} 
		}
		
		// Restarts the equipment slot scan in paintItem for this frame.
		this.drawCount = 0;
		// The own sheet paints the ScreenManager stack on top of itself, which draws any pushed
		// overlay.
		if (this.isOwn) {
			ScreenManager.getInstance().paint(g);
		}
		if (this.state == 9) {
			MessageBox.getInstance().paint(g);
		}
		if (this.state == 7) {
			if (!this.isOwn && this.dialog != null)
				this.dialog.paint(g);
		}
	}

	// small 4px wide, 9px tall marker on a bar; type 0 and 1 differ in the first two columns' color
	private static void drawMarker(final Graphics g, final int type, int x, final int y) {
		// Each of the four columns draws a dot at y, a segment from y + 1 to y + 7 one pixel to
		// the right, and a dot at y + 8. The first two columns take the type colour.
		g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
		int color;
		if (type == 0) {
			color = 3997696;
		} else {
			color = 67138;
		}
		for (int col = 0; col < 4; col++) {
			if (col < 2) {
				g.setColor(color);
			} else if (col == 2) {
				g.setColor(11163140);
			} else {
				g.setColor(16762368);
			}
			g.drawLine(x, y, x, y);
			g.drawLine(x + 1, y + 1, x + 1, y + 7);
			g.drawLine(x, y + 8, x, y + 8);
			x++;
		}
	}

	/**
	 * Draws one list row, and only while cursor is 2, which key 11 sets. Another player's row
	 * comes from his item at that index. The own sheet advances drawCount to the next non-empty of
	 * slots 0 to 5, so successive calls in one frame step through filled slots in order.
	 */
	public final void paintItem(final Graphics g, final int row, final int x,
			final int y) {
		if (this.cursor == 2) {
			g.setColor(
					16777215
					);
			final int left = x + 5;
			// Another player's rows are his own skills, in the order his stats hold their triples.
			ItemSlot slot = this.isOwn ? null : new ItemSlot(this.skills[row]);
			while (slot == null && this.drawCount < 6) {
				slot = Equipment.getInstance().getSlot(this.drawCount);
				++this.drawCount;
			}
			if (slot != null) {
				// The scan increments drawCount after taking a slot, so the slot just found is at
				// drawCount - 1.
				g.drawImage(this.isOwn ? Equipment.getInstance().getSlotImage(this.drawCount - 1) : this.skillIcons[row],
						left + 2, y + Metrics.lineHeight / 2 - 8, 20);
				final int nameIndex = ItemTable.getInstance().indexOf(slot.item.id);
				g.drawString(ItemTable.getInstance().names[nameIndex],
						left + 20 + 3, y, 20);
			}
			// Each row reads a triple starting at 42 + row * 3. Row 0 uses stats[42] as the value,
			// stats[43] as the second value and stats[44] as the style.
			final int base = 42 + row * 3;
			final int valueX = left + 5 * Metrics.charWidth + 16;
			final int valueY = y + Metrics.lineHeight / 2 - 5;
			
			
			// Items whose first stat index is 3 draw the value followed by fixed text labels and a
			// second value. Other items draw a value-dash-value range. Either layout is skipped
			// when the value is 0 or less.
			if (slot.item.statIndices.length > 0 && slot.item.statIndices[0] == 3) {
				if (this.stats.stats[base] > 0) {
					final int valueEnd = stats.stats[base + 2] == 0
							|| stats.stats[base + 2] == 1 ? Draw
							.drawNumber(g, 0, this.stats.stats[base], valueX, valueY)
							: Draw.drawNumber(g, this.stats.stats[base + 2] - 1,
									this.stats.stats[base], valueX, valueY);
					final int slashEnd = stats.stats[base + 2] == 0
							|| stats.stats[base + 2] == 1 ? 
									Gfx.drawSlash(g, 0,		valueEnd, valueY)
									: 	Gfx.drawSlash(g, this.stats.stats[base + 2] - 1,
									valueEnd, valueY);
					g.setClip(0, 0, Layout.screenWidth, Layout.viewArea.height);
					g.setColor(2616135);
					g.drawString("秒,", slashEnd, y,  
						20);
					final int lastingX = slashEnd + 2 * Metrics.charWidth; 
					g.drawString("持续", lastingX, y,  
							20);
				
					final int durationX = lastingX + 2 * Metrics.charWidth; 
					final int durationEnd = Draw.drawNumber(g, this.stats.stats[base + 2] - 1,
							this.stats.stats[base + 1], durationX, valueY);
					g.setClip(0, 0, Layout.screenWidth, Layout.viewArea.height);
					g.setColor(2616135);
					g.drawString("秒", durationEnd + 1, y,
							20);					
				}
			} else {
				if (this.stats.stats[base] > 0) {
					final int valueEnd = stats.stats[base + 2] == 0
							|| stats.stats[base + 2] == 1 ? Draw
							.drawNumber(g, 0, this.stats.stats[base], valueX, valueY)
							: Draw.drawNumber(g, this.stats.stats[base + 2] - 1,
									this.stats.stats[base], valueX, valueY);
					// Each gap around the dash is one digit width, digitWidths[0].
					final int nextX = valueEnd + Gfx.digitWidths[0];
					
					final int dashEnd = stats.stats[base + 2] == 0
							|| stats.stats[base + 2] == 1 ? Gfx
							.drawDash(g, 0, nextX, valueY) : Gfx.drawDash(g, stats.stats[base + 2] - 1,
									nextX, valueY);
					final int maxX = dashEnd + Gfx.digitWidths[0];
					// Uses the same style mapping as the value, so styles 0 and 1 draw the second
					// number with style 0.
					if (this.stats.stats[base + 2] == 0
							|| this.stats.stats[base + 2] == 1) {
						Draw.drawNumber(g, 0, this.stats.stats[base + 1], maxX, valueY);
					} else {
						Draw.drawNumber(g, this.stats.stats[base + 2] - 1, this.stats.stats[base + 1], maxX, valueY);
					}
				}
			}
		}
	}
}
