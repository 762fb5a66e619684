package unnamed;

/** Static access to the connection and the objects that hold the server's replies. */
public final class Game {
    private static boolean connectFailed;

    public static Connection getConnection() {
        return Connection.getInstance();
    }

    /** Set when a connect attempt failed; GameController.checkConnection clears it. */
    public static boolean isConnectFailed() {
        return connectFailed;
    }

    public static void setConnectFailed(boolean failed) {
        connectFailed = failed;
    }


    static {
        ServerSession.getInstance();
    }

    /** The reply about another player (character screen of someone else). */
    public static Dialog getDialog() {
        return Dialog.getInstance();
    }

    /** Replies to the character screen's requests: equip, unequip, skill upgrade, rename. */
    public static ActionFlags getActions() {
        return ActionFlags.getInstance();
    }

    /** Point allocation and the "player data refreshed" flag. */
    public static StatFlags getFlags() {
        return StatFlags.getInstance();
    }

    /** The skill tree's replies (upgrade, shortcut binding) and the own player's sheet. */
    public static SkillSession getSession() {
        return SkillSession.getInstance();
    }

    /** The own player's guild. */
    public static GuildInfo getGuild() {
        return GuildInfo.getInstance();
    }

    public static ItemNetHandler getItemNet() {
        return ItemNetHandler.getInstance();
    }

    public static ForgeNetHandler getForgeNet() {
        return ForgeNetHandler.getInstance();
    }

    public static LootNetHandler getLootNet() {
        return LootNetHandler.getInstance();
    }

    public static InputDialog getInputDialog() {
        return InputDialog.getInstance();
    }

    public static PunchResponse getPunch() {
        return PunchResponse.getInstance();
    }

    public static ConsignResult getConsign() {
        return ConsignResult.getInstance();
    }

    /** The entry shop's pages and purchases. */
    public static ActionFlags getShop() {
        return ActionFlags.getInstance();
    }

    /** The replies behind ActionScreen's lists. */
    public static GameData getGameData() {
        return GameData.getInstance();
    }

    /** The player list, also a Connection that sends its request. */
    public static PlayerData getPlayerData() {
        return PlayerData.getInstance();
    }

    /** The rankings. */
    public static TradeSession getBattleInfo() {
        ServerSession.getInstance();
        return TradeSession.getInstance();
    }

    /** The tasks: list, details, accept, submit and encounter pages. */
    public static TaskHandler getTaskHandler() {
        return TaskHandler.getInstance();
    }

    /** The reward list, the info text and the mode 1 request of the task list. */
    public static RewardHandler getRewardHandler() {
        return RewardHandler.getInstance();
    }

    /** The promotion texts. */
    public static ActivityNotice getActivityNotice() {
        return ActivityNotice.getInstance();
    }

    /** Closes every screen above the in-game base screen. */
    public static void backToMain() {
        ScreenManager m = ScreenManager.getInstance();
        while (m.getScreenCount() > 0 && m.getTopScreen() != MainCanvas.getInstance()) {
            m.closeScreen(m.getTopScreen());
        }
        Hud.getInstance().setMenu(null);
    }
}
