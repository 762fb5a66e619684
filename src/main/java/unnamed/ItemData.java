package unnamed;

/** A skill or usable item: id, kind, cooldown (milliseconds) and power. */
public final class ItemData {
    public int id;
    /** 1 and 6 physical, 2 magic, 3 buff, 5 other. */
    public byte kind = 1;
    public int cooldown = 1000;
    public int power;

    public ItemData(int id) {
        this.id = id;
    }
}
