package unnamed;

/**
 * The player list (command 20) over the one connection: the rows, whether the list is view only
 * (mode 6), which column the rows show (viewMode 0 the profession, else labels), ready set last.
 */
public final class PlayerData extends Connection {
    public static final int LIST = 20;
    private static PlayerData instance;

    public volatile boolean ready;
    public short count;
    public ListRow[] entries = new ListRow[0];
    public byte mode;
    public byte viewMode;
    public String[] labels = new String[0];

    public static PlayerData getInstance() {
        if (instance == null) {
            instance = new PlayerData();
        }
        return instance;
    }

    public void send(Packet packet) {
        Connection.getInstance().send(packet, this);
    }

    public void onReply(Packet p) {
        if (p.getCommand() != LIST) {
            readTravelReply(p);
            return;
        }
        byte listMode = p.readByte();
        byte column = p.readByte();
        short n = p.readShort();
        ListRow[] rows = new ListRow[n];
        String[] texts = new String[n];
        for (int i = 0; i < n; ++i) {
            rows[i] = ListRow.readPerson(p);
            texts[i] = p.readString();
        }
        mode = listMode;
        viewMode = column;
        entries = rows;
        labels = texts;
        count = n;
        ready = true;
    }

    // travel (14) and map change (16) from an encounter page
    public static final int TRAVEL = 14;
    public static final int MAP_CHANGE = 16;
    public volatile boolean travelling;
    public volatile boolean travelReady;
    public byte travelCode;
    public String travelError;
    public short currentMapId;
    public volatile boolean mapChangeReady;
    public byte mapChangeCode;
    public final MapInfo mapChangeInfo = new MapInfo();
    public byte mapChangeFlag;
    public String mapChangeError;

    /** Travel to entry point entry of map mapId, the map the hero is on. */
    public final void requestTravel(short mapId, short entry) {
        Packet p = new Packet(TRAVEL);
        p.writeShort(mapId);
        p.writeShort(entry);
        send(p);
    }

    public final void requestMapChange(short mapId, byte kind) {
        Packet p = new Packet(MAP_CHANGE);
        p.writeShort(mapId);
        p.writeByte(kind);
        send(p);
    }

    /** Travel: byte code, then short map and short x, y, or the error. Map change: byte code, then short map, byte flag, name and note, or the error. */
    private void readTravelReply(Packet p) {
        if (p.getCommand() == TRAVEL) {
            byte code = p.readByte();
            if (code == 0) {
                currentMapId = p.readShort();
                GameContext.getInstance().getHero().setWorldX((short) (p.readShort() << 4));
                GameContext.getInstance().getHero().setWorldY((short) (p.readShort() << 4));
                // The hero has arrived: the pages close over the world, under the frame loop's lock.
                // The page that waited for this reply is closed with them, so no ready flag is
                // left for the next page to take as its own.
                synchronized (com.sggame.GameCanvas.getInstance()) {
                    ScreenManager.getInstance().clear();
                    Game.backToMain();
                }
                travelling = true;
                travelCode = code;
            } else {
                travelError = p.readString();
                travelCode = code;
                travelReady = true;
            }
        } else if (p.getCommand() == MAP_CHANGE) {
            byte code = p.readByte();
            if (code == 0) {
                currentMapId = p.readShort();
                mapChangeFlag = p.readByte();
                mapChangeInfo.name = p.readString();
                mapChangeInfo.note = p.readString();
            } else {
                mapChangeError = p.readString();
            }
            mapChangeCode = code;
            mapChangeReady = true;
        }
    }
}
