package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The in-game context: the registry of the actors on the stage by short id, the own player
 * (hero, id 0).
 */
public final class GameContext {
    public static final short HERO_ID = 0;

    private static GameContext instance;

    private final Hashtable actors = new Hashtable();
    private Actor monster;

    public static GameContext getInstance() {
        if (instance == null) {
            instance = new GameContext();
        }
        return instance;
    }

    /** Boot step: builds the context and registers the own player. */
    public static void init() {
        GameContext c = getInstance();
        GameSession hero = GameSession.getInstance();
        hero.setOwnerId(HERO_ID);
        c.register(hero);
    }

    public final void register(Actor actor) {
        actors.put(new Short(actor.getOwnerId()), actor);
    }

    public final Actor findActor(short id) {
        return (Actor) actors.get(new Short(id));
    }

    /** Takes the actor off the registry and resets it. */
    public final void releaseActor(short id) {
        Actor a = (Actor) actors.remove(new Short(id));
        if (a != null) {
            a.reset();
        }
        if (a == monster) {
            monster = null;
        }
    }

    /** Drops every actor but the hero (a new stage). */
    public final void releaseAll() {
        GameContext2 hero = getHero();
        actors.clear();
        monster = null;
        register(hero);
    }

    /** True for an active, living actor: one that can be attacked. */
    public final boolean isEnemy(short id) {
        if (id < 0) {
            return false;
        }
        Actor a = findActor(id);
        if (a == null || !a.isActive()) {
            return false;
        }
        return !(a instanceof MobileActor) || !((MobileActor) a).isDead();
    }

    /** True for any id but the own player's. */
    public final boolean isRemote(short ownerId) {
        return ownerId != getHero().getOwnerId();
    }

    /** True when the own player's item bar holds an item in that slot. */
    public final boolean hasSlot(int slot) {
        return getHero().getSoundPlayer().hasItem(slot);
    }

    /** The id of the nearest attackable actor within range pixels of from, or -1. */
    public final short findNearestEnemy(Actor from, int range) {
        short best = -1;
        int bestDistance = range + 1;
        for (Enumeration e = actors.elements(); e.hasMoreElements();) {
            Actor a = (Actor) e.nextElement();
            if (a == from || !isEnemy(a.getOwnerId()) || a instanceof GameContext2) {
                continue;
            }
            int d = Math.abs(a.getWorldX() - from.getWorldX()) + Math.abs(a.getWorldY() - from.getWorldY());
            if (d < bestDistance) {
                bestDistance = d;
                best = a.getOwnerId();
            }
        }
        return best;
    }

    /** The companion actor that follows the own player, or null. */
    public final Actor getMonster() {
        return monster;
    }

    public final void setMonster(Actor actor) {
        monster = actor;
    }

    public final GameContext2 getHero() {
        return GameSession.getInstance();
    }

    public final GameSession getSession() {
        return GameSession.getInstance();
    }
}
