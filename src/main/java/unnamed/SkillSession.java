package unnamed;

/**
 * Replies of the skill tree: upgrading a skill (upgradeDone in, upgradeResult result, then upgradedSkill the new skill, upgradePage which pages
 * upgradeMarks holds new "may upgrade" marks for, skillPoints the new point counter, shortcutSkill the skill a shortcut bound to it
 * now holds) and binding a skill to a shortcut place (shortcutDone in, shortcutResult result, boundSkill the bound skill, getSlots()
 * the bar's ids). It also reads the own player's sheet (command 403).
 */
public final class SkillSession extends NetHandler {
    public static final int CMD_SHEET = 403;
    public static final int CMD_UPGRADE = 410;
    public static final int CMD_SHORTCUT = 411;
    private static SkillSession instance;

    public volatile boolean shortcutDone;
    public byte shortcutResult;
    public ItemData boundSkill;
    public volatile boolean upgradeDone;
    public byte upgradeResult;
    public ItemData shortcutSkill;
    public Skill upgradedSkill;
    public int[] upgradeMarks = new int[0];
    public byte upgradePage;
    public int skillPoints;
    private short[] slots = new short[Equipment.SLOT_COUNT];
    public volatile boolean sheetDone;

    public static SkillSession getInstance() {
        if (instance == null) {
            instance = new SkillSession();
        }
        return instance;
    }

    public final short[] getSlots() {
        return slots;
    }

    /** kind 1 for the expert page, 0 otherwise. */
    public final void requestUpgrade(short skillId, byte kind) {
        Packet p = new Packet(CMD_UPGRADE);
        p.writeShort(skillId);
        p.writeByte(kind);
        send(p);
    }

    public final void requestSkill(byte place, short skillId) {
        shortcutDone = false;
        Packet p = new Packet(CMD_SHORTCUT);
        p.writeByte(place);
        p.writeShort(skillId);
        send(p);
    }

    /** The own player's sheet: record, stats, money, guild and skill book. */
    public final void requestSheet() {
        sheetDone = false;
        send(new Packet(CMD_SHEET));
    }

    /**
     * Asks for the own character record (401) and sheet (403) and waits up to two seconds for
     * both, so a character screen opened next shows current data.
     */
    public static void loadOwn() {
        ActionFlags actions = Game.getActions();
        actions.requestCharacter();
        getInstance().requestSheet();
        long end = System.currentTimeMillis() + 2000;
        // Replies are read under the canvas lock: waiting on it lets them in.
        Object canvas = com.sggame.GameCanvas.getInstance();
        synchronized (canvas) {
            while ((!actions.characterDone || !getInstance().sheetDone) && System.currentTimeMillis() < end) {
                try {
                    canvas.wait(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void onReply(Packet p) {
        switch (p.getCommand()) {
            case CMD_SHEET:
                readSheet(p);
                Equipment.getInstance().read(p);
                sheetDone = true;
                break;
            case CMD_UPGRADE:
                upgradeResult = p.readByte();
                if (upgradeResult == 0) {
                    upgradedSkill = Skill.read(p);
                    upgradePage = p.readByte();
                    upgradeMarks = new int[p.readByte()];
                    for (int x = 0; x < upgradeMarks.length; x++) {
                        upgradeMarks[x] = p.readByte();
                    }
                    skillPoints = p.readShort();
                    short bound = p.readShort();
                    shortcutSkill = bound == 0 ? null : new ItemData(bound);
                    readSheet(p);
                    Game.getFlags().dataRefreshed = true;
                }
                upgradeDone = true;
                break;
            case CMD_SHORTCUT:
                shortcutResult = p.readByte();
                if (shortcutResult == 0) {
                    boundSkill = new ItemData(p.readShort());
                    short[] ids = new short[Equipment.SLOT_COUNT];
                    for (int x = 0; x < ids.length; x++) {
                        ids[x] = p.readShort();
                    }
                    slots = ids;
                }
                shortcutDone = true;
                break;
            default:
                break;
        }
    }

    /**
     * The player record into the own player's GameState, the 52 sheet values into its
     * PlayerStats (current HP and MP last), then int gold, int coupons, int credits, int guild id
     * (-1 none), String guild name, then the combat values (PlayerStats.readCombat), from which
     * the twelve bonuses of the sheet's box are taken too.
     */
    static void readSheet(Packet p) {
        GameSession me = GameSession.getInstance();
        me.getGameState().read(p);
        me.getProfile().profession = me.getGameState().job;
        PlayerStats stats = me.getPlayerStats();
        for (int x = 0; x < PlayerStats.SHEET_SIZE; x++) {
            stats.sheet[x] = p.readInt();
        }
        me.setMaxHp(stats.getMaxHp());
        me.setMaxEnergy(stats.getMaxMp());
        // The current HP and MP are the ones the map keeps.
        p.readInt();
        p.readInt();
        me.gold = p.readInt();
        me.getWallet().gold = me.gold;
        me.coupons = p.readInt();
        me.credits = p.readInt();
        GuildInfo guild = Game.getGuild();
        guild.id = p.readInt();
        guild.name = p.readString();
        stats.readCombat(p);
        int[] v = stats.sheet;
        int[] box = { v[37], v[34], v[38], v[39], v[40], v[41], stats.resists[5][0], v[45], v[46], v[47], v[49], v[48] };
        System.arraycopy(box, 0, stats.bonuses, 0, box.length);
    }
}
