/*
 * Stage unit actor. initFromData places it on the tile given by level data; enter then binds a
 * Unit and rebuilds items, motion settings, stats, HP, energy and sprite. After that, update
 * drives walk, cast and attack animation, the death countdown and skip blinking. handleKey starts
 * attacks and item casts by entering cast state 5 and setting blocked, and finishAction ends a
 * cast by converting the unit and re-entering it. enter must run before update or drawing, which
 * read unit, stats and sprite; reset sets unit and stats to null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Hero actor placed on a stage.
 */
public final class HeroActor extends MobileActor {

    private int level;
    /** skill track type. **/
    private short unitType;
    /** stage index **/
    private int index;
    
    /** Unit shown by this actor. **/
    private Unit unit;
    
    /** Ready status of the unit. **/
    private boolean ready;
    
    /** Status bar width. **/
    static public short barWidths[] = { 55, 40, 30 };
    
    /** blinking while being skipped. **/
    private boolean skipping;
    /**
     * Ticks counted while skipping; the blink toggles every third tick and stops at 12.
     */
    private byte skipFrames;
    private boolean blinkOn;

    /** counter sent with moves. **/
    private int counter;
    
    /**
     * Zero while no death countdown is pending; otherwise it holds the monster list countdown
     * captured on the tick HP reached zero.
     */
    private int waitTimer = 0;


    public HeroActor() {
        timer = new Timer( this );
        renderer = new Renderer( this, this, timer );
        soundPlayer = new SoundPlayer( this );
        monsterList = new MonsterList( this );
    }

    /**
     * Initialize actor from level data.
     */
    public final void initFromData(int stageIndex) {
        index = stageIndex;

        setMoveDelay( (byte)1 );

        LevelData levelData = World.getInstance().getLevelData();
        
        int tx = levelData.getTileXs()[ stageIndex ];
        int ty = levelData.getTileYs()[ stageIndex ];
        
        // Tile coordinates become pixels by shifting by 4, so tile 3 becomes pixel 48; the
        // renderer is moved to the same point so both start aligned.
        setWorldX( (short) (tx<<4) );
        setWorldY( (short) (ty<<4) );
        
        renderer.setX( this.worldX );
        renderer.setY( this.worldY );
        
        level = levelData.getLevels()[ stageIndex ];
        // unitType is written into every move packet by sendMove and replaced for good in
        // finishAction.
        unitType = SkillTrack.resolveType( levelData.getTrackIds()[ stageIndex ] );
    
        // no actor reference is known
        setTargetId( (short)-1 );
    }

    public final void enter(Unit entry, int slot) {
        // get references
        unit = entry;
        ready = unit.isReady();
        
        if ( unit.getKind() == 3 ) {
            soundPlayer.setItems( null );
        } else {
            soundPlayer.setItems( unit.getItems() );
        }
        renderer.configure( unit.getMotionSpeed(), unit.getMotionDelay(), unit.getMotionRange(), unit.getMotionStart(), unit.getMotionEnd() );
        // Renderer side is the inverse of the unit's side: side 0 maps to 1, and any other value
        // maps to 0.
        if ( unit.getSide() == 0 ) {
	        renderer.setSide( (byte)1 );
        } else {
        	renderer.setSide( (byte)0 );
        }
        setTargetId( (short)-1 );

        stats = PlayerStats.create( unit );
        renderer.reset();
        
        // default strength
        power = 0x05; 
        this.setHitCount( unit.getMaxHp() ); // full hit pts
        counter = 0;
        this.setEnergy( unit.getMaxEnergy() );

        SkillTrack track = SkillTrack.create( unit.getModel(), unit.getPalette() );

        setSprite( track );
        // The tile map comes from the new sprite track and sets the actor width used for culling;
        // height comes from frame 0 of the model.
        tileMap = track.getTileMap();

        setWidth( tileMap.getWidth() );
        setHeight( (short)unit.getModel().getFrames().getFrame(0).height );

        // set if pre-cleared
        LevelData levelData = World.getInstance().getLevelData();
        
        // A slot already marked cleared leaves the actor inactive and with paused off, so update
        // skips its animation branch; otherwise the actor is shown and its logic enabled.
        if ( levelData.getClearStates()[slot] == 1 ) {
            setActive( false );
            setPaused( false );
            return;
        }
        setActive( true );
        setPaused( true );
    }

    public final void update() {
        // offscreen: clear effects and refill hit points
        if ( !inView ) {
            monsterList.clearQueue();
            monsterList.clear();
            monsterList.clearHistory();
            this.setHitCount( unit.getMaxHp() ); // full hit pts
            counter = 0;
            return;
        }

        // Animation runs only while the actor is alive and paused is set; monsterList.tick and the
        // countdown below run on every in-view update.
        if ( !checkDead() && isPaused() ) {
            soundPlayer.update();
            
            renderer.update();
            
            // Only update sprite if no attack is running
            if ( !isAttacking() ) {    
                switch ( state ) {
                    case 5: { // cast
                        // The frame is captured before the cast step, so a wrap from a non-zero
                        // frame back to 0 marks the end of the cast and restores sprite mode 1 and
                        // the neutral state -1.
                        int frame = sprite.getFrame();

                        applyDamageLow( stats.getCastSpeed() );

                        // back to neutral once the cast sequence ends
                        if ( frame != 0 && sprite.getFrame() == 0 ) {
                            sprite.setMode( (byte)1 );
                            setState( (byte)-1 ); // neutral pose
                        }
                    } break;

                    // move
                    case 0:case 1:
                    case 2:case 3:
                    {
                        updateStatus();
                        if ( this.canAct ) {
                            frameCounter++;
	                        // The step period is the frame delay minus 8. With a delay of 12, the
	                        // actor sends a move request and advances a walk frame every 4th tick,
	                        // and frameCounter then restarts at 0.
	                        int period = stats.getFrameDelay();
	                        period -= 8;
	
	                        // move visual sprite
	                        renderer.step( stats.getMoveSpeed() );
	                        
	                        // set flip
	                        if ( state == 0 ) {
	                            facing = 1;
	                        } else if ( state == 2 ) {
	                            facing = 0;
	                        }
	
	                        if ( frameCounter % period == 0) {
	                            requestMove( renderer.getDirection() );
	                            sprite.nextFrame();
	                            frameCounter = 0;
	                        }
	                        // Horizontal states restart walk animation 1 when it is not playing or
	                        // when facing differs from the track's; vertical states restart it
	                        // only when it is not playing.
	                        if ( state != 3 && state != 1 ) {
	                            if ( state == 0 || state == 2 ) {
	                                if ( sprite.anim != 1 ) {
	                                    ((SkillTrack)sprite).play((byte)1, facing);
	                                } else {
	                                    if ( facing != ((SkillTrack)sprite).getFacing() ) {
	                                        ((SkillTrack)sprite).play((byte)1, facing);
	                                    }
	                                }
	                            }
	                        } else if ( sprite.anim != 1 ) {
	                            ((SkillTrack)sprite).play( (byte)1, facing );
	                        }
                        }
                    } break;
                    
                    case -1: { // standing
                        if ( sprite.anim != 0 ) {
                            ((SkillTrack)sprite).play( (byte)0, facing );
                        }
                        
                        int period = stats.getFrameDelay();
                        period -= 8;

                        frameCounter++;
                        
                        if ( frameCounter % period == 0) {
                            sprite.nextFrame();
                        }  
                    } break;

                    default:
                        break;
                }
            }
            
            // Update other stuff
            updateAttackTimer();
            monsterList.update();
            
            // During an attack the sprite steps every tick. When the frame reaches the frame
            // count, the attack ends and standing animation 0 plays, unless cast animation 2 is
            // running.
            if ( attacking ) {
                sprite.nextFrame();
                int frameCount = sprite.getFrameCount();
                int frame = sprite.getFrame();

               if ( frame == frameCount ) {
                   attacking = false;

                   if ( sprite.anim != 2 ) {
                       ((SkillTrack)sprite).play( (byte)0, facing );
                   }
                }

            }
        }
        
        monsterList.tick();
        // The first tick with HP at or below zero marks the actor dead, pins HP at 0 and stores
        // the countdown. On a later tick where the countdown reads below that stored value, the
        // actor clears its effects, stops the monster and the local controllable hero if they
        // target its owner id, and is released.
        if ( waitTimer == 0 ) {
            if ( hpBar.getTotal() <= 0 ) {
                setDead( true );
                // setup waiting
                hpBar.setTotal( 0 );
                waitTimer = monsterList.getCountdown();
            }
        } else {
            if (monsterList.getCountdown() < waitTimer) {
                // clear and allow move
                waitTimer = 0;            
                monsterList.clear();
                monsterList.clearHistory();
                monsterList.clearQueue();

                Actor monsterActor = GameContext.getInstance().getMonster();
                short actorId = getOwnerId();
                boolean monsterTarget = (monsterActor != null && monsterActor.getTargetId() == actorId);
                
                if ( monsterTarget ) {
                    monsterActor.getRenderer().cancel();
                }
                
                PlayerActor hero = GameContext.getInstance().getHero();
                boolean heroTarget = (hero.isControllable() 
                    && hero.getTargetId() == actorId
                    && !GameContext.getInstance().isRemote( hero.getOwnerId() ));
                
                if ( heroTarget ) {
                    hero.getRenderer().cancel();
                }
                
                GameContext.getInstance().releaseActor( getOwnerId() );
            }
        }   

        // Update skip blinking
        if ( skipping ) {
            skipFrames++;
            
            // change to opposite
            if ( skipFrames % 3 == 0 ) {
                blinkOn = !blinkOn;
            }
            
            // clear
            if ( skipFrames == 12 ) {
                blinkOn = false;
                setActive( false );
                skipFrames = 0;
                skipping = false;
            }
        }
    }


    /**
     * Sends a move packet with the stage info and current tile.
     */
    public final void sendMove(byte dir) {
        // Packet layout: command 0, the direction byte, then as shorts the stage's two tile
        // coordinates, the actor's current tile (world pixels shifted by 4) and unitType, then as
        // ints the unit's max HP and the move counter.
        int stage[] = World.getInstance().getLevelData().getStageInfo( this.index );
        
        Connection connection = Game.getConnection();
        Packet packet = new Packet();
        packet.setCommand(0);
        
        short tx,ty,wx,wy;
        tx = (short)stage[0];
        ty = (short)stage[1];
        wx = (short)(this.worldX>>4);
        wy = (short)(this.worldY>>4);
        
        packet.writeByte( dir );
        packet.writeShort( tx ); packet.writeShort( ty );
        packet.writeShort( wx ); packet.writeShort( wy );
        packet.writeShort( unitType );
        
        packet.writeInt( unit.getMaxHp() );
        packet.writeInt( this.counter );
        connection.send( packet );
    }

    /**
     * Set state value and start it driving animation.
     * Used with move (0123) and cast(5).
     * @param code
     */
    public final void setState(byte code) {
        // A cast starts only if not already casting and the cast animation (2) is not playing;
        // otherwise the request is ignored and state is unchanged. With no actor for the current
        // target id the facing stays as it is. Move states do not adjust facing here; update does
        // that.
        if ( code == 5) {
            // begin cast
            if (state != 5 && sprite.anim != 2 ) {
                this.state = code;

                Actor target = GameContext.getInstance().findActor( getTargetId() );

                // Facing becomes 1 when this actor is to the right of the target and 0 otherwise,
                // so worldX 120 against a target at 80 gives 1.
                byte flip = target == null ? facing : (getWorldX() > target.getWorldX()) ? (byte)1 : (byte)0;

                // face the target
                setFacing( flip );

                ((SkillTrack)sprite).play( (byte)2, this.facing );
                renderer.setMode( (byte)2 );

                return;
            }
        } else {
            // start driving move anim
            if ( code >= 0 ) {
                // Any non-negative state, including the move states, clears the move counter;
                // state -1 keeps it.
                resetCounter( 0 );
            }
            this.state = code;
        }
    }



    /**
     * Overlays.
     * @param g
     */
    public final void drawOverlay(Graphics g) {
        unit.draw( g, screenX, screenY );
    }

    /**
     * Draw onto main layer.
     */
    public final void drawBody(Graphics g) {
        // The body is drawn only while active, and during a skip only on the blink-on ticks set by
        // update.
        if ( sprite != null && isActive() && (!skipping || blinkOn) ) {
            ((SkillTrack)sprite).draw( g, screenX, screenY );

        }
        
        // Hit impact frames 0 to 2 appear on the first three draw calls of an attack, because
        // setAttacking resets hitShown when the attack starts.
        if ( attacking && hitShown < 3 ) {
            Gfx.drawHit( g, hitShown, screenX, screenY - height/2 );
            hitShown++;
        }

        // update
        if ( showingEffect ) {
            Animation.draw( g, Gfx.castEffect, 0, animFrame, screenX, screenY );
            animFrame++;

            if ( animFrame >= Gfx.castEffect.frames[0].length ) {
                showingEffect = false;
            }
        }
    }

    /**
     * Draw over overlay.
     * @param g
     */
    public final void drawHpBar(Graphics g) {

        int len, sx, sy;

        // Size class indexes barWidths, so it must be 0, 1 or 2. The bar is centred on screenX, 11
        // pixels above the sprite top; width 40 at screenX 100 starts at x 80.
        len = HeroActor.barWidths[ unit.getSizeClass() ];

        sx = screenX - len/2;
        sy = screenY - getHeight() - 11;

        // always before draw clip again
        g.setClip( 0, 0, Screen.canvas.width, Screen.height );

        // health
        int hp = hpBar.getTotal();

        // The colour is chosen by HP share: above half, below a third, or the band between. With
        // max HP 90, HP 46 takes the first colour, 29 the second, and 30 to 45 the third.
        if ( hp > unit.getMaxHp()/2 ) {
            g.setColor( 65280 );
        } else {
            if ( hpBar.getTotal() < unit.getMaxHp()/3 ) {
                g.setColor( 16711680 );
            } else {
                g.setColor( 16776960 );
            }
        }

        // Multiplying before dividing keeps integer precision: width 40 with HP 45 of 90 gives 38
        // * 45 / 90 = 19 pixels.
        int pips = (len-2) * hpBar.getTotal();
        pips /= unit.getMaxHp();

        g.fillRect( sx+1, sy, pips, 4);

        // outline
        g.setColor( 8449 );
        g.drawLine( sx+1, sy, sx + len-1, sy ); // top
        g.drawLine( sx, sy+1, sx, sy + 3); // left
        g.drawLine( sx+len, sy+1, sx+len, sy + 3); // right
        g.drawLine( sx+1, sy+4, sx + len-1, sy+4 ); // bottom

        // ammo
        Draw.drawNumber( g, 6, unit.getAmmo(), screenX + len/2 + 3, sy-2 );

        // powers
        sy -= 3;
        unit.getPowerGauge().draw( g, screenX, sy, 33 );

        // draw enemy countdown
        if ( monsterList.getCountdown() > 0 ) {
            monsterList.drawCountdown( g, screenX, screenY - 32 );
        }

        // draw enemy amounts
        if ( monsterList.getCount() > 0 ) {
            monsterList.drawIcons( g, screenX, screenY );

            monsterList.drawCount( g, screenX + len/2 + 5, sy-2 );
        }
    }

    public final void handleKey(int key) {
        // Permissions are recomputed first, so a blocked, moving or status-limited actor ignores
        // keys.
        updateStatus();

        // dont allow key presses if hidden
        if ( !acceptingKeys ) {
            return;
        }

        // Key 8 fires with the unit's ammo unless the actor is already casting, then enters cast
        // state 5 and sets blocked. That stops acting, rendering and keys in updateStatus until
        // startMove, startAttack or the attack timer clears it. updateAttackTimer also sends key 8
        // for auto fire.
        if (key == 8 ) {
            if (state!= 5 ) {
                ItemUse.attack( this, unit.getAmmo(), getFacing() );

                // set cast anim
                setState( (byte)5 );
                blocked = true;
            }
        } else {
            // dont allow inventory keys during attack
            if ( key == 99 && sprite.anim != 2 ) {
                // get selected slot
                ItemSlot slot = soundPlayer.getSelected();

                if ( slot == null ) {
                    return;
                }

                ItemData type = slot.item;

                // quick item use
                if ( ItemUse.use( type, this, unit.getAmmo(), getFacing() ) ) {
	                // A slot cooldown of zero takes the item type's cooldown; a non-zero one is
	                // kept as set.
	                if ( slot.cooldown == 0 ) {
	                    // set if not overriden
	                    slot.cooldown = type.cooldown;
	                }
	                slot.use();
	
	                // start cast
	                setState( (byte)5 );
	                blocked = true;
                }
            }
        }
    }

    public final int getLevel() {
        return level;
    }

    /**
     * Called when cast sequence completes.
     *
     */
    public final void finishAction(short trackId) {
        // Ending a cast copies the renderer's position back, fixes unitType from trackId, and sets
        // the stage entry's clear state to 0 before the enter call below reads the same index as
        // its slot.
        showingEffect = false;

        worldX = (short)renderer.getX();
        worldY = (short)renderer.getY();

        // set the type permanently
        unitType = SkillTrack.resolveType( trackId );

        // reset status
        World.getInstance().getLevelData().setClearState( index, (byte)0 );

        // full reset
        enter( unit, index );

        // Kind 3 units are marked converted and take their tile map from the new sprite.
        if ( unit.getKind() == 3 ) {
            unit.setConverted( true );
            setTileMap( sprite.getTileMap() );
        }

        // leave and allow selection again
        setTargetId( (short)-1 );
        // This actor's target and any hero target on this owner id are both cleared, so either can
        // be selected again.
        if ( GameContext.getInstance().getHero().getTargetId() == getOwnerId() ) {
            GameContext.getInstance().getHero().setTargetId( (short)-1 );
        }
        renderer.reset();
        setDead( false );
        blocked = false;
        
        resetAttackState();
    }

    public final Unit getUnit() {
        return unit;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * unit and stats become null, so enter or setUnit must run before update or drawing use them
     * again.
     */
    public final void reset() {
        // turn off
        setActive( false );

        setPaused( false );

        blinkOn = false;
        skipping = false;
        ready = false;
        dead = false;
        attacking = false;
        blocked = false;
        
        resetAttackState();
        
        monsterList.clear();
        monsterList.clearHistory();
        monsterList.clearQueue();
        
        unit = null;
        stats = null;
    }


    /**
     * true restarts the 12-frame blink from frame 0; false stops it.
     */
    public final void setSkipping(boolean b) {
        skipping = b;
        if ( skipping ) {
            skipFrames = 0;
            blinkOn = false;
        }
    }

    public final void setUnit(Unit unit) {
        this.unit = unit;
        // setUnit swaps only the unit and level; stats, sprite and HP keep their old values until
        // enter runs.
        this.level = unit.getLevel();
    }

    public final boolean isReady() {
        return ready;
    }
    
    public final void requestMove(byte dir) {        
        // In renderer mode 0 every request is pushed as direction 1, whatever the caller passed.
        if (renderer.getMode() == 0) {
            dir = 1;
        }
        timer.push( dir );
    }
    
    public final void resetCounter(int ticks) {
        counter = 0;
    }
    
    public final void addCounter(int ticks) {
        // The counter is sent in each move packet and cleared by enter, by leaving the screen, by
        // resetCounter and by any non-negative setState.
        counter += ticks;
    }
}
