package unnamed;

/**
 * The one channel action popup. The static setters choose what it acts on (a slot, or a player
 * target with an origin) and its kind: 0 speak to the slot or the target, 1 start a new entry,
 * 2 answer what start() reported about the target, 3 follow the target. prepare() asks for the
 * text or the confirmation, then command 503 is sent and its reply shown.
 */
public final class TaskAction extends SocialPopup {
    public static final int COMMAND = 503;
    private static TaskAction instance;
    static int targetId = -1;
    static String targetName;
    private static byte slot;
    private static int origin;
    private static byte kind;

    private TaskAction() {
        super(null);
    }

    public static TaskAction get() {
        if (instance == null) {
            instance = new TaskAction();
        }
        return instance;
    }

    /** Acts on the slot's channel rather than on a player. */
    public static void setSlot(byte value) {
        slot = value;
        targetId = -1;
        targetName = null;
        origin = 0;
    }

    public static void setTarget(int id, String name) {
        targetId = id;
        targetName = name;
    }

    public static void setOrigin(int value) {
        origin = value;
    }

    public static void setKind(byte value) {
        kind = value;
    }

    public final void prepare() {
        closeAction = 1;
        selected = 0;
        input = null;
        reply.ready = false;
        switch (kind) {
            case 0:
                title = targetName == null ? "频道发言" : "对" + targetName + "说";
                input(title);
                break;
            case 1:
                title = targetName == null ? "新建" : "给" + targetName + "写信";
                input(title);
                break;
            case 2:
                title = targetName;
                if (ServerSession.getInstance().startCode == 0) {
                    ask(ServerSession.getInstance().startText);
                } else {
                    show(ServerSession.getInstance().startText);
                }
                break;
            default:
                title = targetName;
                ask("跟随" + targetName + "?");
                break;
        }
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(kind);
        packet.writeByte(origin);
        packet.writeByte(slot);
        packet.writeInt(targetId);
        packet.writeString(targetName);
        packet.writeString(input);
        return packet;
    }
}
