package unnamed;

/**
 * A relation action on a person (command 522), asked first. (kind, id, name): the contact list,
 * kind 0 remove, 2 add, 3 block. (id, name, kind): kind 1 take as apprentice, 2 take as master,
 * 3 spar, 4 invite to the party.
 */
public final class SkillAction extends SocialPopup {
    public static final int COMMAND = 522;
    private static final String[] CONTACT = { "删除好友", null, "加为好友", "加入黑名单" };
    private static final String[] RELATION = { null, "收为徒弟", "拜为师父", "切磋", "邀请入队" };
    private final byte group;
    private final byte kind;
    private final int id;
    private final String name;

    public SkillAction(byte kind, int id, String name) {
        this((byte) 0, kind, id, name);
    }

    public SkillAction(int id, String name, byte kind) {
        this((byte) 1, kind, id, name);
    }

    private SkillAction(byte group, byte kind, int id, String name) {
        super(name);
        this.group = group;
        this.kind = kind;
        this.id = id;
        this.name = name;
        String[] labels = group == 0 ? CONTACT : RELATION;
        String label = kind >= 0 && kind < labels.length ? labels[kind] : null;
        ask((label == null ? "操作" : label) + ": " + name + "?");
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeByte(group);
        packet.writeByte(kind);
        packet.writeInt(id);
        packet.writeString(name);
        return packet;
    }
}
