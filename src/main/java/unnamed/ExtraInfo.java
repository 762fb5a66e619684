/*
 * Reads the weapon or charm part of one item record from a packet, in a fixed order. It reads a
 * class byte, then the weapon damage fields or the two charm values, then durability and a list of
 * colored tag names.
 */
package unnamed;

/** The weapon or charm part of an item record: damage or values, durability, class and tags. */
public final class ExtraInfo {
    public byte requiredClass;
    public byte damageType;
    public int minDamage;
    public int maxDamage;
    public short enhance;
    public int primaryValue;
    public int secondaryValue;
    public int durability;
    public int maxDurability;
    public byte tagCount;
    public byte[] tagColors;
    public String[] tagNames;

    /**
     * isWeapon wins when both flags are set; with neither set, only the class, the durability and
     * the tags are read.
     */
    public static ExtraInfo read(Packet packet, boolean isWeapon, boolean isCharm) {
        ExtraInfo info = new ExtraInfo();
        info.requiredClass = packet.readByte();
        if (isWeapon) {
            info.damageType = packet.readByte();
            info.minDamage = packet.readInt();
            info.maxDamage = packet.readInt();
            info.enhance = packet.readShort();
        } else if (isCharm) {
            info.primaryValue = packet.readInt();
            info.secondaryValue = packet.readInt();
        }
        info.durability = packet.readInt();
        info.maxDurability = packet.readInt();
        info.tagCount = packet.readByte();
        // A negative count is taken as no tags, so the arrays below are created empty instead of
        // with a negative size.
        if (info.tagCount < 0) {
            info.tagCount = 0;
        }
        info.tagColors = new byte[info.tagCount];
        info.tagNames = new String[info.tagCount];
        for (int i = 0; i < info.tagCount; i++) {
            info.tagColors[i] = packet.readByte();
            info.tagNames[i] = packet.readString();
        }
        return info;
    }

    /**
     * Never negative once read has run.
     */
    public final int entryCount() {
        return tagCount;
    }
}
