/*
 * Decodes one item from the same Packet stream as its LoanGroup: an int value followed by a string
 * label.
 */
package unnamed;

public final class LoanItem {
    public int value;
    public String label;
    private LoanGroup owner;

    public LoanItem(LoanGroup group, Packet src) {
        this.owner = group;
        this.value = src.readInt();
        this.label = src.readString();
    }
}
