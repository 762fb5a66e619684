package unnamed;

/** The own player's purse as the server last reported it: money in copper (10000 a gold), coins, gems. */
public final class Player {
    public int money;
    public int coins;
    public int gems;
    public int level;

    public final int getMoney() {
        return money;
    }

    public final int getCoins() {
        return coins;
    }

    public final int getGems() {
        return gems;
    }

    public final int getLevel() {
        return level > 0 ? level : GameSession.getInstance().getProfile().level;
    }

    /** Reads int money, int coins, int gems, the balances each bank reply ends with. */
    public final void read(Packet p) {
        money = p.readInt();
        coins = p.readInt();
        gems = p.readInt();
    }
}
