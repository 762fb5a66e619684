/*
 * Keeps one shared copy of the last page received. request sends mode, tab, offset and row count
 * under command 521, and onReply fills the fields from the answer. onReply reads every row into
 * fresh local arrays first and only then swaps them in, so the public arrays always belong to one
 * reply.
 */
package unnamed;

/**
 * The rankings (command 521): one page of a ranking chosen by mode and tab, its size, and the
 * player's own rank (0 = unranked) and value. dataReady is set last.
 */
public final class TradeSession extends NetHandler {
    public static final int COMMAND = 521;
    private static TradeSession instance;

    public volatile boolean dataReady;
    public short rowCount;
    public int totalCount;
    public int ownRank;
    public int ownValue;
    public int[] ids = new int[0];
    public String[] names = new String[0];
    public byte[] iconTypes = new byte[0];
    public byte[] nameColors = new byte[0];
    public int[] values = new int[0];

    public static TradeSession getInstance() {
        if (instance == null) {
            instance = new TradeSession();
        }
        return instance;
    }

    /**
     * rows is the number of rows asked for from offset. The reply's own count, not this value,
     * becomes rowCount.
     */
    public final void request(byte mode, byte tab, short offset, byte rows) {
        Packet p = new Packet(COMMAND);
        p.writeByte(mode);
        p.writeByte(tab);
        p.writeShort(offset);
        p.writeByte(rows);
        send(p);
    }

    public void onReply(Packet p) {
        totalCount = p.readInt();
        ownRank = p.readInt();
        ownValue = p.readInt();
        // The count is a signed short, so a negative value makes the array allocations below
        // throw.
        short n = p.readShort();
        int[] rowIds = new int[n];
        String[] rowNames = new String[n];
        byte[] icons = new byte[n];
        byte[] colors = new byte[n];
        int[] rowValues = new int[n];
        // Each row arrives as int id, string name, byte icon, byte color, int value.
        for (int i = 0; i < n; ++i) {
            rowIds[i] = p.readInt();
            rowNames[i] = p.readString();
            icons[i] = p.readByte();
            colors[i] = p.readByte();
            rowValues[i] = p.readInt();
        }
        // These assignments come after the loop. A reply that fails partway through the rows
        // leaves the previous page's arrays in place, though totalCount, ownRank and ownValue have
        // already changed.
        ids = rowIds;
        names = rowNames;
        iconTypes = icons;
        nameColors = colors;
        values = rowValues;
        rowCount = n;
        dataReady = true;
    }
}
