/*
 * Builds a multi-line detail text for an item from labels and values, separating lines with "/m"
 * and coloring names and details through MarkupText; the first, second, detail, status and footer
 * fields come from DetailBase.
 */
package unnamed;

public final class ItemDetailView extends DetailBase {
    // --- Additional Fields ---
    public byte rangeMin;
    public byte rangeMax;

    public final String buildDetails() {
        StringBuffer sb = new StringBuffer();
        sb.append(Colors.firstLabel);
        sb.append(MarkupText.coloredRgb(GameState.colorOf(firstType), firstName));
        sb.append("/m");

        sb.append(Colors.secondLabel);
        sb.append(MarkupText.coloredRgb(GameState.colorOf(secondType), secondName));
        sb.append("/m");

        sb.append(Colors.detailLabel);
        sb.append(MarkupText.coloredRgb(detailColor, detailText));
        sb.append("/m");

        sb.append(Colors.statusLabel);
        sb.append(getStatusText());
        sb.append("/m");

        sb.append(Colors.rangeDetailLabel);
        // Shows the range as rangeMin, separator, rangeMax, then the suffix.
        sb.append(rangeMin).append(Colors.rangeSeparator).append(rangeMax).append(Colors.rangeSuffix);
        sb.append("/m");

        sb.append(Colors.footerLabel);
        // The footer label sits on its own line, and footerText follows with no trailing
        // separator.
        sb.append("/m");

        sb.append(footerText);
        return sb.toString();
    }
}
