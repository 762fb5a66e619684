/*
 * Reads a link from a Packet and builds markup from it: "/c" and the label colored by coloredRgb,
 * then "/m", the link color as hex, and the target.
 */
package unnamed;

public final class TextLink {
    public byte type;
    private String label;
    private String target;

    public TextLink(Packet packet) {
        this.type = packet.readByte();
        // Only type 1 carries the label and target strings.
        if (this.type == 1) {
            this.label = packet.readString();
            this.target = packet.readString();
        }
    }

    public final String toMarkup() {
        StringBuffer out = new StringBuffer();
        String labelWithColor = MarkupText.coloredRgb(16776960, this.label);
        out.append("/c");
        out.append(labelWithColor);
        out.append("/m");
        out.append(MarkupText.hexColor(Colors.linkColor));
        out.append(this.target);
        return out.toString();
    }
}
