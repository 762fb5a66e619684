package unnamed;

/** Asks the server for the own player's data (command 200) and puts the reply into GameSession. */
public final class SessionLoader extends NetHandler {
    public static final int COMMAND = 200;

    private static SessionLoader instance;

    public volatile boolean ready;

    public static SessionLoader getInstance() {
        if (instance == null) {
            instance = new SessionLoader();
        }
        return instance;
    }

    public final void request() {
        ready = false;
        send(new Packet(COMMAND));
    }

    /**
     * int roleId, the character record, the stats record, int gold, short stageId, byte n and n
     * clear states (one a stage slot), the hero's files (HeroAssets), the player's five colours.
     */
    public void onReply(Packet packet) {
        GameSession session = GameSession.getInstance();
        session.setId(packet.readInt());
        Character character = session.getCharacter();
        character.read(packet);
        PlayerStats stats = new PlayerStats(packet);
        character.applyStats(stats);
        session.getWallet().gold = packet.readInt();
        session.getProfile().name = character.name;
        session.getProfile().level = character.level;
        int[] attributes = character.getAttributes();
        session.setMaxHp(attributes[19]);
        session.setHitCount(attributes[18]);
        session.setMaxEnergy(attributes[21]);
        session.setEnergy(attributes[20]);
        session.setStats(stats);
        int stage = packet.readShort();
        byte[] cleared = new byte[packet.readByte()];
        for (int i = 0; i < cleared.length; i++) {
            cleared[i] = packet.readByte();
        }
        new HeroAssets().read(packet);
        World.getInstance().setStage(stage, cleared);
        for (int i = 0; i < ColorStore.colors.length; i++) {
            ColorStore.colors[i] = packet.readInt();
        }
        session.setReady(true);
        ready = true;
    }
}
