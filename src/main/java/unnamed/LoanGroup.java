/*
 * Decodes a named group from a Packet: the name, a short count, then exactly that many LoanItem
 * entries read one after another.
 */
package unnamed;

public final class LoanGroup {
    public String name;
    public short count;
    public LoanItem[] items;

    public LoanGroup(Packet src) {
        this.name = src.readString();
        this.count = src.readShort();
        this.items = new LoanItem[this.count];
        for (int i = 0; i < this.count; i++) {
            this.items[i] = new LoanItem(this, src);
        }
    }
}
