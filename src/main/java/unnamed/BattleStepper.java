/*
 * Plays out a turn plan in batches. begin loads the world's plan and enters state 0, which walks
 * the steps from where the last batch ended and closes the batch just before a step whose actor
 * already took part or whose target clashes with an earlier actor. Entering state 1 copies that
 * batch into a queue, and each advance call starts one queued step every sixth tick, setting its
 * unit's movement, flags, effect and label, and retires steps whose status reaches 1. A finished
 * batch leads either to the next batch or to state 2, which checks whether a side has no active
 * unit and hands control back to the world through setMode. setState runs each state's entry work
 * at once, and the shared instance keeps all of this between calls until reset.
 */
package unnamed;

import java.util.Vector;

public final class BattleStepper {
	/**
	 * Lazily created shared instance; reset drops it, so the next getInstance builds a fresh one
	 * with empty vectors.
	 */
	private static BattleStepper instance;

	public static BattleStepper getInstance() {
		if (instance == null) {
			instance = new BattleStepper();
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * 0 builds a batch, 1 plays it, 2 ends the round; only setState assigns it.
	 */
	private byte state;
	/**
	 * Set to 1 by advance on the first tick spent in state 0, cleared when a batch is queued.
	 */
	private byte ready = 0;
	// Units already placed in the current batch of steps
	private Vector resolved = new Vector();
	// Target units claimed by the current batch of steps
	private Vector pending = new Vector();
	/**
	 * Queue position of the next step to start; it only moves forward until the queue is rebuilt.
	 */
	private byte index = 0;
	// Steps of the current batch still waiting to be played
	private Vector queue = new Vector();
	/**
	 * Bounds of the current batch in plan.steps, start inclusive and end exclusive.
	 */
	private byte start;
	private byte end;
	private ScriptTable plan;
	String label = "";
	/**
	 * Tick counter for advance; reset on entering states 0 and 1 and after a step is considered.
	 */
	private byte ticks = 0;
	private byte total;

	/**
	 * Entry work for the state just set; called only from setState.
	 */
	private void runState() {
		switch (this.state) {
			case 0: {
				WorldState.getInstance().prepareRound();

				// The new batch starts where the previous one ended; end is moved by the scan
				// below.
				this.start = this.end;

				boolean done = false;
				if (this.plan.stepCount != 0) {
					byte i = this.end;
					while (i < this.plan.stepCount) {
						Unit actor = WorldState.getInstance().getUnit(this.plan.actorIds[i]);
						// Steps of kind 0 are skipped without claiming their actor.
						if (this.plan.stepKinds[i] != 0) {
							boolean added = false;
							// An actor may join only if it is neither an earlier actor nor a
							// target claimed earlier in this batch.
							if (this.resolved.size() != 0) {
								boolean found = false;
								int size = this.resolved.size();
								for (int j = 0; j < size; j++) {
									Unit a = (Unit) this.resolved.elementAt(j);
									if (a.id == actor.id) {
										found = true;
										break;
									}
								}
								if (!found) {
									int size1 = this.pending.size();
									for (int j = 0; j < size1; j++) {
										Unit b = (Unit) this.pending.elementAt(j);
										if (b.id == actor.id) {
											found = true;
											break;
										}
									}
								}

								if (!found) {
									this.resolved.addElement(actor);
									added = true;
								}
							} else {
								this.resolved.addElement(actor);
								added = true;
							}

							// The actor already takes part in this batch: the batch ends here
							if (!added) {
								done = true;
								this.end = i;
								break;
							}

							// Kinds 1 and 2 claim each target; a target matching an earlier actor
							// ends the batch before this step. E.g. A targets X, then B targets A:
							// A is an earlier actor, so end becomes B's index and the batch holds
							// only A's step.
							if (this.plan.stepKinds[i] == 1) {
								ScriptStep step = this.plan.steps[i];
								for (int j = 0; j < step.targetCount; j++) {
									Unit child = WorldState.getInstance().getUnit(step.targets[j]);
									if (!this.tryAddPending(child)) {
										done = true;
										break;
									}
								}
								if (done) {
									this.end = i;
									break;
								}
							} else if (this.plan.stepKinds[i] == 2) {
								ScriptStep step = this.plan.steps[i];
								for (int j = 0; j < step.targetCount; j++) {
									Unit child = WorldState.getInstance().getUnit(step.targets[j]);
									if (!this.tryAddPending(child)) {
										done = true;
										break;
									}
								}
								if (done) {
									this.end = i;
									break;
								}
							} else {
								ScriptStep step = this.plan.steps[i];
								actor.action = step;
								done = true;
							}
						}
						i++;
					}

					// The scan passed the last step without a break, so end was not moved and the
					// batch runs to the end of the plan.
					if (i == this.plan.stepCount) {
						this.start = this.end;
						this.end = this.plan.stepCount;
						done = true;
					}
				} else {
					done = true;
				}

				// Each way out of the scan sets done, so state 1 follows, with both claim lists
				// emptied for the next batch.
				if (done) {
					this.resolved.removeAllElements();
					this.pending.removeAllElements();
					this.setState((byte) 1);
				}

				this.ticks = 0;
				break;
			}
			case 1: {
				this.ready = 0;

				// Copies the batch's ScriptStep references into the queue, so status changes made
				// on those steps are seen by advance.
				this.queue.removeAllElements();
				for (byte i = this.start; i < this.end; i = (byte) (i + 1)) {
					this.queue.addElement(this.plan.steps[i]);
				}

				this.ticks = 0;
				this.index = 0;
				break;
			}
			case 2: {
				// A side counts as cleared when none of its units has hp above 0 with flags other
				// than 64 or 128.
				boolean cleared = true;
				for (int i = 0; i < WorldState.getInstance().firstSide.length; i++) {
					Unit u = WorldState.getInstance().units[WorldState.getInstance().firstSide[i]];
					if (u.hp > 0 && u.flags != 64 && u.flags != 128) {
						cleared = false;
						break;
					}
				}

				// This loop resets cleared to true for each inactive unit, so it ends true only
				// when every unit there is inactive; an empty second side leaves it false.
				if (!cleared) {
					for (int i = 0; i < WorldState.getInstance().secondSide.length; i++) {
						Unit u = WorldState.getInstance().units[WorldState.getInstance().secondSide[i]];
						if (u.hp > 0 && u.flags != 64 && u.flags != 128) {
							cleared = false;
							break;
						}
						cleared = true;
					}
				}

				// A cleared side records result code 4133; otherwise endRound closes the round.
				// Both paths switch the world to mode 2.
				if (cleared) {
					WorldState.getInstance().resultCode = 4133;
					WorldState.getInstance().setMode((byte) 2);
				} else {
					WorldState.getInstance().endRound();
					WorldState.getInstance().setMode((byte) 2);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Entry work runs before returning, so entering state 0 also enters state 1 within the same
	 * call.
	 */
	private void setState(byte next) {
		this.state = next;
		runState();
	}

	/**
	 * Binds the world's current turnPlan and restarts batching from the first step; entering state
	 * 0 queues the first batch right away.
	 */
	public final void begin() {
		this.plan = WorldState.getInstance().turnPlan;
		this.total = (byte) this.plan.steps.length;
		this.start = 0;
		this.end = 0;
		this.index = 0;
		this.ready = 0;
		this.ticks = 0;

		this.resolved.removeAllElements();
		this.pending.removeAllElements();
		this.label = "";

		setState((byte) 0);
	}

	/**
	 * Accepts a target unless it matches an actor already placed earlier in this batch. While the
	 * step's own actor is the only one placed, any target is accepted; duplicates within pending
	 * are allowed.
	 */
	private boolean tryAddPending(Unit unit) {
		if (this.resolved.size() <= 1) {
			this.pending.addElement(unit);
			return true;
		}

		boolean clash = false;
		int size = this.resolved.size();
		for (int i = 0; i < size; i++) {
			Unit a = (Unit) this.resolved.elementAt(i);
			// The last resolved entry is the current step's own actor, added just before its
			// targets, so a step may target its own actor: with resolved [A, B], target B passes
			// and target A fails.
			if (a.id == unit.id && i < size - 1) {
				clash = true;
				break;
			}
		}

		if (clash) {
			return false;
		}
		this.pending.addElement(unit);
		return true;
	}

	/**
	 * Called once per tick; what it does depends on the current state.
	 */
	public final void advance() {
		switch (this.state) {
			case 0: {
				// The first tick spent in state 0 raises ready.
				this.ticks = (byte) (this.ticks + 1);
				if (this.ticks == 1) {
					this.ticks = 0;
					this.ready = 1;
				}
				break;
			}
			case 1: {
				{
					boolean allFinished = true;
					// Scans from the back so removeElementAt never shifts an entry not yet
					// visited; it stops at the first step, counted from the end, whose status is
					// not 1, retiring only the finished steps behind it.
					for (int i = this.queue.size() - 1; i >= 0; i--) {
						ScriptStep st = (ScriptStep) this.queue.elementAt(i);
						// Null entries are skipped and stay in the queue.
						if (st != null) {
							if (st.status != 1) {
								allFinished = false;
								break;
							}
							Unit u = WorldState.getInstance().getUnit(st.actorId);
							if (u != null) {
								// A retired step's actor returns to frame -1 with no action.
								u.frame = -1;
								u.action = null;
							}
							this.queue.removeElementAt(i);
						}
					}

					if (allFinished) {
						// With no plan steps the round ends only once the queue holds nothing, not
						// even null entries.
						if (this.plan.stepCount == 0) {
							if (this.queue.size() == 0) {
								this.setState((byte) 2);
								return;
							}
						} else if (this.start < this.plan.steps.length - 1) {
							this.queue.removeAllElements();
							this.setState((byte) 0);
							return;
						} else {
							this.setState((byte) 2);
							return;
						}
						break;
					}

					// A new step is started every sixth tick
					this.ticks = (byte) (this.ticks + 1);
					// ticks is reset only after this check passes, so once every step has started
					// it keeps counting and wraps as a byte.
					if (this.queue.size() <= 0 || this.ticks != 6 || this.index >= this.queue.size()) {
						break;
					}

					ScriptStep step = (ScriptStep) this.queue.elementAt(this.index);
					// Starting a step ends the acting mark of the previous step's actor.
					if (this.index > 0) {
						ScriptStep prev = (ScriptStep) this.queue.elementAt(this.index - 1);
						Unit prevUnit = WorldState.getInstance().getUnit(prev.actorId);
						prevUnit.acting = false;
					}

					// Only unstarted steps (status -1) are set up; status 0 below marks them
					// started, and the retire scan waits for status 1, which this class never
					// sets.
					if (step.status == -1) {
						Unit u = WorldState.getInstance().getUnit(step.actorId);
						u.acting = true;
						u.frame = -1;

						byte kind = step.kind;
						// Kind 1 uses a skill: flags restart from 0x10 and gain movement bits from
						// the target kind below.
						if (kind == 1) {
							u.action = step;
							u.flags = 0;
							u.flags |= 0x10;
							u.skillId = step.skillId;

							byte rangeType = 0;
							byte targetKind = 0;
							byte effectKind = 0;
							byte scope = 0;

							// Ids above 999 and id 998 read range, target, effect and scope from
							// the item table; other ids keep all four at 0, so they take target
							// kind 0 below with the attack label.
							if (step.skillId > 999 || step.skillId == 998) {
								int row = ItemTable.getInstance().indexOf(step.skillId);
								rangeType = ItemTable.getInstance().rangeTypes[row];
								targetKind = ItemTable.getInstance().targetKinds[row];
								effectKind = ItemTable.getInstance().effectKinds[row];
								scope = ItemTable.getInstance().scopes[row];
								this.label = ItemTable.getInstance().names[row];

								// Looks up the plan's prepared label and sprite for this skill;
								// 998 builds its own hidden pair instead, and any other id not in
								// the plan gets no effect.
								int idx = -1;
								for (int i = 0; i < this.plan.skillCount; i++) {
									if (this.plan.skillIds[i] == step.skillId) {
										idx = i;
										break;
									}
								}

								if (idx >= 0 || step.skillId == 998) {
									if (step.skillId == 998) {
										NumberLabel num = new NumberLabel(true, (byte) 6, "5004");
										IconSprite icon = new IconSprite(true, (byte) 7, new StringBuffer("5004").append(Suffixes.values[0]).toString());
										num.setVisible(false);
										icon.setVisible(false);
										u.effect = new SkillPanel(num, icon);
									} else {
										u.effect = new SkillPanel(this.plan.numberLabels[idx], this.plan.iconSprites[idx]);
									}

									u.effect.setPower(StatLookup.getInstance().powerOf(step.skillId));
									u.effect.setAmount(StatLookup.getInstance().amountOf(step.skillId));

									// The final amount is amountForLevel at the effect's level,
									// plus the effect's bonus for ids up to 49; e.g. bonus 3 and
									// level amount 10 give 13, and the sum is cast to a byte.
									int level = u.effect.getLevel();
									if (u.id > 49) {
										u.effect.setAmount(u.effect.amountForLevel(level));
									} else {
										u.effect.setAmount((byte) (u.effect.getBonus() + u.effect.amountForLevel(level)));
									}

									u.effect.setMode((byte) 2);
								} else {
									u.effect = null;
								}
							} else {
								this.label = Colors.attackText;
							}

							// Bit 1 and a speed are set only for kinds that move the unit; the
							// rest keep it at its own position.
							switch (targetKind) {
								case 0: {
									u.flags |= 1;
									u.flags |= 2;

									Unit target = WorldState.getInstance().getUnit(step.targets[0]);
									// Stops beside the target on the side chosen by id: target
									// posX 100 and width 40 give 150 for ids above 49 and 65
									// otherwise.
									boolean outward = u.id > 49;
									if (outward) {
										u.targetX = (short) (target.posX + (target.width >> 1) + 30);
									} else {
										u.targetX = (short) (target.posX - 25 - 10);
									}

									u.targetY = target.posY;
									u.speed = 8;
									break;
								}
								case 1:
									// Only effect kind 2 with a range type other than 4 moves the
									// unit, to a fixed point mirrored by id; other cases stay put.
									if (rangeType != 4) {
										if (effectKind == 2) {
											u.flags |= 1;
											u.flags |= 4;
											u.targetX = (short) (u.id > 49 ? 117 : 265);
											u.targetY = 205;
											u.speed = 8;
										} else {
											u.flags |= 4;
											u.targetX = u.posX;
											u.targetY = u.posY;
										}
									} else {
										u.flags |= 4;
										u.targetX = u.posX;
										u.targetY = u.posY;
									}
									break;
								case 2: {
									u.flags |= 1;
									u.flags |= 8;

									// Ids up to 49 sweep toward x 117, others toward 265; scope 0
									// spans from the target's x, other scopes from the screen
									// edge. E.g. id 10, scope 0, target at x 200: arcX 83, startX
									// 200.
									boolean outwardEdge = u.id > 49 ? false : true;
									u.arcX = 0;

									Unit target = WorldState.getInstance().getUnit(step.targets[0]);
									u.arcY = 0;
									u.startX = 0;

									if (!outwardEdge) {
										u.targetX = 265;
										if (scope == 0) {
											u.arcX = (short) (265 - target.posX);
											u.startX = target.posX;
										} else {
											u.arcX = 265;
											u.startX = 0;
										}
									} else {
										u.targetX = 117;
										if (scope == 0) {
											u.arcX = (short) (target.posX - 117);
											u.startX = target.posX;
										} else {
											u.arcX = (short) (Layout.screenWidth - 117);
											u.startX = Layout.screenWidth;
										}
									}

									// Range type 2 uses the fixed row 205; any other follows the
									// first target's y.
									if (rangeType == 2) {
										u.targetY = 205;
									} else {
										u.targetY = WorldState.getInstance().getUnit(step.targets[0]).posY;
									}

									u.speed = 5;
									break;
								}
								// Falls through into case 3 after adding 0x100 for unit type 0.
								case 5:
									if (u.unitType == 0) {
										u.flags |= 0x100;
									}
								case 3: {
									u.flags |= 1;
									u.flags |= 4;

									// Same layout as the sweep above, but for scopes other than 0
									// the far end is inset 20 pixels from the screen edge.
									boolean outwardTrail = u.id > 49 ? false : true;
									u.dashX = 0;
									u.startX = 0;

									Unit target = WorldState.getInstance().getUnit(step.targets[0]);
									u.dashY = 0;

									if (!outwardTrail) {
										u.targetX = 265;
										if (scope == 0) {
											u.dashX = 265 - target.posX;
											u.startX = target.posX;
										} else {
											u.dashX = 265 - 20;
											u.startX = 20;
										}
									} else {
										u.targetX = 117;
										if (scope == 0) {
											u.dashX = target.posX - 117;
											u.startX = target.posX;
										} else {
											u.dashX = (Layout.screenWidth - 20) - 117;
											u.startX = (short) (Layout.screenWidth - 20);
										}
									}

									if (rangeType == 2) {
										u.targetY = 205;
									} else {
										u.targetY = WorldState.getInstance().getUnit(step.targets[0]).posY;
									}

									u.speed = 5;
									break;
								}
								case 4:
									u.flags |= 4;
									u.targetX = u.posX;
									u.targetY = u.posY;
									break;
								// Like case 4, plus 0x100 for unit type 0.
								case 6:
									if (u.unitType == 0) {
										u.flags |= 0x100;
									}
									u.flags |= 4;
									u.targetX = u.posX;
									u.targetY = u.posY;
									break;
							}

							// Places the effect from targetX and targetY set by the switch above,
							// so it must come after it. A skill with no effect built has none to
							// place.
							if ((step.skillId > 999 || step.skillId == 998) && u.effect != null) {
								Unit target = WorldState.getInstance().getUnit(step.targets[0]);

								// Sets u.x and u.y as the effect's anchor, offset from the spot
								// chosen above by body type for unit type 0 or by the unit's size
								// otherwise.
								switch (targetKind) {
									case 0: {
										u.effect.setFrame((byte) 0);
										// E.g. unit type 0, body type 0, id 60, destination (150,
										// 120): anchor (123, 102).
										int effectX = u.targetX;
										int effectY = u.targetY;

										if (u.unitType == 0) {
											byte bodyType = u.model.profile.bodyType;
											if (bodyType == 0) {
												effectY -= 18;
											} else {
												effectY -= 16;
											}
											if (u.id > 49) {
												if (bodyType == 0) {
													effectX -= 27;
												} else {
													effectX -= 12;
												}
											} else if (bodyType == 0) {
												effectX += 27;
											} else {
												effectX += 12;
											}
										} else {
											effectY -= u.height / 3;
											if (u.id > 49) {
												effectX -= u.width / 2;
											} else {
												effectX += u.width / 2;
											}
										}

										u.x = effectX;
										u.y = effectY;
										break;
									}
									case 1: {
										u.effect.setFrame((byte) 0);
										short effectX;
										int effectY;

										if (rangeType == 2) {
											effectX = u.targetX;
											effectY = u.targetY;
											if (u.unitType == 0) {
												byte bodyType = u.model.profile.bodyType;
												if (bodyType == 0) {
													effectY -= 18;
												} else {
													effectY -= 16;
												}
											}
										} else {
											// Other range types anchor on the target's anchor
											// point rather than the unit's destination.
											effectX = target.anchorX;
											effectY = target.anchorY;
											if (u.unitType == 0) {
												byte bodyType = u.model.profile.bodyType;
												if (bodyType == 0) {
													effectY -= 18;
												} else {
													effectY -= 16;
												}
											}
										}

										u.x = effectX;
										u.y = effectY;
										break;
									}
									// Sweep kinds leave u.x and u.y unchanged.
									case 2:
										if (u.id < 50) {
											break;
										}
										break;
									case 3:
									case 5: {
										int effectX = u.targetX;
										// Starts a third of the target's height above the
										// destination; unit type 3 in animation 5 uses half its
										// own height plus 5 instead.
										int effectY = u.targetY - target.height / 3;

										if (u.unitType == 0) {
											byte bodyType = u.model.profile.bodyType;
											if (bodyType == 0) {
												effectY -= 13;
											} else {
												effectY -= 11;
											}
											if (u.id > 49) {
												if (bodyType == 0) {
													effectX -= 13;
												} else {
													effectX -= 6;
												}
											} else if (bodyType == 0) {
												effectX += 13;
											} else {
												effectX += 6;
											}
										} else if (u.unitType == 3 && u.animator.getAnimation() == 5) {
											effectY = (u.targetY - u.height / 2) - 5;
											if (u.id > 49) {
												effectX = u.targetX - (u.width >> 1);
											} else {
												effectX = u.targetX + (u.width >> 1);
											}
										} else {
											effectY -= u.height / 3;
											if (u.id > 49) {
												effectX -= u.width / 2;
											} else {
												effectX += u.width / 2;
											}
										}

										u.x = effectX;
										u.y = effectY;
										break;
									}
									case 4:
									case 6: {
										short effectX;
										int effectY;

										// Range type 2 anchors on the fixed point mirrored by id;
										// otherwise on the target's position.
										if (rangeType == 2) {
											boolean inward = u.id > 49 ? false : true;
											if (!inward) {
												u.x = 117;
											} else {
												u.x = 265;
											}
											u.y = 205;
										} else {
											effectX = target.posX;
											effectY = target.posY;
											if (u.unitType == 0) {
												byte bodyType = u.model.profile.bodyType;
												if (bodyType == 0) {
													effectY -= 18;
												} else {
													effectY -= 16;
												}
											} else {
												effectY -= u.height / 3;
											}
											u.x = effectX;
											u.y = effectY;
										}
										break;
									}
								}
							}
						} else if (kind == 2) {
							// Kind 2 stays in place with no flags and shows the defend text.
							u.action = step;
							u.flags = 0;
							u.targetX = u.posX;
							u.targetY = u.posY;
							this.label = Colors.defendText;
						} else if (kind == 3) {
							u.action = step;
							u.flags = 0;
							u.counter = 0;
							// Variant 1 selects the item text, any other variant the miss text.
							this.label = (step.variant == 1) ? Colors.itemText : Colors.itemMissText;
						} else {
							// Any other kind clears flags and shows the wait text without changing
							// the destination.
							u.action = step;
							u.flags = 0;
							this.label = Colors.waitText;
						}

						step.status = 0;
						// With ticks cleared below, the next queued step starts six calls later at
						// the earliest.
						this.index = (byte) (this.index + 1);
					}
					this.ticks = 0;
					break;
				}
			}
		}
	}
}
