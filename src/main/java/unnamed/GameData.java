/*
 * Sends the paged-list, option, pet, feed and train requests behind a multi-mode screen and
 * decodes their replies into public arrays and counters. Requests carry only paging values, a key
 * or a pet id. onReply switches on the reply's command, fills that command's fields, and sets that
 * command's volatile flag as its final step, so a screen polling the flag sees complete data.
 * Paged lists come back sized to the full list length, with only the sent rows filled. Pet data is
 * kept as parallel arrays that removePet shifts together.
 */
package unnamed;

/**
 * Replies behind ActionScreen's modes (commands 530-537, 4896, 4920): the contact list and its
 * groups (modes 0, 5), the paid list (1), the achievement entries (2), the option groups (3) and
 * the pets (4). Each request clears nothing; the screen clears the flag it waits on, and the
 * reply sets it last.
 */
public final class GameData extends NetHandler {
    public static final int MENU = 530;
    public static final int UPGRADE = 531;
    public static final int RELOAD = 532;
    public static final int PREPARE = 533;
    public static final int SELECT = 534;
    public static final int LOAD = 535;
    public static final int FEED = 536;
    public static final int TRAIN = 537;
    public static final int ACTION = 4896;
    public static final int CLOSE = 4920;

    private static GameData instance;

    /**
     * One flag per reply: MENU sets needsRebuild, UPGRADE upgradePending, RELOAD hasList, PREPARE
     * ready and selectionChanged, SELECT refreshPending, LOAD detailPending, FEED feedPending,
     * TRAIN trainPending, ACTION actionPending and CLOSE closePending.
     */
    public volatile boolean needsRebuild, upgradePending, hasList, refreshPending, selectionChanged, ready,
            actionPending, closePending, detailPending, feedPending, trainPending;
    /**
     * itemCount and upgradeCount hold the full list lengths; listCount and extraCount hold how
     * many rows the last page filled.
     */
    public short itemCount, listCount, upgradeCount, extraCount, petCount;
    public ListRow[] items, upgradeItems;
    public int ownedCount, price, bonusValue, total;
    public Object[][] entries;
    public int count;
    public byte[] keys = new byte[0];
    public String[] labels = new String[0];
    public byte selectedKey;
    public String selectedValue = "";
    public byte[] selections = new byte[0];
    public OptionGroup[] groups = new OptionGroup[0];
    /**
     * Parallel per-pet arrays, all indexed by pet row and valid only below petCount.
     */
    public String[] names;
    public int[] defense, age, petIds;
    public byte[] level, rating;
    public String[] stamina;
    public byte petFlag;
    public String message, closeText, feedText, trainText;
    public byte mode;

    /** One option group of mode 3: its title and options {text, Integer value}. */
    public static final class OptionGroup {
        public String title;
        public Object[][] options;
    }

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    /**
     * Asks for rows of the MENU list from start onward; the reply carries the full length along
     * with this page's rows.
     */
    public final void openMenu(short start, byte rows) {
        page(MENU, start, rows);
    }

    public final void openUpgrade(short start, byte rows) {
        page(UPGRADE, start, rows);
    }

    /**
     * Body: short start row, then byte row count.
     */
    private void page(int command, short start, byte rows) {
        Packet p = new Packet(command);
        p.writeShort(start);
        p.writeByte(rows);
        send(p);
    }

    public final void reload() {
        send(new Packet(RELOAD));
    }

    /** Starts the option groups afresh; a list page an earlier screen asked for is dropped too. */
    public final void clearSelection() {
        // Empty arrays rather than null, so a screen can loop over groups and selections before
        // PREPARE answers.
        needsRebuild = false;
        selections = new byte[0];
        groups = new OptionGroup[0];
        ready = false;
    }

    public final void prepare() {
        send(new Packet(PREPARE));
    }

    public final void select(byte key) {
        Packet p = new Packet(SELECT);
        p.writeByte(key);
        send(p);
    }

    public final void load() {
        send(new Packet(LOAD));
    }

    public final void feed(int petId) {
        petRequest(FEED, petId);
    }

    public final void train(int petId) {
        petRequest(TRAIN, petId);
    }

    private void petRequest(int command, int petId) {
        Packet p = new Packet(command);
        p.writeInt(petId);
        send(p);
    }

    /** Drops pet i from the arrays, as its row leaves the list. */
    public final void removePet(short i) {
        // Out-of-range rows are ignored. For example, with petCount 3, removing row 0 moves rows 1
        // and 2 down to 0 and 1 and leaves petCount at 2. The array lengths do not change, so
        // petCount alone marks the end.
        if (i < 0 || i >= petCount) {
            return;
        }
        for (int j = i; j < petCount - 1; ++j) {
            names[j] = names[j + 1];
            defense[j] = defense[j + 1];
            level[j] = level[j + 1];
            rating[j] = rating[j + 1];
            age[j] = age[j + 1];
            stamina[j] = stamina[j + 1];
            petIds[j] = petIds[j + 1];
        }
        petCount--;
    }

    /**
     * Reads the selected key, then a byte count and that many key and label pairs; the fields are
     * swapped in only after both arrays are fully read.
     */
    private void readKeys(Packet p) {
        selectedKey = p.readByte();
        int n = p.readByte();
        byte[] k = new byte[n];
        String[] l = new String[n];
        for (int i = 0; i < n; ++i) {
            k[i] = p.readByte();
            l[i] = p.readString();
        }
        keys = k;
        labels = l;
        count = n;
    }

    /** The page's n rows, in an array as long as the whole list (the screen shifts rows up to it). */
    private static ListRow[] readRows(Packet p, int n, int all) {
        // Example: all 20 and n 5 give a 20-long array with rows 0 to 4 filled and the rest null;
        // if all is below n, the array is n long so every row read still fits.
        ListRow[] rows = new ListRow[all > n ? all : n];
        for (int i = 0; i < n; ++i) {
            rows[i] = ListRow.readRow(p);
        }
        return rows;
    }

    public void onReply(Packet p) {
        switch (p.getCommand()) {
            case MENU: {
                // Layout: short full length, int owned count, the key list, short page row count,
                // then the rows.
                short all = p.readShort();
                ownedCount = p.readInt();
                readKeys(p);
                short n = p.readShort();
                items = readRows(p, n, all);
                itemCount = all;
                listCount = n;
                // Set after items and both counts are in place.
                needsRebuild = true;
                break;
            }
            case UPGRADE: {
                short all = p.readShort();
                price = p.readInt();
                bonusValue = p.readInt();
                short n = p.readShort();
                upgradeItems = readRows(p, n, all);
                upgradeCount = all;
                extraCount = n;
                upgradePending = true;
                break;
            }
            case RELOAD: {
                total = p.readInt();
                ownedCount = p.readInt();
                int n = p.readShort();
                // Entry columns 0 to 4 keep the read order: three strings, a Byte, then a string.
                Object[][] e = new Object[n][5];
                for (int i = 0; i < n; ++i) {
                    e[i][0] = p.readString();
                    e[i][1] = p.readString();
                    e[i][2] = p.readString();
                    e[i][3] = new Byte(p.readByte());
                    e[i][4] = p.readString();
                }
                entries = e;
                hasList = true;
                break;
            }
            case PREPARE: {
                // Each group is a title, a byte option count, that many text and int options, then
                // one byte stored in selections at the group's index.
                int n = p.readByte();
                OptionGroup[] g = new OptionGroup[n];
                byte[] s = new byte[n];
                for (int i = 0; i < n; ++i) {
                    g[i] = new OptionGroup();
                    g[i].title = p.readString();
                    Object[][] o = new Object[p.readByte()][2];
                    for (int k = 0; k < o.length; ++k) {
                        o[k][0] = p.readString();
                        o[k][1] = new Integer(p.readInt());
                    }
                    g[i].options = o;
                    s[i] = p.readByte();
                }
                groups = g;
                selections = s;
                // Both flags come after groups and selections are swapped in; ready is the flag
                // that clearSelection resets.
                ready = true;
                selectionChanged = true;
                break;
            }
            case SELECT:
                readKeys(p);
                refreshPending = true;
                break;
            case LOAD: {
                petFlag = p.readByte();
                // Each pet row reads int id, name, int defense, byte level, byte rating, int age
                // and stamina text; the arrays are replaced before they are filled, so a screen
                // must wait on detailPending.
                short n = p.readShort();
                names = new String[n];
                defense = new int[n];
                level = new byte[n];
                rating = new byte[n];
                age = new int[n];
                stamina = new String[n];
                petIds = new int[n];
                for (int i = 0; i < n; ++i) {
                    petIds[i] = p.readInt();
                    names[i] = p.readString();
                    defense[i] = p.readInt();
                    level[i] = p.readByte();
                    rating[i] = p.readByte();
                    age[i] = p.readInt();
                    stamina[i] = p.readString();
                }
                petCount = n;
                detailPending = true;
                break;
            }
            case FEED:
                // The leading byte is read and dropped; only the text is kept.
                p.readByte();
                feedText = p.readString();
                feedPending = true;
                break;
            case TRAIN:
                // Same layout as FEED: the byte is skipped and the text kept.
                p.readByte();
                trainText = p.readString();
                trainPending = true;
                break;
            case ACTION:
                // The ACTION reply's leading byte goes to mode and its text to message.
                mode = p.readByte();
                message = p.readString();
                actionPending = true;
                break;
            case CLOSE:
                closeText = p.readString();
                closePending = true;
                break;
            default:
                break;
        }
    }
}
