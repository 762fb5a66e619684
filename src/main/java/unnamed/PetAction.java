package unnamed;

/** The person's pets (command 524), listed as soon as they arrive; origin says which screen asks. */
public final class PetAction extends SocialPopup {
    public static final int COMMAND = 524;
    private final int id;
    private final byte origin;

    public PetAction(int id, byte origin) {
        super("宠物");
        this.id = id;
        this.origin = origin;
        submit();
    }

    protected Packet request() {
        Packet packet = new Packet(COMMAND);
        packet.writeInt(id);
        packet.writeByte(origin);
        return packet;
    }
}
