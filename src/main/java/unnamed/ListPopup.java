package unnamed;

/**
 * Kind 4: the members of the player's party, shown under the tab at (x, y). Kinds 0 and 2: puts
 * the player id/name on the list of that kind after a confirmation. Both go through command 507.
 */
public final class ListPopup extends SocialPopup {
    public static final int COMMAND = 507;
    private final byte kind;
    private final int id;
    private final String name;

    public ListPopup(byte kind, int x, int y) {
        super("队伍成员");
        this.kind = kind;
        this.id = 0;
        this.name = null;
        anchorX = x + ((Layout.screenWidth - 60) >> 1);
        anchorY = y;
        submit();
    }

    public ListPopup(byte kind, int id, String name) {
        super(name);
        this.kind = kind;
        this.id = id;
        this.name = name;
        ask(kind == 0 ? "将" + name + "加入黑名单?" : "将" + name + "加入名单?");
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(kind);
        packet.writeInt(id);
        packet.writeString(name);
        return packet;
    }
}
