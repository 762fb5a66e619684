package unnamed;

/** The own player: its character record, money and title badge. */
public final class GameSession extends PlayerActor {
    private static GameSession instance;

    private Character character = new Character();
    private final Wallet wallet = new Wallet();
    private NumberLabel numberLabel;
    private IconSprite iconSprite;
    private SkillSummary skillSummary;

    public static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }

    private GameSession() {
        soundPlayer.setSlots(Equipment.getInstance().getSlots());
    }

    /** True while the own player's boost runs (profile state 5). */
    public final boolean isBoostActive() {
        return getProfile().state == 5;
    }

    /** The code of the server (area) the game was entered on. */
    public final short getAreaId() {
        return (short) EnterGameRequest.getInstance().server;
    }

    public final short getRoleId() {
        return (short) getId();
    }

    public final Character getCharacter() {
        return character;
    }

    public final Wallet getWallet() {
        return wallet;
    }

    /** The title badge: its number and icon, and the panel built from them. */
    public final void setBadge(NumberLabel label, IconSprite icon, SkillSummary panel) {
        numberLabel = label;
        iconSprite = icon;
        skillSummary = panel;
    }

    public final boolean hasSkillPanel() {
        return numberLabel != null && iconSprite != null;
    }

    public final NumberLabel getNumberLabel() {
        return numberLabel;
    }

    public final IconSprite getIconSprite() {
        return iconSprite;
    }

    public final SkillSummary getSkillSummary() {
        return skillSummary;
    }
}
