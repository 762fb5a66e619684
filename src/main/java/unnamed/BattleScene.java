/*
 * Each frame, update reads WorldState's mode. While waiting, or after a round that did not end the
 * battle, it polls ready, takes the reply and restarts BattleStepper for the new round. While
 * playing, the stepper advances and driveUnits runs each actor through three phases kept in
 * Unit.counter: approach, act, return. When a played round ends the battle, the result is shown.
 * state is 0 while running, or REFUSED or RESULT. Floating texts live in two parallel Vectors
 * indexed alike.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The turn-based battle screen WorldState.start opens: waits for the server's plan, plays it
 * through BattleStepper round by round (moving each acting unit to its target and back, applying
 * each step's outcome), and shows the result once one side has fallen.
 */
public final class BattleScene extends BaseScreen {
	/**
	 * Values of state besides 0, the running state; update does nothing in either of them.
	 */
	private static final byte REFUSED = 1, RESULT = 2;
	/** Ticks an acting unit holds its pose at the target before going back. */
	private static final int ACT_TICKS = 8;
	/**
	 * A floating text lives 16 frames, rising one pixel each frame.
	 */
	private static final int TEXT_TICKS = 16;

	/** Floating outcome texts over units, with x, y, ticks left and colour. */
	private final Vector texts = new Vector();
	/**
	 * Element i holds {x, y, ticks left, colour} for element i of texts; both Vectors must grow
	 * and shrink together.
	 */
	private final Vector textInfo = new Vector();
	/**
	 * Counts the plans accepted, shown as the round number and in the result box.
	 */
	private int rounds;

	public void update() {
		WorldState w = WorldState.getInstance();
		// Once refused or showing the result, unit animations and floating texts stop too, since
		// the loops below are skipped.
		if (state != 0) {
			return;
		}
		// && binds tighter than ||: a played round loops back for the next plan unless resultCode
		// is OVER, which falls to the last branch.
		if (w.mode == WorldState.WAITING || w.mode == WorldState.PLAYED && w.resultCode != WorldState.OVER) {
			if (w.ready) {
				w.takeReply();
				// A nonzero code means the server refused; paint then shows w.text.
				if (w.code != 0) {
					state = REFUSED;
					return;
				}
				rounds++;
				// The stepper is reset before begin so the previous round's progress does not
				// carry over.
				BattleStepper.reset();
				w.setMode(WorldState.PLAYING);
				BattleStepper.getInstance().begin();
			}
		} else if (w.mode == WorldState.PLAYING) {
			BattleStepper.getInstance().advance();
			driveUnits(w);
		} else if (w.mode == WorldState.PLAYED) {
			BattleStepper.reset();
			w.prepareRound();
			state = RESULT;
		}
		// Effects tick for every unit, but only living units' animations advance; a fallen unit's
		// frame stays frozen.
		for (int i = 0; i < w.units.length; i++) {
			Unit u = w.units[i];
			if (u.effect != null) {
				u.effect.tick();
			}
			if (u.hp > 0) {
				u.animator.nextFrame();
			}
		}
		// Walking backwards keeps the remaining indices valid while elements are removed.
		for (int i = textInfo.size() - 1; i >= 0; i--) {
			int[] t = (int[]) textInfo.elementAt(i);
			t[1]--;
			if (--t[2] <= 0) {
				textInfo.removeElementAt(i);
				texts.removeElementAt(i);
			}
		}
	}

	/** Plays each started step (status 0) on its actor; marks it done (status 1) when the actor is back. */
	private void driveUnits(WorldState w) {
		for (int i = 0; i < w.units.length; i++) {
			Unit u = w.units[i];
			ScriptStep st = u.action;
			if (st == null || st.status != 0) {
				continue;
			}
			// Facing is read once, so the approach, act and return animations keep the actor's
			// facing.
			byte facing = u.animator.getFacing();
			// A negative frame starts the step: phase 0, drawn from the unit's home position.
			if (u.frame < 0) {
				u.counter = 0;
				u.frame = 0;
				u.drawX = u.posX;
				u.drawY = u.posY;
			} else {
				u.frame++;
			}
			switch (u.counter) {
				case 0:
					// Only kind 1 with flag bit 1 walks to the target; any other step acts in the
					// same frame. The walk animation is started once and kept while moving.
					if (st.kind == 1 && (u.flags & 1) != 0 && !moveToward(u, u.targetX, u.targetY)) {
						if (u.animator.getAnimation() != 1) {
							u.animator.play((byte) 1, facing);
						}
						break;
					}
					u.counter = 1;
					u.frame = 0;
					u.animator.play((byte) 2, facing);
					// The outcome is applied once, at the switch into the acting phase.
					applyResult(w, u, st);
					break;
				case 1:
					// The pose is held for at least ACT_TICKS frames and until any effect has
					// finished.
					if (u.frame < ACT_TICKS || u.effect != null && !u.effect.isFinished()) {
						break;
					}
					u.effect = null;
					u.counter = 2;
					u.frame = 0;
					break;
				default:
					// When back home the unit goes idle, its flags clear, and status 1 makes later
					// frames skip this step.
					if (!moveToward(u, u.posX, u.posY)) {
						break;
					}
					u.animator.play((byte) 0, facing);
					u.flags = 0;
					st.status = 1;
					break;
			}
		}
	}

	/** One move of speed pixels on each axis; true once there. */
	private static boolean moveToward(Unit u, int tx, int ty) {
		// Speed defaults to 8 when not positive. From drawX 0 toward 20, the moves give 8, 16,
		// then 20, so it returns true on the third call once y has also arrived.
		int speed = u.speed > 0 ? u.speed : 8;
		u.drawX += clamp(tx - u.drawX, speed);
		u.drawY += clamp(ty - u.drawY, speed);
		return u.drawX == tx && u.drawY == ty;
	}

	private static int clamp(int d, int max) {
		return d > max ? max : d < -max ? -max : d;
	}

	private void applyResult(WorldState w, Unit actor, ScriptStep st) {
		if (st.kind == 2) {
			addText(Colors.defendText, actor.drawX, actor.drawY - actor.height, 0x80C0FF);
		} else if (st.kind == 3 && st.variant != 1) {
			addText(Colors.itemMissText, actor.drawX, actor.drawY - actor.height, 0xC0C0C0);
		}
		for (int i = 0; i < st.targetCount; i++) {
			Unit t = w.getUnit(st.targets[i]);
			if (t == null) {
				continue;
			}
			int amount = st.amounts[i];
			int top = t.posY - t.height - 8;
			// Outcome 1 is a dodge: a text is shown and hp is not changed.
			if (st.outcomes[i] == 1) {
				addText("闪避", t.posX, top, 0xC0C0C0);
				continue;
			}
			// A negative amount heals: hp 90, amount -20, max 100 gives 110, clamped to 100, and
			// the text reads "+20".
			int hp = t.hp - amount;
			t.hp = hp < 0 ? 0 : hp > t.getMaxHp() ? t.getMaxHp() : hp;
			if (amount < 0) {
				addText("+" + (-amount), t.posX, top, 0x40FF40);
			} else {
				// Outcome 2 is a critical hit, with its own prefix and colour. An actor among its
				// own targets is not given the hit animation.
				addText((st.outcomes[i] == 2 ? "暴击 -" : "-") + amount, t.posX, top, st.outcomes[i] == 2 ? 0xFFD040 : 0xFF4040);
				if (t != actor) {
					t.animator.play((byte) 3, t.animator.getFacing());
				}
			}
		}
	}

	private void addText(String text, int x, int y, int color) {
		texts.addElement(text);
		textInfo.addElement(new int[] { x, y, TEXT_TICKS, color });
	}

	public void onKey(int key) {
		// The right soft key always leaves; fire and the left soft key leave only once refused or
		// showing the result.
		if (key == 22 || state != 0 && (key == 5 || key == 21)) {
			leave();
		}
	}

	/**
	 * The shared stepper and world state are reset to waiting with ready false, so the next battle
	 * waits for a fresh reply.
	 */
	private void leave() {
		BattleStepper.reset();
		WorldState w = WorldState.getInstance();
		w.setMode(WorldState.WAITING);
		w.ready = false;
		exit();
	}

	public void paint(Graphics g) {
		int width = Layout.screenWidth;
		int height = Layout.screenHeight;
		g.setClip(0, 0, width, height);
		g.setColor(0x203048);
		g.fillRect(0, 0, width, height);
		g.setColor(0x485838);
		g.fillRect(0, 120, width, height - 120);
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		WorldState w = WorldState.getInstance();
		if (state == REFUSED) {
			drawCentred(g, w.text, height / 2, 0xFFFFFF);
			drawCentred(g, "按确定键返回", height / 2 + font.getHeight() + 4, 0xC0C0C0);
			return;
		}
		// Until the plan has units, a request message replaces the round header.
		if (w.units.length == 0) {
			drawCentred(g, "正在请求战斗…", height / 2, 0xFFFFFF);
		} else {
			drawCentred(g, "第" + rounds + "回合", 6, 0xFFFFFF);
		}
		for (int i = 0; i < w.units.length; i++) {
			drawUnit(g, w.units[i], font);
		}
		for (int i = 0; i < w.units.length; i++) {
			Unit u = w.units[i];
			if (u.effect != null) {
				u.effect.draw(g, u.x, u.y);
			}
			// Rings mark the step's other targets during the first four frames of the acting
			// phase.
			if (u.action != null && u.action.status == 0 && u.counter == 1 && u.frame < 4) {
				for (int j = 0; j < u.action.targetCount; j++) {
					Unit t = w.getUnit(u.action.targets[j]);
					if (t != null && t != u) {
						g.setColor(0xFFFFC0);
						g.drawArc(t.anchorX - 12, t.anchorY - 12, 24, 24, 0, 360);
					}
				}
			}
		}
		for (int i = 0; i < texts.size(); i++) {
			int[] t = (int[]) textInfo.elementAt(i);
			g.setColor(t[3]);
			g.drawString((String) texts.elementAt(i), t[0], t[1], Graphics.HCENTER | Graphics.BOTTOM);
		}
		if (w.mode == WorldState.PLAYING) {
			String label = BattleStepper.getInstance().label;
			if (label != null && label.length() > 0) {
				drawCentred(g, label, 8 + font.getHeight(), 0xFFD040);
			}
		}
		if (state == RESULT) {
			// The battle counts as won when the first side still stands.
			boolean won = w.stands(w.firstSide);
			int top = height / 2 - 40;
			g.setColor(0x101820);
			g.fillRect(width / 2 - 90, top, 180, 64);
			g.setColor(0xC0A060);
			// One pixel less than the fill, so the outline lies inside the 180 by 64 box.
			g.drawRect(width / 2 - 90, top, 179, 63);
			drawCentred(g, won ? "战斗胜利" : "战斗失败", top + 8, won ? 0xFFD040 : 0xFF6060);
			drawCentred(g, "共" + rounds + "回合", top + 10 + font.getHeight(), 0xFFFFFF);
			drawCentred(g, "按确定键返回", top + 12 + 2 * font.getHeight(), 0xC0C0C0);
		} else {
			g.setColor(0xFFFFFF);
			g.drawString("退出", width - 4, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	private static void drawCentred(Graphics g, String s, int y, int color) {
		g.setColor(color);
		g.drawString(s, Layout.screenWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
	}

	/** The unit standing on its base at drawX, drawY, its hp bar and name above. */
	private static void drawUnit(Graphics g, Unit u, Font font) {
		int x = u.drawX;
		int y = u.drawY;
		if (u.hp > 0) {
			u.animator.draw(g, (short) x, (short) y);
		} else {
			g.setColor(0x606060);
			g.fillRect(x - u.height / 2, y - 10, u.height, 10);
		}
		if (u.acting) {
			g.setColor(0xFFFF00);
			g.drawRect(x - u.width / 2 - 2, y - u.height - 2, u.width + 3, u.height + 3);
		}
		if (u.hp > 0) {
			int barTop = y - u.height - 8;
			// max is at least 1 to avoid dividing by zero; hp 45 of 90 fills 16 of the bar's 32
			// pixels.
			int max = u.getMaxHp() > 0 ? u.getMaxHp() : 1;
			g.setColor(0x202020);
			g.fillRect(x - 16, barTop, 32, 4);
			g.setColor(0xE03030);
			g.fillRect(x - 16, barTop, 32 * u.hp / max, 4);
		}
		g.setColor(0xFFFFFF);
		g.drawString(u.name, x, y + 2, Graphics.HCENTER | Graphics.TOP);
	}
}
