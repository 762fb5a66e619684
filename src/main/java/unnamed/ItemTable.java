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
    /** Battle columns, by row: see readBattleKinds. */
    public byte[] rangeTypes, targetKinds, effectKinds, scopes;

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
        readBattleKinds(n);
    }

    /**
     * How each skill plays in a battle, from /data/battle-skills.txt, "id rangeType targetKind
     * effectKind scope" a line; a row without a line is a melee attack on one target (all 0).
     */
    private void readBattleKinds(int n) {
        rangeTypes = new byte[n];
        targetKinds = new byte[n];
        effectKinds = new byte[n];
        scopes = new byte[n];
        String[] lines = LevelData.readLines("/data/battle-skills.txt");
        for (int i = 0; i < lines.length; i++) {
            int[] v = LevelData.parseInts(lines[i]);
            int row = v.length >= 5 ? indexOf((short) v[0]) : -1;
            if (row >= 0) {
                rangeTypes[row] = (byte) v[1];
                targetKinds[row] = (byte) v[2];
                effectKinds[row] = (byte) v[3];
                scopes[row] = (byte) v[4];
            }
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
    public final int indexOf(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The icon of id; an id without a row is its own icon. */
    public final short getIconId(int id) {
        int i = indexOf(id);
        return i >= 0 ? iconIds[i] : (short) id;
    }
}
