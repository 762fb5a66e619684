/*
 * Base class for map actors. It keeps a world position in pixels, a screen position derived from a
 * camera offset, a size used for culling, a facing, and a state byte whose values 0 to 3 double as
 * a direction. Subclasses supply the three draw passes and may override update, handleKey, reset
 * and setState. updatePosition should run before drawing each frame, because it refreshes screenX,
 * screenY and inView, which the draw passes read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// shared root for units
public abstract class Actor {
    
    /** On/Off toggle for rendering and logic. **/
    protected boolean active;
    
    /** Logic runs only while set. **/ 
    protected boolean paused;

    /**
     * moveDelay is read by MobileActor.setAttacking, which starts the attack animation only when
     * it equals 1; HeroActor sets it to 1 in initFromData.
     */
    protected byte moveDelay, moveStep;
    
    /** Visual sprite. **/
    protected SkillSummary sprite;

    /** Size used for visibility tests. **/
    protected short width, height;

    /** Set when on screen. **/
    protected boolean inView;

    /** Location on tilemap **/
    protected short worldX, worldY;
    
    /** screen locations for rendering **/
    protected short screenX, screenY;
    
    // used to face animations while moving
    protected byte facing;

    /** Various implementation defined actions. **/
    protected byte state = -1;

    /** Reference to target actor ID in list. **/
    private short targetId = -1;
    
    protected TileMap tileMap;
    
    protected Renderer renderer;
    protected SoundPlayer soundPlayer;
    protected Timer timer;
    
    /**
     * Id under which other actors target this one; HeroActor compares it with their target ids and
     * passes it to GameContext.releaseActor.
     */
    private short ownerId;
    
    public Actor() {
        active = false;
    }
    
    public abstract void drawBody(Graphics g);
    public abstract void drawOverlay(Graphics g);
    public abstract void drawHpBar(Graphics g);
    
    public final boolean isActive() {
        return active;
    }
    
    public final void setActive(boolean b) {
        active=b;
    }
    
    public final short getWorldX() {
        return worldX;
    }
    public final void setWorldX(short x) {
        worldX = x;
    }
    
    public final short getWorldY() {
        return worldY;
    }
    
    public final void setWorldY(short y) {
        worldY = y;
    }
    
    public final short getHeight() {
        return height;
    }
    public final void setHeight(short height) {
        this.height = height;
    }
    
    public final short getWidth() {
        return width;
    }
    public final void setWidth(short width) {
        this.width = width;
    }

    public final short getScreenX() {
        return screenX;
    }
    
    public final void setScreenX(short x) {
        screenX = x;
    }
    
    public final short getScreenY() {
        return screenY;
    }
    
    public final void setScreenY(short y) {
        screenY = y;
    }
    
    public final byte getMoveDelay() {
        return moveDelay;
    }
    
    public final void setMoveDelay(byte b) {
        moveDelay = b;
    }
    
    public final byte getMoveStep() {
        return moveStep;
    }
    
    public final void setMoveStep(byte value) {
        moveStep = value;
    }

    public final SkillSummary getSprite() {
        return sprite;
    }

    public final void setSprite(SkillSummary sprite) {
        this.sprite = sprite;
    }
    
    public final boolean isInView() {
        return inView;
    }
    
    public final void setInView(boolean inRange) {
        inView = inRange;
    }
    
    public final boolean isPaused() {
        return paused;
    }
    public void setPaused(boolean flag) {
        paused = flag;
    }
    
    
    // place actor on screen and flag if it is in view
    public final void updatePosition(int sx, int sy) { 
        // Screen position is world position minus the camera offset, truncated to short; for
        // example worldX 200 with sx 120 gives screenX 80.
        screenX = (short)(worldX - sx);
        screenY = (short)(worldY - sy);
    
        inView = false;
        
        // Horizontally the actor is hidden once it is a full width past either edge, so with width
        // 20 a screenX of -20 is hidden and -19 is shown. Vertically screenY acts as the bottom,
        // with a 45 pixel margin above the top and below the bottom.
        if ( (screenX + width) <= 0 || (screenX -width) >= Screen.canvas.width 
                || screenY <= -45 || (screenY-height) >= Screen.height + 45 ) {
            return;
        }
        
        inView = true;
    }

    public void handleKey(int key) {
    }

    public final TileMap getTileMap() {
        return tileMap;
    }

    public void setTileMap(TileMap map) {
        this.tileMap = map;
    }

    public final short getTargetId() {
        return targetId;
    }
    
    public final void setTargetId(short id) {
        targetId = id;
    }
    
    public void update() {
    }
    
    public final byte getFacing() {
        return facing;
    }
    
    public final void setFacing(byte flip){
        facing = flip;
    }

    public final byte getState() {
        return state;
    }
    
    /**
     * States 0 and 2 also set facing to 1 and 0, keeping the flip in step with horizontal
     * movement; other states leave facing unchanged.
     */
    public void setState(byte code) {
        state = code;
        
        // fix flip
        if ( state == 0 ) {
            facing = 1;
        } else if ( state == 2 ) {
            facing = 0;
        }
    }
    
    public final boolean canMoveBy( byte count ) {
        // The probe starts 8 pixels above worldY, then moves count + 7 pixels in the state's
        // direction: 0 left, 1 down, 2 right, 3 up; any other state leaves it in place. Shifting
        // by 4 turns pixels into 16 pixel tiles, so worldX 100 with count 2 in state 0 probes x
        // 91, which is tile 5.
        int tx = worldX;
        int ty = worldY - 8;

        switch (state) {
            case 0: tx -= count + 7; break;
            case 1: ty += count + 7; break;
            case 2: tx += count + 7; break;
            case 3: ty -= count + 7; break;
        }
        
        // test the tile ahead
        return World.getInstance().getTerrain().checkTile( tx >> 4, ty >> 4 );
    }
    
    public void reset() {
    	
    }

    public final Renderer getRenderer() {
        return renderer;
    }
    
    public final short getOwnerId() {
        return ownerId;
    }

    public final void setOwnerId( short id ) {
    	ownerId = id;
    }
    
    /** 0 a player, 3 a pet, 2 a stage unit. **/
    public byte getType() {
        return 2;
    }

    public final SoundPlayer getSoundPlayer() {
    	return soundPlayer;
    }
    
    public final Timer getTimer() {
    	return timer;
    }
}
