/*
 * Models a player's companion on the stage, reporting actor type 3 and keeping its own profile
 * beside a reference to its master's. The constructor builds the helper objects the base actor
 * uses. Only the body is drawn; the overlay and health bar methods draw nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A player's companion: it fights with its master's attack bonus and boost. */
public final class Pet extends MobileActor {
    private final Profile profile = new Profile();
    private final Profile master;

    public Pet(Profile master) {
        this.master = master;
        timer = new Timer(this);
        renderer = new Renderer(this, this, timer);
        soundPlayer = new SoundPlayer(this);
        monsterList = new MonsterList(this);
        stats = new PlayerStats();
    }

    public final byte getType() {
        return 3;
    }

    public final Profile getMaster() {
        return master;
    }

    public final Profile getProfile() {
        return profile;
    }

    public void drawBody(Graphics g) {
        // The body is drawn only when a sprite has been set and the pet is active.
        if (sprite != null && isActive()) {
            ((SkillTrack) sprite).draw(g, screenX, screenY);
        }
    }

    public void drawOverlay(Graphics g) {
    }

    public void drawHpBar(Graphics g) {
    }
}
