package unnamed;

/** The own character's money. */
public final class Wallet {
    public int gold;

    /** Takes amount from the gold, never below 0. */
    public final void spend(int amount) {
        gold = gold > amount ? gold - amount : 0;
    }
}
