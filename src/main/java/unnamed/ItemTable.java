package unnamed;

/**
 * Names, descriptions and icons of skills and items, read from /data/items.txt, one row a line:
 * id|icon|name|description.
 */
public final class ItemTable {
    private static ItemTable instance;

    public short[] ids;
    public short[] iconIds;
    public String[] names;
    public String[] descriptions;

    public static ItemTable getInstance() {
        if (instance == null) {
            instance = new ItemTable();
        }
        return instance;
    }

    private ItemTable() {
        String[] lines = LevelData.readLines("/data/items.txt");
        int n = lines.length;
        ids = new short[n];
        iconIds = new short[n];
        names = new String[n];
        descriptions = new String[n];
        for (int i = 0; i < n; i++) {
            String[] f = split(lines[i]);
            ids[i] = (short) Integer.parseInt(f[0].trim());
            iconIds[i] = f[1].trim().length() > 0 ? (short) Integer.parseInt(f[1].trim()) : ids[i];
            names[i] = f[2];
            descriptions[i] = f[3];
        }
    }

    private static String[] split(String line) {
        String[] f = { "0", "", "", "" };
        int start = 0;
        for (int i = 0; i < 4; i++) {
            int bar = i < 3 ? line.indexOf('|', start) : -1;
            if (bar < 0) {
                f[i] = line.substring(start);
                break;
            }
            f[i] = line.substring(start, bar);
            start = bar + 1;
        }
        return f;
    }

    /** The row of id, or -1. */
    public final int indexOf(short id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The icon of id; an id without a row is its own icon. */
    public final short getIconId(short id) {
        int i = indexOf(id);
        return i >= 0 ? iconIds[i] : id;
    }
}
