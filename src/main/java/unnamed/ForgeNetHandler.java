/*
 * Decodes the forge replies by command and hands each result to its waiting screen as a message
 * plus a volatile done flag. Each flag is set after the fields it covers are written. Five
 * commands share one layout whose changed item replaces the bag's copy. Repair and the material
 * forge instead keep the new item in a field and use up one material by its short id. The material
 * info reply lists labelled choices with their keys.
 */
package unnamed;

/** Replies to the forge requests: star, extra, clear, chain, recast, repair and the material forge. */
public final class ForgeNetHandler extends NetHandler {
    public static final int CMD_STAR = 5124;
    public static final int CMD_EXTRA = 5174;
    public static final int CMD_CLEAR = 5189;
    public static final int CMD_CHAIN = 5191;
    public static final int CMD_RECAST = 5193;
    public static final int CMD_REPAIR = 5126;
    public static final int CMD_MATERIAL_INFO = 66;
    public static final int CMD_MATERIAL = 64;

    private static ForgeNetHandler instance;

    /**
     * The done flags are the signals that screens poll; nothing in this class clears them, so a
     * flag stays set from one reply to the next unless the caller clears it.
     */
    public volatile boolean starDone;
    public String starMessage;
    public volatile boolean extraDone;
    public String extraMessage;
    public volatile boolean clearDone;
    public String clearMessage;
    public volatile boolean chainDone;
    public String chainMessage;
    public volatile boolean recastDone;
    public String recastMessage;
    public volatile boolean repairDone;
    public byte repairResult;
    public InventoryItem repairedItem;
    public String repairMessage;
    public volatile boolean materialInfoDone;
    public int materialChoiceCount;
    public String[] materialChoiceLabels;
    public String[] materialChoiceKeys;
    public volatile boolean materialDone;
    public byte materialResult;
    public InventoryItem materialItem;
    public String materialMessage;

    public static ForgeNetHandler getInstance() {
        if (instance == null) {
            instance = new ForgeNetHandler();
        }
        return instance;
    }

    /**
     * Drops only the items kept by the repair and material replies; the done flags, results and
     * messages keep their values.
     */
    public final void reset() {
        repairedItem = null;
        materialItem = null;
    }

    /** byte result, String message, and on success the changed item, which replaces the bag's. */
    private String readChange(Packet packet) {
        // Shared by star, extra, clear, chain and recast: a result byte and a message always come
        // first.
        byte result = packet.readByte();
        String message = packet.readString();
        // The item record follows only on result 0; on any other result nothing more is read.
        if (result == 0) {
            InventoryItem item = InventoryItem.read(packet);
            // The bag entry with the new record's item id is swapped for the new record.
            Dispatcher.getInstance().replaceItem(item.info.getId(), item);
        }
        return message;
    }

    public void onReply(Packet packet) {
        switch (packet.getCommand()) {
            case CMD_STAR:
                starMessage = readChange(packet);
                starDone = true;
                break;
            case CMD_EXTRA:
                extraMessage = readChange(packet);
                extraDone = true;
                break;
            case CMD_CLEAR:
                clearMessage = readChange(packet);
                clearDone = true;
                break;
            case CMD_CHAIN:
                chainMessage = readChange(packet);
                chainDone = true;
                break;
            case CMD_RECAST:
                recastMessage = readChange(packet);
                recastDone = true;
                break;
            case CMD_REPAIR:
                repairResult = packet.readByte();
                repairMessage = packet.readString();
                // Only a successful repair carries the repaired item, followed by the short id of
                // the material that was used.
                if (repairResult == 0) {
                    repairedItem = InventoryItem.read(packet);
                    // The material is used up.
                    Dispatcher.getInventory().reduceById(packet.readShort(), 1);
                }
                repairDone = true;
                break;
            case CMD_MATERIAL_INFO: {
                int n = packet.readByte();
                String[] labels = new String[n];
                String[] keys = new String[n];
                for (int i = 0; i < n; i++) {
                    labels[i] = packet.readString();
                    keys[i] = packet.readString();
                }
                materialChoiceLabels = labels;
                materialChoiceKeys = keys;
                // The count is set after both arrays are stored, and the done flag is set last, so
                // a screen that waits on materialInfoDone finds arrays matching
                // materialChoiceCount.
                materialChoiceCount = n;
                materialInfoDone = true;
                break;
            }
            case CMD_MATERIAL:
                materialResult = packet.readByte();
                materialMessage = packet.readString();
                // Results 0, 1 and 2 all carry the forged item and the consumed material's id; any
                // other result carries only the message.
                if (materialResult >= 0 && materialResult <= 2) {
                    materialItem = InventoryItem.read(packet);
                    Dispatcher.getInventory().reduceById(packet.readShort(), 1);
                }
                materialDone = true;
                break;
            default:
                break;
        }
    }
}
