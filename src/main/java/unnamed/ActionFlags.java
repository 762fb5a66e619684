/*
 * Handles the server's replies for the character screen's equipment, upgrade and rename requests,
 * the own character record, and the entry shop's page and purchase. onReply picks the case by
 * command. Each case reads its fields in the packet's order, stores the results, and sets its
 * volatile done flag last, so a reader that sees the flag true also sees the results written
 * before it. requestCharacter is the only method that clears a flag (characterDone); the other
 * flags stay true until a caller resets them.
 */
package unnamed;

/**
 * Replies to the character screen's requests. The screen writes each request itself and sends it
 * here; each reply sets its result fields, then its done flag.
 */
public final class ActionFlags extends NetHandler {
    /** The request that announces the chosen property (0..2). */
    public static final int CMD_PROPERTY_CHOICE = 400;
    /** Asks for the own character's record, read into the session's character. */
    public static final int CMD_CHARACTER = 401;

    /**
     * Created on first use by getInstance and shared by every caller from then on.
     */
    private static ActionFlags instance;

    public volatile boolean equipDone;
    public byte equipResult;
    /**
     * The slot the equip reply names, read after the result byte.
     */
    public byte equipSlot;

    public volatile boolean unequipDone;
    public byte unequipResult;

    public volatile boolean extraEquipDone;
    public byte extraEquipResult;

    public volatile boolean extraUnequipDone;
    public byte extraUnequipResult;

    public volatile boolean upgradeDone;
    public byte upgradeResult;
    /**
     * Written only when upgradeResult is 0; a failed upgrade leaves the last success's cost and
     * level in place and sets upgradeError instead.
     */
    public int upgradeCost;
    public byte upgradeLevel;
    public String upgradeError;

    public volatile boolean characterDone;

    public volatile boolean renameDone;
    public byte renameResult;
    /**
     * On success the same name is also written into the session profile, so other screens show it
     * without another request.
     */
    public String newName;
    public String renameError;

    /** The entry shop (ItemDetailScreen): a page of entries, and a purchase. */
    public static final int CMD_SHOP_PAGE = 300;
    public static final int CMD_SHOP_BUY = 96;
    public volatile boolean listReady;
    public byte listCode;
    public String listMessage;
    /**
     * Starts empty, so a screen that paints before the first page reply shows no rows rather than
     * failing.
     */
    public ShopList list = new ShopList();
    public volatile boolean actionReady;
    public String actionMessage;

    public static ActionFlags getInstance() {
        if (instance == null) {
            instance = new ActionFlags();
        }
        return instance;
    }

    /**
     * The reply arrives as CMD_SHOP_PAGE; listReady is not cleared here.
     */
    public final void request(byte page) {
        Packet packet = new Packet(CMD_SHOP_PAGE);
        packet.writeByte(page);
        send(packet);
    }

    /**
     * Sends the chosen property index; its reply is not handled here.
     */
    public final void sendChoice(byte index) {
        Packet packet = new Packet(CMD_PROPERTY_CHOICE);
        packet.writeByte(index);
        send(packet);
    }

    /** To be sent when the game is entered, before any screen shows the own character. */
    public final void requestCharacter() {
        characterDone = false;
        send(new Packet(CMD_CHARACTER));
    }

    public void onReply(Packet packet) {
        switch (packet.getCommand()) {
            case CMD_CHARACTER: {
                Character c = GameSession.getInstance().getCharacter();
                // The record is read before the badge is built, because the badge depends on the
                // grade and rating it supplies.
                c.read(packet);
                // The title badge, built from the record's grade and rating as for another player.
                NumberLabel rating = new NumberLabel(true, (byte) (c.grade < 10 ? 18 : 2), String.valueOf(c.rating));
                IconSprite grade = new IconSprite(true, (byte) (c.grade < 10 ? 19 : 3), c.grade + Suffixes.values[0]);
                grade.load();
                GameSession.getInstance().setBadge(rating, grade, new SkillPanel(rating, grade));
                characterDone = true;
                break;
            }
            // Equip reply: result byte, slot byte, then a byte that is 1 only when an inventory
            // item follows.
            case 34:
                equipResult = packet.readByte();
                equipSlot = packet.readByte();
                // The item the slot held before, back in the bag.
                if (packet.readByte() == 1) {
                    Dispatcher.getInventory().add(InventoryItem.read(packet));
                }
                // Set after the returned item is added, so the bag already holds it when the flag
                // is seen.
                equipDone = true;
                break;
            case 36:
                unequipResult = packet.readByte();
                unequipDone = true;
                break;
            case 38:
                extraEquipResult = packet.readByte();
                extraEquipDone = true;
                break;
            case 40:
                extraUnequipResult = packet.readByte();
                extraUnequipDone = true;
                break;
            // Upgrade reply: a result byte, then an int cost and a byte level on 0, or an error
            // string otherwise.
            case 80:
                upgradeResult = packet.readByte();
                if (upgradeResult == 0) {
                    upgradeCost = packet.readInt();
                    upgradeLevel = packet.readByte();
                } else {
                    upgradeError = packet.readString();
                }
                upgradeDone = true;
                break;
            case 86:
                renameResult = packet.readByte();
                if (renameResult == 0) {
                    newName = packet.readString();
                    GameSession.getInstance().getProfile().name = newName;
                } else {
                    renameError = packet.readString();
                }
                renameDone = true;
                break;
            // A nonzero code replaces the list with an empty one, so the previous page's rows are
            // not shown beside the error message.
            case CMD_SHOP_PAGE:
                listCode = packet.readByte();
                if (listCode == 0) {
                    list = ShopList.read(packet);
                } else {
                    list = new ShopList();
                    listMessage = packet.readString();
                }
                listReady = true;
                break;
            // Purchase reply: a message string, always present, then a byte that is 1 only when a
            // bought item follows.
            case CMD_SHOP_BUY:
                actionMessage = packet.readString();
                if (packet.readByte() == 1) {
                    Dispatcher.getInventory().add(InventoryItem.read(packet));
                }
                actionReady = true;
                break;
            // Commands not listed here are ignored, and their packets are not read.
            default:
                break;
        }
    }
}
