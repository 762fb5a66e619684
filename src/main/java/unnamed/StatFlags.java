package unnamed;

/**
 * Point allocation on the attribute sheet: a(...) sends the points added to strength,
 * intelligence, agility and vitality; the reply sets c (0 done, 1 refused), refreshes the own
 * player's data (a) and then sets b_2. Skill upgrades also set a once they refreshed the data.
 */
public final class StatFlags extends NetHandler {
    public static final int CMD_ALLOCATE = 402;
    private static StatFlags instance;

    /** The player's data was refreshed. */
    public volatile boolean a;
    /** The allocation reply is in. */
    public volatile boolean b_2;
    public byte c;

    public static StatFlags getInstance() {
        if (instance == null) {
            instance = new StatFlags();
        }
        return instance;
    }

    public final void a(short strength, short intelligence, short agility, short vitality) {
        Packet p = new Packet(CMD_ALLOCATE);
        p.writeShort(strength);
        p.writeShort(intelligence);
        p.writeShort(agility);
        p.writeShort(vitality);
        send(p);
    }

    public void onReply(Packet p) {
        c = p.readByte();
        SkillSession.readSheet(p);
        a = true;
        b_2 = true;
    }
}
