package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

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
        PlayerActor hero = getHero();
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
            if (a == from || !isEnemy(a.getOwnerId()) || a instanceof PlayerActor) {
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

    /**
     * The attackable actors of the other side than from (players against the rest) within range
     * pixels of center, nearest first.
     */
    public final Vector findEnemies(Actor from, Actor center, int range) {
        Vector out = new Vector();
        boolean player = from instanceof PlayerActor || from instanceof Pet;
        for (Enumeration e = actors.elements(); e.hasMoreElements();) {
            Actor a = (Actor) e.nextElement();
            if (a == from || !(a instanceof MobileActor) || !isEnemy(a.getOwnerId())
                    || (a instanceof PlayerActor || a instanceof Pet) == player) {
                continue;
            }
            int d = Math.abs(a.getWorldX() - center.getWorldX()) + Math.abs(a.getWorldY() - center.getWorldY());
            if (d > range) {
                continue;
            }
            int at = 0;
            while (at < out.size() && distance((Actor) out.elementAt(at), center) <= d) {
                at++;
            }
            out.insertElementAt(a, at);
        }
        return out;
    }

    private static int distance(Actor a, Actor b) {
        return Math.abs(a.getWorldX() - b.getWorldX()) + Math.abs(a.getWorldY() - b.getWorldY());
    }

    /** The companion actor that follows the own player, or null. */
    public final Actor getMonster() {
        return monster;
    }

    public final void setMonster(Actor actor) {
        monster = actor;
    }

    private final ItemUser itemUser = new ItemUser();

    public final ItemUser getItemUser() {
        return itemUser;
    }

    public final PlayerActor getHero() {
        return GameSession.getInstance();
    }

    public final GameSession getSession() {
        return GameSession.getInstance();
    }

    /** The server (area) the player entered. */
    public final short getAreaId() {
        return (short) EnterGameRequest.getInstance().server;
    }

    public final short getRoleId() {
        return (short) getHero().getId();
    }

    private final Player player = new Player();

    /** The own player's money, coins, gems and level as the server last reported them. */
    public final Player getPlayer() {
        return player;
    }

    /** The scene the hero is in. */
    public final World getScene() {
        return World.getInstance();
    }
}
