package unnamed;

/** The map a map change leads to: its name and the note shown when the change asks to travel on. */
public final class MapInfo {
    public String name = "";
    public String note = "";

    public final String describe(boolean withNote) {
        StringBuffer b = new StringBuffer("已切换到").append(name);
        if (withNote) {
            b.append("/m").append(note);
        }
        return b.toString();
    }
}
