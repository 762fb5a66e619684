package unnamed;

/** Another player's profile (command 511), drawn from (x, y) over the screen that opened it. */
public final class ProfileScreen extends SocialScreen {
    public static final int COMMAND = 511;
    private final int id;
    private final byte origin;

    public ProfileScreen(int id, byte origin, int x, int y) {
        super("玩家信息");
        this.id = id;
        this.origin = origin;
        anchorX = x;
        anchorY = y;
    }

    protected Packet load() {
        Packet packet = new Packet(COMMAND);
        packet.writeInt(id);
        packet.writeByte(origin);
        return packet;
    }

    /** A row of value 2 offers a battle against the player: fire starts it, then the view closes. */
    protected Packet pick(int index) {
        if (values[index] == 2) {
            WorldState.getInstance().start(id);
        }
        return null;
    }

    /** The screens that hid their menu for the profile show it again. */
    public void exit() {
        super.exit();
        if (opener instanceof ActionScreen) {
            ((ActionScreen) opener).showCommands();
        } else if (opener instanceof ItemMenuScreen) {
            ((ItemMenuScreen) opener).showMenu();
        } else if (opener instanceof BattleScreen) {
            ((BattleScreen) opener).resetResult();
        }
    }
}
