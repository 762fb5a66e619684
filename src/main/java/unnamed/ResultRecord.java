package unnamed;

/** The item an item link in a channel message points at, as the server described it. */
public final class ResultRecord {
    public InventoryItem owner;

    public ResultRecord(InventoryItem owner) {
        this.owner = owner;
    }
}
