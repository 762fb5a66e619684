package unnamed;

/** Attacks and item uses of an actor on its current target. */
public final class ItemUse {
    private ItemUse() {
    }

    /** A plain attack: the attacker's attack power less the target's defence, at least 1. */
    public static void attack(MobileActor actor, int ammo, byte facing) {
        MobileActor target = targetOf(actor);
        if (target == null) {
            return;
        }
        target.getMonsterList().add(new Hit(target, (byte) 0, false, damage(actor, target, 0)));
    }

    /** Fires the item at the actor's target; false when there is no item or no target. */
    public static boolean use(ItemData item, MobileActor actor, int ammo, byte facing) {
        if (item == null) {
            return false;
        }
        MobileActor target = targetOf(actor);
        if (target == null) {
            return false;
        }
        target.getMonsterList().add(new Hit(target, (byte) 0, false, damage(actor, target, item.power)));
        return true;
    }

    private static MobileActor targetOf(MobileActor actor) {
        if (actor.getTargetId() < 0) {
            return null;
        }
        Actor a = GameContext.getInstance().findActor(actor.getTargetId());
        if (!(a instanceof MobileActor) || !a.isActive()) {
            return null;
        }
        MobileActor target = (MobileActor) a;
        return target.getMonsterList() != null ? target : null;
    }

    private static int damage(MobileActor actor, MobileActor target, int bonus) {
        int attack = actor.getSkill() != null ? actor.getSkill().getAttackPower() : 1;
        int defence = target.getSkill() != null ? target.getSkill().getDefensePower() : 0;
        int d = attack + bonus - defence;
        return d < 1 ? 1 : d;
    }
}
