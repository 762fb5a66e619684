package unnamed;

/** Decides which bag items a filtered list keeps. */
public interface ItemFilter {
    boolean accepts(InventoryItem item);
}
