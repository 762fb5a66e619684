package unnamed;

import java.util.Vector;

/**
 * Attacks and item uses of an actor, resolved by BattleEffects: the skill is applied for the
 * actor, the targets its SoundPlayer chooses for the skill's mode are added, and the turn is
 * resolved into hits and statuses on their MonsterLists.
 */
public final class ItemUse {
    private static final BattleEffects effects = new BattleEffects();
    /** The plain attack every actor has: a physical hit on one target. */
    private static final ItemData PLAIN_ATTACK = new ItemData(0);

    private ItemUse() {
    }

    public static void attack(MobileActor actor, int ammo, byte facing) {
        MobileActor target = targetOf(actor);
        if (target != null) {
            resolve(actor, PLAIN_ATTACK, target);
        }
    }

    /** Fires the item at the actor's target (a buff at the actor); false when it cannot fire. */
    public static boolean use(ItemData item, MobileActor actor, int ammo, byte facing) {
        if (item == null || actor.getMonsterList() == null) {
            return false;
        }
        if (item.kind == 3) {
            short aim = actor.getTargetId();
            resolve(actor, item, actor);
            actor.setTargetId(aim);
            return true;
        }
        MobileActor target = targetOf(actor);
        if (target == null) {
            return false;
        }
        resolve(actor, item, target);
        return true;
    }

    private static void resolve(MobileActor actor, ItemData item, MobileActor target) {
        // Striking ends the actor's own hit reaction: a cast started under it would never end it.
        actor.setAttacking(false);
        effects.reset();
        effects.applySkill(actor, item, actor.getStats().getPower());
        Vector targets = actor.getSoundPlayer().chooseTargets(target, effects.getMode());
        for (int i = 0; i < targets.size(); i++) {
            effects.addTarget((MobileActor) targets.elementAt(i));
        }
        effects.resolveTurn();
        // a unit that is hit fights back
        for (int i = 0; i < targets.size(); i++) {
            MobileActor t = (MobileActor) targets.elementAt(i);
            // A casting target plays no hit reaction (MobileActor.setAttacking) and its looping
            // cast never reaches the frame that ends one, so it would stand frozen: it casts on.
            if (t.getSprite() != null && t.getSprite().anim == 2) {
                t.setAttacking(false);
            }
            if (t != actor && !(t instanceof PlayerActor) && t.getRenderer().getMode() == 0) {
                t.getRenderer().showAlert();
            }
        }
    }

    private static MobileActor targetOf(MobileActor actor) {
        if (actor.getTargetId() < 0) {
            return null;
        }
        Actor a = GameContext.getInstance().findActor(actor.getTargetId());
        if (!(a instanceof MobileActor) || !a.isActive() || ((MobileActor) a).isDead()) {
            return null;
        }
        MobileActor target = (MobileActor) a;
        return target.getMonsterList() != null ? target : null;
    }
}
