/*
 * Lightweight actor that forwards update and both draw passes to a SpriteRenderer and draws no HP
 * bar; setRenderer must be called first, since eff starts null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectActor extends Actor {
    private SpriteRenderer eff;
    
    public final void setRenderer(SpriteRenderer rend) {
        eff = rend;
    }
    
    public final void update() {
    	eff.advance();
    }
    
    public final void drawBody(Graphics g) {
        eff.drawFront( g, screenX, screenY);
    }
    
    public final void drawOverlay(Graphics g) {
        eff.drawBack( g, screenX, screenY );
    }
    
    public final void drawHpBar(Graphics g) {
    	
    }
}
