package unnamed;

/** ActionScreen's list: its page numbers follow the screen's paging, not the rows it holds. */
final class ActionList extends ItemList {
    private final ActionScreen owner;

    ActionList(ActionScreen screen) {
        this.owner = screen;
    }

    public final int pageCount() {
        return (ActionScreen.getItemCount(owner) + pageSize - 1) / pageSize;
    }

    public final int currentPage() {
        return ActionScreen.getCurrentIndex(owner) / pageSize + 1;
    }
}
