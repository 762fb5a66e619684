package unnamed;

/**
 * The stat modifiers of an item: for each stat an id and its argument list (argument 0 is the
 * amount, argument 1 a duration when there are two or more).
 */
public final class StatBlock {
    private short[] ids;
    private byte[] counts;
    private int[][] args;

    /** A count byte, then per stat a short id, an argument count byte and that many ints. */
    public static StatBlock read(Packet packet) {
        StatBlock block = new StatBlock();
        int n = packet.readByte();
        if (n < 0) {
            n = 0;
        }
        block.ids = new short[n];
        block.counts = new byte[n];
        block.args = new int[n][];
        for (int i = 0; i < n; i++) {
            block.ids[i] = packet.readShort();
            byte argc = packet.readByte();
            if (argc < 0) {
                argc = 0;
            }
            block.counts[i] = argc;
            block.args[i] = packet.readInts(argc);
        }
        return block;
    }

    public final int size() {
        return ids.length;
    }

    public final short[] getIds() {
        return ids;
    }

    public final byte[] getCounts() {
        return counts;
    }

    public final int[][] getArgs() {
        return args;
    }

    /** One "/m" line per stat that has a description, so it can follow other tooltip text. */
    public final String describe() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            String text = SkillEffectHandler.describeEffect(ids[i], args[i]);
            if (text.length() > 0) {
                sb.append("/m").append(text);
            }
        }
        return sb.toString();
    }
}
