package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Character sheet for the own player or another player. States: 102 menu, 101 cursor on a row, 104
 * allocation confirm, 103 result message, 108 value dialog, 7 dialog from key 11, 9 report from
 * key 12.
 */
public final class GuildPage extends BaseScreen implements ConfirmListener {

	private int cursor;
	
	private byte savedCursor;
	
	public static final byte[] sequence = new byte[]{18, 20, 21, 19, -42};
	
	private GameContext2 owner;
	private StatsCalculator stats;
	
	private boolean isOwn = true;
	private ItemData[] skills;
	private Image[] skillIcons;
	
	private String guildName;
	private int guildLevel;
	
	private byte drawCount;
	private short[] pending;
				
	private String[] stepLabels = new String[] {
		Colors.cz, "", "", 
		Colors.cA, Colors.cB, Colors.fg, Colors.cC, Colors.fh
	};
	
	private Loader dialog;
	private boolean dirty;
	
	public final byte getState() {
		return this.state;
	}


	
	private int labelWidth = 0;
		
	public GuildPage() {}
	
	public GuildPage(GameContext2 c, StatsCalculator s, boolean isSelf, byte index, ItemData[] skills, int guildLevel, String guildName) {
		this.owner = c;
		this.stats = s;
		// Another player's page starts in menu mode with isOwn false. The key handler then ignores
		// input there.
		this.state = (byte) 102;
		this.isOwn = false;
		this.guildLevel = guildLevel;
		// guildName is kept only for a positive level, and paint reads it only in that case.
		if (this.guildLevel > 0)
			this.guildName = guildName;
		this.skills = skills;
		this.skillIcons = new Image[skills.length];
		if (skills != null)
			for (byte i = 0; i < skills.length; i++) {
				short si = ItemTable.a().b(skills[i].a);
				this.skillIcons[i] = Gfx.a("skill/small", si);
			}
		s.a(skills);
	}

	public final void enter() {
		ScreenManager.a().c();
		StringBuffer sb;
		(sb = new StringBuffer()).append(Layout.E)
				.append(Colors.cf);
		sb.append(Layout.D).append(Colors.cg); 
		sb.append(Layout.y).append(Colors.ch); 
		Draw.a(sb.toString()); 
		ScreenManager2.a().a(true); 
		// One pending slot per stat. Update clears them once an allocation has been applied.
		this.pending = new short[4];
		{
			this.owner = GameContext.a().d();
			this.stats = new StatsCalculator(this.owner);
			Draw.a(sequence);
			// State is 101 while reset runs and becomes 102 afterwards, so the screen opens in
			// menu mode.
			this.state = (byte) 101;
			this.cursor = 0;
			Gfx.a(0, 3, 1, 0); 
			this.reset();
			this.state = (byte) 102; 
		}
	}

	private void reset() {
		Game.j().a = false;
		this.stats.a();
	}

	public final void update() {
		final Event event;
		// Auto-repeat. While the event's f flag is false, more than 200 ms have passed since its
		// time e, and the last key changed a point slot, its key code is replayed on every update.
		// An event with f set clears dirty and stops the repeat.
		if (!(event = EventQueue.b()).f && System.currentTimeMillis() - event.e > 200L) {
			if (this.dirty)
				this.onKeyPressed(event.c);
		} else if (event.f)
			this.dirty = false;
		if (this.state != (byte) 104 || ScreenManager.a().d() != 7 || !Game.j().b_2 || !Game.j().a) {
			return;
		}
		// Both flags are cleared before handling, so one result is processed only once. Pending is
		// then zeroed because those points have been applied.
		Game.j().b_2 = false;
		Game.j().a = false;
		this.reset();
		for (int i = 0; i < this.pending.length; i++) {
			this.pending[i] = 0;
		}
		final byte b2 = Game.j().c;
		final StringBuffer sb = new StringBuffer();
		if (b2 == 0) {
			sb.append(Colors.fi);
		} else if (b2 == 1) {
			sb.append(Colors.fj);
		}
		MessageBox.a().b(sb.toString());
		ScreenManager.a().b();
		ScreenManager.a().a(MessageBox.a());
		this.state = (byte) 103; 
	}

	
	private void release() {
		this.owner = null;
		this.stats = null;
	}

	public final void onKeyPressed(final int keyCode) {
		if (this.state == (byte) 102 || this.state == (byte) 101) {
			if (keyCode == 12) {
				this.returnState = this.state;
				this.showReport();
				// The cursor is saved after the overlay opens. Cursor values 8 and 2 skip the
				// selection arrows, and 2 also enables drawSkillInfo. States 9 and 7 restore the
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
			
			// A key that ColorStore.b maps to 0 leaves the screen from menu or cursor mode.
			if (ColorStore.b(keyCode) == 0) {
				this.release();
				this.exit();
				return;
			}
		}
		// Another player's page never leaves menu state, so it has no cursor and cannot change
		// points.
		if (!isOwn && state == 102)
			return;
		final KeyResult result = ScreenManager.a().b(keyCode);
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
			if (result.a == 0) {
				// Confirming with nothing allocated sends nothing and leaves this state unchanged.
				if (this.pending[0] == 0 && this.pending[1] == 0 && this.pending[2] == 0 && this.pending[3] == 0) {
					break;
				}
				Game.j().b_2 = false;
				// The call takes the slots in order 0, 1, 3, 2. This matches the stats indices 7,
				// 8, 9, 10 that paint adds them to, so keep that pairing if slots change.
				Game.j().a(this.pending[0], this.pending[1], this.pending[3], this.pending[2]);
				ScreenManager.a().b();
				ScreenManager.a().a(new Transition());
				break;
			} else if (result.a == 1) {
				ScreenManager.a().b();
				this.state = (byte) 101;
				break;
			}
			break;
		}
		case 103: {
			if (result.a == 1) {
				ScreenManager.a().b();
				this.state = (byte) 101;
				break;
			}
			break;
		}
		case 108: {
			// Any other result returns and keeps state 108, so the dialog stays up. Result 1 goes
			// back to cursor mode without applying the value.
			if (result.a == 1) {
				ScreenManager.a().b();
			} else if (result.a == 0) {
				ScreenManager.a().b();
				if (this.cursor == 5) {
					Attributes.a().a(result.b);
				} else if (this.cursor == 7) {
					Attributes.a().b(result.b);
				}
			}
			else return;
			this.state = 101;
			break;
		}
		case 7: {
			// Closes on any result except 2. Key 11 closes it even then, so the same key opens and
			// closes the dialog.
			if (result.a == 2 && keyCode != 11) {
				return;
			}
			ScreenManager.a().b();
			this.cursor = this.savedCursor;
			this.state = this.returnState;
			break;
		}
		case 8: {
			if (result.a != 2) {
				ScreenManager.a().b();
				this.state = (byte) 101;
				break;
			}
			break;
		}
		case 9: {
			// Works like state 7, with key 12 opening and closing the report.
			if (result.a == 2 && keyCode != 12) {
				return;
			}
			ScreenManager.a().b();
			this.cursor = this.savedCursor;
			this.state = this.returnState;
		}
		}
	}
	
	/**
	 * Menu keys: 22 exits, 2 opens EquipForgeScreen, and 5, 21 and 1 enter cursor mode.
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
			this.state = (byte)101;
			break;
		}
		}
	}

	
	private void openDialog() {
		this.dialog = new Loader();		
		this.dialog.a(
				this.isOwn ? (int) Equipment.c().e() : this.skills.length
				, 300, false, false);
		this.dialog.a(this);
		ScreenManager.a().a(this.dialog);
		this.state = (byte) 7;
	}

	
	private void showStatus() {
		final StringBuffer str = new StringBuffer();
		// "/m" is added before every row except the first, so it separates rows.
		for (int i = 0; i < 7; ++i) {
			switch (i) {
			case 0: {
				str.append(Colors.fk);
				break;
			}
			case 1: {
				str.append("/m");
				str.append(MarkupText.a(16771954,	 
						Colors.fl)); 
				break;
			}
			case 2: {
				str.append("/m");
				str.append(Colors.fm);
				break;
			}
			case 3: {
				str.append("/m");
				str.append(Colors.fn);
				break;
			}
			case 4: {
				str.append("/m");
				str.append(Colors.fo);
				break;
			}
			case 5: {
				str.append("/m");
				str.append(Colors.fp);
				break;
			}
			case 6: {
				str.append("/m");
				str.append(Colors.fq);
				break;
			}
			}
			if (i < 6) {
				if (i != 1) {
					final int idx;
					// Row i reads a pair at 21 + i * 3 and the index after it, so i = 3 uses a[30]
					// and a[31]. Row 1 has only a label.
					final String str2 = new StringBuffer(
							String.valueOf(this.stats.a[idx = 21 + i * 3]))
							.append("-").append(this.stats.a[idx + 1])
							.toString();
					if (i == 3) {
						str.append(MarkupText.a(14698240, 
								str2));
					} else if (i == 5) {
						str.append(MarkupText.a(15050515, str2));
					} else {
						str.append(str2);
					}
				}
			} else {
				final int idx;
				str.append(MarkupText.a(2616135, 
						Painter2.a(Colors.fr,
						new int[] { this.stats.a[idx = 21 + i * 3],
								this.stats.a[idx + 1] })));
			}
		}
		MessageBox.a().b(str.toString());
		ScreenManager.a().a(MessageBox.a());
	}

	private void showReport() {
		final StringBuffer str = new StringBuffer();	
		// Refreshes b before it is read.
		this.stats.b();
		// b needs at least 17 entries, because rows 0 and 1 also read bonuses at i + 15. Only rows
		// 0..14 have labels.
		for (int i = 0; i < this.stats.b.length - 2; ++i) {
			final StringBuffer str2 = new StringBuffer();
			switch (i) {
			case 0: {
				str2.append(Colors.fs);
				break;
			}
			case 1: {
				str2.append(Colors.ft);
				break;
			}
			case 2: {
				str2.append(Colors.cp);
				break;
			}
			case 3: {
				str2.append(Colors.cq);
				break;
			}
			case 4: {
				str2.append(Colors.cr);
				break;
			}
			case 5: {
				str2.append(Colors.cs);
				break;
			}
			case 6: {
				str2.append(Colors.ct);
				break;
			}
			case 7: {
				str2.append(Colors.cn);
				break;
			}
			case 8: {
				str2.append(Colors.co);
				break;
			}
			case 9: {
				str2.append(Colors.fu);
				break;
			}
			case 10: {
				str2.append(Colors.cu);
				break;
			}
			case 11: {
				str2.append(Colors.cv);
				break;
			}
			case 12: {
				str2.append(Colors.cw);
				break;
			}
			case 13: {
				str2.append(Colors.cx);
				break;
			}
			case 14: {
				str2.append(Colors.cy);
				break;
			}
			}
			if (i < 2) {
				str2.append(this.stats.b[i]).append("(+")
						.append(this.stats.b[i + 15]).append(")");
				str.append(MarkupText.a(16777215, str2.toString()));
			} else if (i < 5) {
				str2.append(this.stats.b[i]).append("%");
				str.append(MarkupText.a(16776960, str2.toString()));
			} else if (i < 7) {
				str2.append(this.stats.b[i]).append("%");
				str.append(MarkupText.a(16711935, str2.toString()));
			} else if (i < 10) {
				str2.append(this.stats.b[i]).append("%");
				str.append(MarkupText.a(65280, str2.toString()));
			} else if (i < 15) {
				str2.append(this.stats.b[i]).append("%");
				str.append(MarkupText.a(16736512, str2.toString()));
			}
			// The last row gets no separator.
			if (i != this.stats.b.length - 3) {
				str.append("/m");
			}
		}
		MessageBox.a().b(str.toString());
		ScreenManager.a().a(MessageBox.a());
		this.state = (byte) 9;
	}

	
	private void handleAction(final int keyCode, final KeyResult keyResult) {
		if (ScreenManager.a().d() == 0) {
			// While ScreenManager reports 0, every key is swallowed, and result 1 pops the top
			// screen.
			if (keyResult.a == 1)
				ScreenManager.a().b();
			return;
		}
		if (keyCode == 5) {
			if (this.cursor == 1) {
				this.showStatus();
			} else {
				MessageBox.a().b(this.stepLabels[this.cursor]);
				ScreenManager.a().a(MessageBox.a());
			}
		} else if (keyCode == 21) {
			if (this.cursor == 0 || this.cursor == 3 || this.cursor == 4 || this.cursor == 6) {
				// a[17] is the free point pool. The confirm opens only when the pool differs from
				// owner.a().u, which happens once points have been moved into pending.
				if (this.stats.a[17] != this.owner.a().u) {
					MessageBox.c().c(
							Colors.fv);
					ScreenManager.a().a(MessageBox.c());
					this.state = (byte) 104;
				}
			} else if (this.cursor == 1) {
				this.showStatus();
			} else if (this.cursor == 5) {
				ColorDialog.a().a(Attributes.a().q(), 99, (byte) 1);
				ScreenManager.a().a(ColorDialog.a());
				this.state = (byte) 108;
			} else if (this.cursor == 7) {
				ColorDialog.a().a(Attributes.a().r(), 99, (byte) 1);
				ScreenManager.a().a(ColorDialog.a());
				this.state = (byte) 108;
			} else {
				final int r = this.cursor;
				final StringBuffer str = new StringBuffer();
				if (r <= 0)
					str.append(this.stepLabels[r]);
				else if (r > 1)
					str.append(this.stepLabels[r - 1]);
				MessageBox.a().b(str.toString());
				ScreenManager.a().a(MessageBox.a());
			}
		} else if (keyCode == 22) {
			Attributes.a().j();
			this.state = (byte) 102;
		} else if (keyCode == 3) {
			// Cursor 2 is skipped in both directions: up from 3 lands on 1, and down from 1 lands
			// on 3. Up from 0 returns to the menu, and down stops at 7.
			if (this.cursor == 3) {
				this.cursor = 1;
			} else if (this.cursor > 0) {
				--this.cursor;
			} else {
				this.state = (byte) 102;
			}
		} else if (keyCode == 1) {
			if (this.cursor == 1) {
				this.cursor = 3;
			} else if (this.cursor < 7) {
				++this.cursor;
			}
		} else
		if (keyCode == 0) {
			// Each step moves one point between the pool a[17] and a pending slot. Their sum stays
			// fixed, and neither side goes below zero.
			if (this.cursor == 0) {
				this.dirty = true;
				if (this.pending[0] > 0) {
					--this.pending[0];
					++this.stats.a[17];
				}
			} else if (this.cursor == 3) {
				this.dirty = true;
				if (this.pending[1] > 0) {
					--this.pending[1];
					++this.stats.a[17];
				}
			} else if (this.cursor == 4) {
				this.dirty = true;
				if (this.pending[2] > 0) {
					--this.pending[2];
					++this.stats.a[17];
				}
			} else if (this.cursor == 6) {
				this.dirty = true;
				if (this.pending[3] > 0) {
					--this.pending[3];
					++this.stats.a[17];
				}
			} else if (this.cursor == 5) {
				// Steps of 10, clamped at 0. A value of 5 gives 0 and 25 gives 15.
				final int q;
				if ((q = Attributes.a().q()) > 10) {
					Attributes.a().a(q - 10);
				} else {
					Attributes.a().a(0);
				}
			} else if (this.cursor == 7) {
				final int r;
				if ((r = Attributes.a().r()) > 10) {
					Attributes.a().b(r - 10);
				} else {
					Attributes.a().b(0);
				}
			}
		} else if (keyCode == 2) {
			if (this.cursor == 0) {
				this.dirty = true;
				if (this.stats.a[17] > 0) {
					++this.pending[0];
					--this.stats.a[17];
				}
			} else if (this.cursor == 3) {
				this.dirty = true;
				if (this.stats.a[17] > 0) {
					++this.pending[1];
					--this.stats.a[17];
				}
			} else if (this.cursor == 4) {
				this.dirty = true;
				if (this.stats.a[17] > 0) {
					++this.pending[2];
					--this.stats.a[17];
				}
			} else if (this.cursor == 6) {
				this.dirty = true;
				if (this.stats.a[17] > 0) {
					++this.pending[3];
					--this.stats.a[17];
				}
			} else if (this.cursor == 5) {
				// Steps of 10, clamped at 100. A value of 85 gives 95, and anything from 90 up
				// gives 100.
				final int q;
				if ((q = Attributes.a().q()) < 90) {
					Attributes.a().a(q + 10);
				} else {
					Attributes.a().a(100);
				}
			} else if (this.cursor == 7) {
				final int r;
				if ((r = Attributes.a().r()) < 90) {
					Attributes.a().b(r + 10);
				} else {
					Attributes.a().b(100);
				}
			}
		}
	}
	
	public final void paint(final Graphics g) {
		g.setClip(0, 0, Layout.c, Layout.d);
		Draw.a(g, !isOwn || state == 102); 
		
		g.setClip(0, 0, Layout.c, Layout.d);
		String name = owner.a().a;
		byte job = owner.a().c;
		
		Draw.c(g, 8, 25, Layout.c - 15, 262);
		Painter2.c(g, 9, 26, Layout.c - 17, 43, 1646621);
		Draw.c(g, 8, 25, Layout.c - 15, 45);		

		g.setColor(1251604);
		g.drawLine(12, 111, Layout.c - 19, 111);
		g.drawLine(12, 166, Layout.c - 19, 166);
		g.drawLine(12, 223, Layout.c - 19, 223); 

		if (isOwn) {		
	    	if (Game.A().d == -1) {
	    		// Anchor 17 centres the name on x = 88. With a guild, the name is right-aligned
	    		// (24) and the tag left-aligned (20) at that same point, so the two meet there.
	    		Painter2.a(g, name, 88, 44 + 18 - Metrics.b, 17, GameState.e((byte) job));
			} else {
				Painter2.a(g, name, 88, 44 + 18 - Metrics.b, 24, GameState.e((byte) job));
				g.setColor(0x3366FF);
				String guild = "[" + "公会" + ":" + Game.A().c + "]";
				g.drawString(guild, 88, 44 + 18 - Metrics.b, 20);
			}
		} 
		
		if (!isOwn) { 
			if (this.guildLevel > 0) {
				Painter2.a(g, name, 88, 44 + 18 - Metrics.b, 24, GameState.e((byte) job));
				g.setColor(0x3366FF);
				String guild = "[" + "公会" + ":" + this.guildName + "]";
				g.drawString(guild, 88, 44 + 18 - Metrics.b, 20);
			} else {				
				Painter2.a(g, name, 88, 44 + 18 - Metrics.b, 17, GameState.e((byte) job));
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
						
		Gfx.c(g, 1, 66, 79);
		Draw.b(g, 0, isOwn ? this.stats.a[7]+pending[0] : this.stats.a[7], 113, 81);

		Gfx.c(g, 0, 66, 119);
		Draw.b(g, 0, isOwn ? this.stats.a[8]+pending[1] : this.stats.a[8], 113, 121);

		Gfx.c(g, 6, 66, 179);
		Draw.b(g, 0, isOwn ? this.stats.a[10]+pending[2] : this.stats.a[10], 113, 181);

		Gfx.c(g, 7, 66, 201);
		Draw.b(g, 0, isOwn ? this.stats.a[9]+pending[3] : this.stats.a[9], 113, 203);

		if (isOwn) {
			if (owner.a().a()) {
				Gfx.l(g, owner.a().d, 
						231, 35, 	       		
		       		20);
			} else {
				Gfx.k(g, job, 
						231, 35, 
		       		20);
			}
			
			int altX = Draw.a(g, 0, this.stats.a[1], 305, 37) + 1;				
			Gfx.c(g, 18, altX, 35);
			Gfx.c(g, 11, 231, 52);
			Draw.a(g, 0, stats.a[2], stats.a[3], 305, 54, 16777215);
		} 
		
		if (!isOwn) {
			Gfx.j(g, owner.a().b, 
					120, 40 , 
		       		20);

			if (owner.a().a()) {
				Gfx.l(g, owner.a().d, 
						231, 35, 	       		
		       		20);
			} else {
				Gfx.k(g, job, 
						231, 35, 
		       		20);
			}
			
			int altX = Draw.a(g, 0, owner.a().g, 201, 43) + 1;				
			Gfx.c(g, 18, altX, 41);
	    } 
		Gfx.c(g, 12, 181, 76);
	
		// Style values 0 and 1 both draw with style 0. A value n of 2 or more draws with style n -
		// 1.
		if (this.stats.a[20] == 0 || this.stats.a[20] == 1) {	 
			labelWidth = 7 + Draw.a(g, 0, this.stats.a[18], this.stats.a[19], 223, 78);
		} else {
			labelWidth = 7 + Draw.a(g, this.stats.a[20] - 1, this.stats.a[18], this.stats.a[19], 223, 78);
		}
		
		Gfx.c(g, 19, 181, 93);
		
		Gfx.c(g, 13, 181, 133);
		Draw.a(g, 0, this.stats.a[4], 223, 135);
		
		Gfx.c(g, 8, 181, 118);
		Draw.a(g, 0, this.stats.a[5], 223, 120);
		
		Gfx.c(g, 9, 181, 148);
		Gfx.g(g, 0, Draw.a(g, 0, this.stats.a[6],
						223, 150), 150);
		
		g.setClip(0, 0, Layout.c, Layout.h.d);
		
        final int upperMax = this.stats.a[15];
        final int lowerMax = this.stats.a[16];
        // Painting clamps the stored current values down to the maxima a[15] and a[16]. A lowered
        // maximum therefore changes the data, not just what is shown.
        if (owner.ae().C() > upperMax) {
            owner.ae().m(upperMax);
        }
        if (owner.ae().D() > lowerMax) {
        	owner.ae().n(lowerMax);
        }
        
        int owns = owner.ae().C();
        // Another player's page always shows both bars as full.
        if (!isOwn)
        	owns = upperMax;
        
        if (owns < 0) owns = 0;
        
        int owna = owner.Y();
        if (!isOwn)
        	owna = lowerMax;
        
        if (owna < 0) owna = 0;
        
        if (owna < 0) owna = 0;
		
        ScreenManager2.a(g, 181, 185, 100, owns, upperMax, true, true);
		// Marker x is the bar's left edge plus a value the +/- keys keep within 0..100, so the
		// marker stays inside the 100 px bar.
		drawMarker(g, 0, 181 + Attributes.a().q(), 185);
		
        ScreenManager2.b(g, 181, 207, 100, owna, lowerMax, true, true);
        drawMarker(g, 1, 181 + Attributes.a().r(), 207);
        
        // center the "current/max" text over each 100px bar
        final int upperDigits = Metrics.b(owns) + Metrics.b(this.stats.a[15]) + 1;
        // Each character is 7 px wide. For 45/120 that is 6 characters, or 42 px, so x = (100 -
        // 42) / 2 + 181 = 210.
        Draw.b(g, 0, owns, this.stats.a[15], (100 - upperDigits * 7) / 2 + 181, 175);
        
        final int lowerDigits = Metrics.b(owna) + Metrics.b(this.stats.a[16]) + 1;
        Draw.b(g, 0, owna, this.stats.a[16], (100 - lowerDigits * 7) / 2 + 181, 197);
        
		g.setClip(0, 0, Layout.c, Layout.h.d);
		
		Gfx.c(g, 5, 181, 231);
		Draw.b(g, 0, this.stats.a[11], 231, 233);
		Gfx.c(g, 3, 238, 231);
		Draw.b(g, 0, this.stats.a[12], 280, 233);
		
		Gfx.c(g, 2, 181, 248);
		Draw.b(g, 0, this.stats.a[13], 231, 250);
		Gfx.c(g, 4, 238, 248);
		Draw.b(g, 0, this.stats.a[14], 280, 250);
		
		if (isOwn) {
			g.setClip(0, 0, Layout.c, Layout.h.d);
			
			g.setColor(2305320);
			g.fillRect(61 , 238, 54, 32);
			
			g.setColor(12630188);
			g.drawRect(61 , 238, 54, 32);
		
			g.setColor(1646621);
			g.drawLine(70, 238, 68, 238);
				
			Gfx.c(g, 10, 71, 234);
			
			// With a[17] = 5 there is one digit: (54 - 7) / 2 + 22 = 45, drawn at 45 + 38 = 83.
			int altX = (54 - 
					Metrics.b(this.stats.a[17])
					* 7) / 2 + 22;
			
			Draw.a(g, 0, this.stats.a[17], altX+9+29, 254);
			
			g.setClip(0, 0, Layout.c, Layout.h.d);
			Gfx.b(g, 181, 266, 0, 74, 71, 11);
		}
		
		if (this.isOwn) {
			Draw.c(g);
		} else if (!this.isOwn) {
			Draw.b(g);
		}
		
		// Cursors 2 and 8 leave through this label, which skips the arrows and pauses their
		// bounce.
		arrows: if (this.state != (byte) 102) {
			if (this.isOwn) {
				int arrowX = 0;
				int arrowY = 0;
				switch (this.cursor) {
				case 0: {
					arrowX = 50;
					arrowY = 81;
					this.labelWidth = 55 + 66;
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
					this.labelWidth = 55 + 66;
					break;
				}
				case 4: {
					arrowX = 50;
					arrowY = 179;
					this.labelWidth = 55 + 66;
					break;
				}
				case 5: {
					arrowX = 171;
					arrowY = 183;
					this.labelWidth = 288;
					break;
				}
				case 6: {
					arrowX = 50;
					arrowY = 200;
					this.labelWidth = 55 + 66;
					break;
				}
				case 7: {
					arrowX = 171;
					arrowY = 205;
					this.labelWidth = 288;
					break;
				}
				default: {
					break;
				}
				}
				Gfx.b(g, 2, arrowX - Gfx.g, arrowY);
				Gfx.b(g, 3, this.labelWidth + Gfx.g, arrowY);
				g.setClip(0, 0, Layout.c, Layout.d);
				// Gfx.d counts frames. Every Gfx.e frames the step Gfx.f changes sign, so the
				// offset Gfx.g moves the arrows out and then back.
				if (++Gfx.d == Gfx.e) {
					Gfx.f = (byte) (-Gfx.f);
					Gfx.d = 0;
				}
				Gfx.g += Gfx.f;
				
			} 
		}
		
		// Restarts the equipment slot scan in drawSkillInfo for this frame.
		this.drawCount = 0;
		if (this.isOwn) {
			ScreenManager.a().a(g);
		}
		if (this.state == 9) {
			MessageBox.a().a(g);
		}
		if (this.state == 7) {
			if (!this.isOwn && this.dialog != null)
				this.dialog.a(g);
		}
	}

	// small 4px wide, 9px tall marker on a bar; type 0 and 1 differ in the first two columns' color
	private static void drawMarker(final Graphics g, final int type, int x, final int y) {
		g.setClip(0, 0, Layout.c, Layout.d);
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

	public final void drawSkillInfo(final Graphics g, final int row, final int altX,
			final int altY) {
		if (this.cursor == 2) {
			g.setColor(
					16777215
					);
			final int left = altX + 5;
			final int index = row;
			ItemSlot eqp = null;
			// Each call resumes the slot scan where the previous row stopped and skips empty slots
			// among the six. Paint resets drawCount so each frame starts at slot 0, which means
			// rows must be drawn in order.
			while (eqp == null && this.drawCount < 6) {
				eqp = Equipment.c().b((int) this.drawCount);
				++this.drawCount;
			}
			if (eqp != null) {
				g.drawImage(Equipment.c().d((int) this.drawCount - 1),
						left + 2, altY + Metrics.b / 2 - 8, 20);
				final int ia = ItemTable.a().a(eqp.b_2.a);
				g.drawString(ItemTable.a().a[ia],
						left + 20 + 3, altY, 20);
			}
			// Each row reads a triple starting at 42 + row * 3. Row 0 uses a[42] as the value,
			// a[43] as the second value and a[44] as the style.
			final int eTa = 42 + index * 3;
			final int altXX = left + 5 * Metrics.c + 16;
			final int altYY = altY + Metrics.b / 2 - 5;
			
			
			if (eqp.b_2.s.length > 0 && eqp.b_2.s[0] == 3) {
				if (this.stats.a[eTa] > 0) {
					final int p = stats.a[eTa + 2] == 0
							|| stats.a[eTa + 2] == 1 ? Draw
							.a(g, 0, this.stats.a[eTa], altXX, altYY)
							: Draw.a(g, this.stats.a[eTa + 2] - 1,
									this.stats.a[eTa], altXX, altYY);
					final int pp = stats.a[eTa + 2] == 0
							|| stats.a[eTa + 2] == 1 ? 
									Gfx.e(g, 0,		p, altYY)
									: 	Gfx.e(g, this.stats.a[eTa + 2] - 1,
									p, altYY);
					g.setClip(0, 0, Layout.c, Layout.h.d);
					g.setColor(2616135);
					g.drawString("秒,", pp, altY,  
						20);
					final int s = pp + 2 * Metrics.c; 
					g.drawString("持续", s, altY,  
							20);
				
					final int su = s + 2 * Metrics.c; 
					final int sp = Draw.a(g, this.stats.a[eTa + 2] - 1,
							this.stats.a[eTa + 1], su, altYY);
					g.setClip(0, 0, Layout.c, Layout.h.d);
					g.setColor(2616135);
					g.drawString("秒", sp + 1, altY,
							20);					
				}
			} else {
				if (this.stats.a[eTa] > 0) {
					final int p = stats.a[eTa + 2] == 0
							|| stats.a[eTa + 2] == 1 ? Draw
							.a(g, 0, this.stats.a[eTa], altXX, altYY)
							: Draw.a(g, this.stats.a[eTa + 2] - 1,
									this.stats.a[eTa], altXX, altYY);
					final int nextX = p + Gfx.n[0];
					
					final int dd = stats.a[eTa + 2] == 0
							|| stats.a[eTa + 2] == 1 ? Gfx
							.d(g, 0, nextX, altYY) : Gfx.d(g, stats.a[eTa + 2] - 1,
									nextX, altYY);
					final int d = dd + Gfx.n[0];
					if (this.stats.a[eTa + 2] == 0
							|| this.stats.a[eTa + 2] == 1) {
						Draw.a(g, 0, this.stats.a[eTa + 1], d, altYY);
					} else {
						Draw.a(g, this.stats.a[eTa + 2] - 1, this.stats.a[eTa + 1], d, altYY);
					}
				}
			}
		}
	}
}
