/*
 * Reads a reward made of an amount and an optional item from a packet, and renders it as markup
 * lines for display.
 */
package unnamed;

public final class ItemReward {
    // --- Fields ---
    private int amount;
    private byte hasItem;
    private InventoryItem item;

    public static ItemReward read(Packet packet) {
        ItemReward reward = new ItemReward();
        reward.amount = packet.readInt();
        reward.hasItem = packet.readByte();
        // The item follows only when the flag is 1; otherwise item stays null.
        if (reward.hasItem == 1) {
            reward.item = InventoryItem.read(packet);
        }
        return reward;
    }

    // --- Methods ---

    public final InventoryItem getItem() {
        return this.item;
    }

    public final byte getItemFlag() {
        return this.hasItem;
    }

    public final String describe() {
        StringBuffer sb = new StringBuffer();
        if (amount > 0) {
            sb.append("/m");
            // The amount line is formatted by MathUtil.formatMoney and appears only for positive
            // amounts.
            sb.append(MathUtil.formatMoney(this.amount));
        }
        if (hasItem == 1) {
            sb.append("/m");
            sb.append(MarkupText.coloredRgb(item.info.getRarityColor(), item.info.getName()));
        }
        return sb.toString();
    }

    public final boolean isEmpty() {
        // The non-short-circuit & evaluates both tests; the reward is empty only when the flag and
        // the amount are both 0.
        return ((hasItem == 0) & (amount == 0));
    }
}
