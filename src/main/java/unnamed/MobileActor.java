/*
 * Movement and combat layer for actors. It holds HP and energy totals, a flag bitmask, a blocked
 * gate, and timed move and attack windows. startMove or startAttack opens a window;
 * updateAttackTimer, called once per tick, counts it up and on expiry reacts to the current target
 * by triggering the sound player or cancelling the renderer. updateStatus turns blocked, the open
 * windows and monster list statuses 4610, 4612 and 4609 into the canAct, rendering and
 * acceptingKeys permissions. applyDamageLow and applyDamageHigh set the window lengths from a
 * speed and pace sprite frames through a shared damageBuild.
 */
package unnamed;

public abstract class MobileActor extends Actor {

    /** Unit strength. **/
    protected byte power;
    
    /** Tick counter for animation timing. **/
    protected byte frameCounter = 0;
    
    // handles queue of monster effects
    protected MonsterList monsterList;
    
    /**
     * Built by subclasses from their unit; applyEffects reads its power, so it must be set before
     * then.
     */
    protected PlayerStats stats;
    
    protected boolean showingEffect;

    // animating effect
    protected int animFrame;

    /**
     * When set, updateStatus withholds all three permissions; startMove, startAttack and the
     * attack timer clear it.
     */
    public boolean blocked;
    
    /** move client * */
    protected boolean moveActive;
    
    public byte moveTime, moveDuration;
    
    // attack client
    private boolean attackActive;
    private byte attackTime, attackDuration;
    /**
     * Shared pacing accumulator for both applyDamage methods, reset to 0 whenever a window starts.
     */
    private short damageBuild;

    /** Can accept key input. **/
    protected boolean acceptingKeys;

    /** Can be used to divert draw sequence. **/
    protected boolean rendering;

    /** Can move. **/
    protected boolean canAct;
    
    /**
     * Marks an attack as wanted once the move window ends; auto fire and target clearing depend on
     * it.
     */
    protected boolean pendingAttack;

    /** duration of the last applied effect. **/
    protected int baseDelay = 0;

    protected byte mode;

    /** Hit points and energy. **/
    protected RandomSplitter hpBar = new RandomSplitter( 0 );
    protected RandomSplitter energy = new RandomSplitter( 0 );

    /** Status. **/
    protected boolean attacking;
    
    private byte attackMode;

    private byte attackSpeed = 4;

    /** Used to display the batch of hit impact sprites. **/
    protected byte hitShown = 0;

    protected boolean dead;

    private int flags;
    
    
    public MobileActor() {
    	
    }

    /**
     * True when any bit of mask is set in flags; for example mask 6 against flags 2 gives true.
     */
    public final boolean hasFlag(short mask) {
        if ((flags & mask) != 0) {
            return true;
        }
        return false;
    }

    public final void addFlag(short mask) {
        flags |= mask;
    }

    public final void removeFlag(short mask) {
        if ((flags & mask) != 0) {
            flags &= ~mask;
        }
    }

    public final void setDead( boolean flag ) {
        dead = flag;
    }

    public final boolean isAttacking() {
        return attacking;
    }

    public final void setAttacking( boolean flag ) {
        // Only the false-to-true change with moveDelay 1 restarts the hit display counter and
        // plays attack animation 3, unless cast animation 2 is running.
        if ( moveDelay == 1 && !attacking && flag ) {
            hitShown = 0;

            if ( sprite.anim != 2 ) {
                ((SkillTrack)sprite).play( (byte)3, facing );
            }
        }

        attacking = flag;        
    }

    // set dynamic mode
    public final void setAttackMode(byte mode) {
        attackMode = mode;
    }
    
    public final int getHitCount() {
        return hpBar.getTotal();
    }
    
    public final void setHitCount( int hp ) {
        hpBar.setTotal( hp );
    }
    
    public final int getEnergy() {
        return energy.getTotal();
    }
    
    public final void setEnergy( int ep ) {
        energy.setTotal( ep );
    }
    
    public final boolean checkDead() {
        // dead is recomputed from HP, so it follows the current HP total whenever this is called.
        setDead( hpBar.getTotal() <= 0 );
        return isDead();
    }
    
    public final boolean isDead() {
        return dead;
    }
    
    /**
     * Closes both windows but leaves their durations and damageBuild unchanged.
     */
    public final void resetAttackState() {
    	moveActive = false;
    	moveTime = 0;
    	attackActive = false;
    	attackTime = 0;
    }
    
    public final void updateAttackTimer() {
    	// end attack client
        if ( this.attackActive ) {
            // Each call below the duration adds one tick and clears blocked; the call that finds
            // the time at the duration ends the window. A duration of 2 ends on the third call,
            // and a duration of 0 on the first.
            if ( attackTime >= attackDuration ) {
            	attackActive = false;
            	attackTime = 0;
            	blocked = false;
            	
            	boolean test = true;
            	// Of the PlayerActor actors, only local, controllable ones react when the attack
            	// ends.
            	if ( this instanceof PlayerActor ) {
            	    // halt if client is tested
            	    if ( !GameContext.getInstance().isRemote( this.getOwnerId() ) ) {
            	        test = ((PlayerActor)this).isControllable();
            	    } else {
            	        test = false;
            	    }
            	}

            	// Non-player actors always react; player actors react only when local and
            	// controllable. Reacting means triggering the sound player for a non-negative
            	// enemy target, and otherwise cancelling the renderer.
            	if ( test ) {
            	    short targetId = getTargetId();
            	    if ( targetId >= 0 
            	        && GameContext.getInstance().isEnemy( targetId ) ) {
            	        soundPlayer.trigger();
            	    } else {
            	        renderer.cancel();
            	    }
            	}
            } else if ( attackTime < attackDuration ) {
            	attackTime++;
            	blocked = false;
            }
        }

        // end move client
        if ( moveActive ) {
            // On expiry, non-player actors react to the target and return, remote players do
            // nothing, and local players are split by controllability below.
            if ( moveTime >= moveDuration ) {
                moveActive = false;
                moveTime = 0;

                // Actors other than PlayerActor just react to the target and stop.
                if ( !(this instanceof PlayerActor) ) {
                    if ( GameContext.getInstance().isEnemy( getTargetId() ) ) {
                        soundPlayer.trigger();
                    } else {
                        renderer.cancel();
                    }
                    return;
                }               
                
                // halt if client is tested
                if ( GameContext.getInstance().isRemote( this.getOwnerId() ) ) {
                    return;
                }               
            
                boolean test = ((PlayerActor)this).isControllable();
                
                if ( GameContext.getInstance().isEnemy( getTargetId() ) ) { // enemy
                	if ( test ) {
                        soundPlayer.trigger();
                        // A controllable player facing an enemy clears pendingAttack only while
                        // the renderer is in mode 1.
                        if ( this.pendingAttack && renderer.getMode() == 1 ) {
                            pendingAttack = false;
                        }
                    } else {
                        // auto fire
                        if ( this.pendingAttack ) {
                            // Uncontrollable players auto fire through handleKey(8) when manual
                            // fire is off, or when it is on and slot 0 is absent.
                            if ( !GameConfig.getInstance().isManualFire() ) {
                                handleKey( 8 );
                            } else if ( !GameContext.getInstance().hasSlot( 0 ) ) {
                                handleKey( 8 );
                            }
                        }
                    }
                } else {
	                if ( test ) {
	                	renderer.cancel();
	                } else {
	                	// clear target
		                if ( this.pendingAttack ) {
		                    pendingAttack = false;
		                    this.setTargetId( (short)-1 );
		                }
	                }
                }
            } else if ( moveTime < moveDuration ) {
                moveTime++;
                // GameSession actors drop to state -1 on each counting tick of the move window.
                if ( this instanceof GameSession ) {
                    setState( (byte)-1 );
                }
            }
        }
    }
    
    protected boolean isAttackReady() {
    	return false;
    }

    /**
     * Skipped while status 4610 is present. The speed minus 4 maps to moveDuration 3 at 4 or more,
     * 2 at 3, 1 at 2, and otherwise 0; speed 7 gives 2.
     */
    public final void applyDamageLow(short speed) {
    	
        // prevent comboing on split element
        if ( monsterList.getStatus(4610) != null ) {
            return;
        }
        
        // convert to move duration 0-3
    	int level = (speed - 4);
    	
    	if ( level >= 4 ) {
    		moveDuration = 3;
    	} else if (level == 3) {
    		moveDuration = 2;
    	} else if (level > 1) {
    		moveDuration = 1;
    	} else {
    		moveDuration = 0;
    	}
    	
        // The first call at frame 0 only seeds damageBuild at 1. Later calls add the duration
        // times 15 and step a frame, unless the sum passes 100, which subtracts 100 and skips the
        // step. With duration 2 the sums run 31, 61, 91, then 121 becomes 21 with no step; with
        // duration 0 every call steps.
        if ( damageBuild == 0 && sprite.getFrame() == 0 ) {
            damageBuild++;

        } else {
        	
            damageBuild += (moveDuration > 3 ? 3 : moveDuration) * 15;
            
            if ( damageBuild > 100 ) {
                damageBuild -= 100;

            } else {
            	
                if ( sprite.getFrame() < sprite.getFrameCount() ) {
                    sprite.nextFrame();
                }
                
            }
        }

    }
    
    /**
     * Same pacing as applyDamageLow, but gated by status 4612, offset by 5 and stored in
     * attackDuration; both methods share damageBuild.
     */
    public final void applyDamageHigh(short speed) {
    	
        // prevent comboing on split element
        if ( monsterList.getStatus(4612) != null ) {
            return;
        }
    	
        // convert to attack duration 0-3
    	int level = (speed - 5);
    	
    	if ( level >= 4 ) {
    		attackDuration = 3;
    	} else if (level == 3) {
    		attackDuration = 2;
    	} else if (level > 1) {
    		attackDuration = 1;
    	} else {
    		attackDuration = 0;
    	}
    	
        if ( damageBuild == 0 && sprite.getFrame() == 0 ) {
            damageBuild++;

        } else {
        	
            damageBuild += attackDuration * 15;
            
            if ( damageBuild > 100 ) {
                damageBuild -= 100;

            } else { 
                if ( sprite.getFrame() < sprite.getFrameCount() ) {
                    sprite.nextFrame();
                    
                }
            }
        }
    }
    
    /**
     * Checks run in order and the first match wins: second-last frame gives 1, last frame 2,
     * finished 3, fourth-from-last 4, and anything else 0. With 6 frames, frame 4 gives 1 and
     * frame 2 gives 4.
     */
    public final byte getAttackRank() {
    	int len = sprite.getFrameCount();
        int frame = sprite.getFrame();
        byte rank = 0;

        if ( frame == len-2 ) {
            rank = 1;
        } else if ( frame == len-1 ) {
            rank = 2;
        } else if ( sprite.isFinished() ) {
            rank = 3;
        } else if ( frame == len-4) {
        	rank = 4;
        }
        
        return rank;
    }
    
    
    // decides move, attack, input status
    public final void updateStatus() {
    	// All permissions start true, and blocked clears all three and returns. An open move
    	// window or status 4610 removes keys, an open attack window or status 4612 removes
    	// rendering, and status 4609 removes acting and turns move states 0 to 3 into -1.
    	canAct = true;
		rendering = true;
		acceptingKeys = true;
		
		if ( blocked ) {
			canAct = false;
			rendering = false;
			acceptingKeys = false;
			return;
		}
		
		canAct = true;
		rendering = true;
		acceptingKeys = true;
		
		if ( this.moveActive ) {
			acceptingKeys = false;

		} else {
			if ( monsterList.getStatus( 4610 ) != null ) {
				acceptingKeys = false;
				
			}
		}
		
		if ( this.attackActive ) {
			rendering = false;

		} else {
			if ( monsterList.getStatus( 4612 ) != null ) {
				rendering = false;
			}
		}
		
		if ( monsterList.getStatus( 4609 ) != null ) {
			canAct = false;

			switch (getState()) {
				case 0: case 1: 
				case 2: case 3:
					setState( (byte)-1 );
				break;
			}
		}
		
    }

    public void requestMove(byte value) {
        timer.push( value );
    }
    
    
    public Colors getColor() {
        return null;
    }
    
    public final PlayerStats getStats() {
        return stats;
    }

    
    public final MonsterList getMonsterList() {
        return monsterList;
    }

    /** The player's record; units and monsters have none. */
    public Profile getProfile() {
        return null;
    }

    /** Set by a smash hit. */
    protected boolean knockedBack;

    public final void setKnockedBack(boolean flag) {
        knockedBack = flag;
    }
    
    /**
     * Opening a window clears blocked, restarts its tick count and damageBuild, and returns to
     * state -1; startAttack below does the same for the attack window.
     */
    public final void startMove() {
    	blocked = false;
    	moveActive = true;
    	moveTime = 0;
    	damageBuild = 0;
    	setState( (byte)-1 );
    }
    
    public final void startAttack() {
    	blocked = false;
    	attackActive = true;
    	attackTime = 0;
    	damageBuild = 0;
    	setState( (byte)-1 );
    }
    
    public final boolean isRendering() {
        return rendering;
    }

    public final boolean isAcceptingKeys() {
        return acceptingKeys;
    }

    public final void setPendingAttack(boolean flag) {
        pendingAttack = flag;
    }
    
    // apply the item's stat effects
    public void applyEffects(InventoryItem item) {
        // Each stat entry's first argument is the amount. The second is the time, read only when
        // the entry's count exceeds 1; with one argument the time stays 0.
        StatBlock statBlock = item.info.getStatBlock();
        
        if ( statBlock != null ) {
            
            for ( int i = 0; i < statBlock.size(); i++ ) {
            
                short id = statBlock.getIds()[i];
                byte num = statBlock.getCounts()[i];
                
                int pairValues[] = statBlock.getArgs()[i];
                
                int time = 0;
                int amount = pairValues[0];
                
                if ( num > 1) {
                    time = pairValues[1];
                }
                
                int applied = 0;
                
                // amount is divided by 1000 first; an amount from 1 to 999 counts as 1.
                // Example: amount 2000 and time 10 give 5. A negative amount gives 0.
                if ( amount > 0 ) {
                    applied = time/(amount < 1000 ? 1 : amount/1000);
                } else if ( amount == 0 ){
                    applied = time;
                }
                
                // 0x804 scales the result by stats power, 0x80d sends both 0x806 and 0x807, and
                // other ids send nothing but still update baseDelay.
                switch ( id ) {
                    case 0x804: {
                        EffectSender.apply( this, (short)0x804, 
                                amount,
                                MathUtil.scale( applied, stats.getPower() ), (byte)0);
                    } break;
                    
                    case 0x805: {
                        EffectSender.apply( this, (short)0x805, 
                                amount, applied, (byte)0);
                    } break;
                    
                    case 0x806: {
                        EffectSender.apply( this, (short)0x806, 
                                amount, applied, (byte)0);
                    } break;
                    
                    case 0x807: {
                        EffectSender.apply( this, (short)0x807, 
                                amount, applied, (byte)0);
                    } break;
                    
                    case 0x80d: {
                        EffectSender.apply( this, (short)0x806, 
                                amount, applied, (byte)0);
                        EffectSender.apply( this, (short)0x807, 
                                amount, applied, (byte)0);
                    } break;
                }         
                
                // override if set
                baseDelay = amount;
                // baseDelay takes the last entry's amount, with 0 replaced by 5000.
                if ( baseDelay == 0 ) {
                    baseDelay = 5000;
                }
            }
        }
    }

    // clear effects and return to neutral state
    public final void resetMoveState() {
        // The null checks let this run on an actor whose monster list was never created.
        if ( monsterList != null ) {
            monsterList.clear();
            monsterList.clearHistory();
        }

        if (  monsterList != null ) {
         monsterList.clearQueue();
        }

        setState( (byte)-1 );
    }
    
    public final boolean isMoving() {
        return moveActive;
    }
    
    public final boolean isAttackingFlag() {
        return attackActive;
    }
    
    public final void setShowingEffect(boolean flag) {
    	this.showingEffect = flag;
    }
}
