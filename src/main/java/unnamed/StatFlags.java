package unnamed;

/**
 * Point allocation on the attribute sheet: allocate(...) sends the points added to strength,
 * intelligence, agility and vitality; the reply sets allocationResult (0 done, 1 refused), refreshes the own
 * player's data (dataRefreshed) and then sets allocationDone. Skill upgrades also set dataRefreshed once they refreshed the data.
 */
public final class StatFlags extends NetHandler {
    public static final int CMD_ALLOCATE = 402;
    private static StatFlags instance;

    /** The player's data was refreshed. */
    public volatile boolean dataRefreshed;
    /** The allocation reply is in. */
    public volatile boolean allocationDone;
    public byte allocationResult;

    public static StatFlags getInstance() {
        if (instance == null) {
            instance = new StatFlags();
        }
        return instance;
    }

    public final void allocate(short strength, short intelligence, short agility, short vitality) {
        Packet p = new Packet(CMD_ALLOCATE);
        p.writeShort(strength);
        p.writeShort(intelligence);
        p.writeShort(agility);
        p.writeShort(vitality);
        send(p);
    }

    public void onReply(Packet p) {
        allocationResult = p.readByte();
        SkillSession.readSheet(p);
        dataRefreshed = true;
        allocationDone = true;
    }
}
