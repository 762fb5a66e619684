/*
 * Builds the bag's item requests and, in onReply, parses the server's answers by command code into
 * the result fields below, updating the shared Inventory, Dispatcher or GameSession as it goes.
 * Each reply case writes its results first and sets its volatile done flag last, so a screen that
 * polls a flag and sees true also sees that reply's fields. requestEquip, requestAttach and
 * requestInventory clear their own flag before sending, so polling after a request waits for that
 * request's answer.
 */
package unnamed;

/** Replies to the bag's item requests: identify, activate, use, equip, attach, discard, reload. */
public final class ItemNetHandler extends NetHandler {
    public static final int CMD_IDENTIFY = 806;
    public static final int CMD_ACTIVATE = 816;
    public static final int CMD_USE = 818;
    public static final int CMD_EQUIP = 310;
    public static final int CMD_ATTACH = 311;
    public static final int CMD_DISCARD = 312;
    public static final int CMD_INVENTORY = 313;
    /** An item used on the spot (ItemUser); the reply is the HP and MP it restores. */
    public static final int CMD_USED = 314;

    /**
     * Created on the first getInstance call and shared after that, so the results below persist
     * between screens until overwritten or reset.
     */
    private static ItemNetHandler instance;

    public volatile boolean identifyDone;
    public byte identifyResult;
    public InventoryItem identifiedItem;
    public volatile boolean activateDone;
    public String activateMessage;
    public volatile boolean useDone;
    public String useMessage;
    public volatile boolean equipDone;
    public byte equipResult;
    public byte equipSlot;
    public String equipMessage;
    public volatile boolean attachDone;
    public byte attachResult;
    public short attachedId;
    public volatile boolean discardDone;
    public volatile boolean inventoryLoaded;
    public byte inventoryLoadMode;

    public static ItemNetHandler getInstance() {
        if (instance == null) {
            instance = new ItemNetHandler();
        }
        return instance;
    }

    /**
     * Clears only the item and message references; the done flags and byte results keep their last
     * values.
     */
    public final void reset() {
        identifiedItem = null;
        activateMessage = null;
        useMessage = null;
        equipMessage = null;
    }

    /**
     * Body layout: the source byte, the item id as a short, then the target slot byte.
     */
    public final void requestEquip(byte source, short id, byte slot) {
        equipDone = false;
        Packet packet = new Packet(CMD_EQUIP);
        packet.writeByte(source);
        packet.writeShort(id);
        packet.writeByte(slot);
        send(packet);
    }

    public final void requestAttach(short id) {
        attachDone = false;
        Packet packet = new Packet(CMD_ATTACH);
        packet.writeShort(id);
        send(packet);
    }

    public final void requestDiscard(short id, byte count) {
        Packet packet = new Packet(CMD_DISCARD);
        packet.writeShort(id);
        packet.writeByte(count);
        send(packet);
    }

    /** mode 1 asks the open bag view to reset itself over the new bag. */
    public final void requestInventory(byte mode) {
        inventoryLoaded = false;
        Packet packet = new Packet(CMD_INVENTORY);
        packet.writeByte(mode);
        send(packet);
    }

    /**
     * Each case must read fields in the order the server writes them, because a skipped or extra
     * read shifts every later field of that packet.
     */
    public void onReply(Packet packet) {
        switch (packet.getCommand()) {
            case CMD_IDENTIFY:
                identifyResult = packet.readByte();
                // Result 0 is success; any other code sends no item, so nothing more is read.
                if (identifyResult == 0) {
                    identifiedItem = InventoryItem.read(packet);
                    // then the id of the item identifying used up
                    Dispatcher.getInventory().reduceById(packet.readShort(), 1);
                }
                identifyDone = true;
                break;
            case CMD_ACTIVATE:
                // On success the message is followed by the activated item's id and how many were taken.
                byte activated = packet.readByte();
                activateMessage = packet.readString();
                // The id and count follow only on success, so they are read only when activated is
                // 0.
                if (activated == 0) {
                    Dispatcher.getInventory().reduceById(packet.readShort(), packet.readByte());
                }
                activateDone = true;
                break;
            case CMD_USE:
                // On success: the used item's id and how many were used, then a gained item if any.
                if (packet.readByte() == 0) {
                    // Both branches read the message first; only success carries the id, the used
                    // count and the gained-item flag after it.
                    useMessage = packet.readString();
                    short id = packet.readShort();
                    byte used = packet.readByte();
                    Dispatcher.getInventory().reduceById(id, used);
                    // Flag byte 1 means a full item record follows; any other value ends the
                    // reply.
                    if (packet.readByte() == 1) {
                        Dispatcher.getInventory().add(InventoryItem.read(packet));
                    }
                } else {
                    useMessage = packet.readString();
                }
                useDone = true;
                break;
            case CMD_EQUIP:
                equipResult = packet.readByte();
                if (equipResult == 0) {
                    // On failure the server sends a message instead of the slot, so equipSlot
                    // keeps its previous value.
                    equipSlot = packet.readByte();
                    // The item the slot held before, back in the bag.
                    if (packet.readByte() == 1) {
                        Dispatcher.getInventory().add(InventoryItem.read(packet));
                    }
                } else {
                    equipMessage = packet.readString();
                }
                equipDone = true;
                break;
            case CMD_USED:
                GameSession me = GameSession.getInstance();
                // Restored amounts are capped at the maximum: with 90 HP, a reply of 30 and a
                // maximum of 100, the result is 100, not 120. HP comes first, then energy.
                me.setHitCount(Math.min(me.getHitCount() + packet.readInt(), me.getMaxHp()));
                me.setEnergy(Math.min(me.getEnergy() + packet.readInt(), me.getMaxEnergy()));
                break;
            case CMD_ATTACH:
                attachResult = packet.readByte();
                if (attachResult == 0) {
                    attachedId = packet.readShort();
                }
                attachDone = true;
                break;
            case CMD_DISCARD:
                // The result byte is consumed but not kept; only the done flag is set.
                packet.readByte();
                discardDone = true;
                break;
            case CMD_INVENTORY:
                inventoryLoadMode = packet.readByte();
                // The mode is stored before the load, so it is already set when inventoryLoaded
                // becomes true; mode 1 asks the open bag view to reset itself.
                Dispatcher.getInstance().load(packet);
                inventoryLoaded = true;
                break;
            default:
                break;
        }
    }
}
