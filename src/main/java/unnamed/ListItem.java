package unnamed;

/** An entry of a ListView: its type (0 an action sent to the server, 2 opens the trade screen), id and text. */
public final class ListItem {
    private final int type;
    private final int id;
    private final String text;

    public ListItem(int type, int id, String text) {
        this.type = type;
        this.id = id;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
