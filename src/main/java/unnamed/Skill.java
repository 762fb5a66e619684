package unnamed;

/**
 * One skill of the skill tree. The short field names are those the tree screen reads:
 * a id, b column (0..2), c row, d 1 when it may be upgraded now, e base level, f level, g maximum
 * level, h prerequisite ids, i effect text, j next level's effect text, k character level needed,
 * l 0 passive else active, n cooldown (ms), o 4 when a two-handed weapon is needed, q 1 when a
 * shield is needed.
 */
public final class Skill {
    public short a;
    public byte b;
    public byte c;
    public int d;
    public int e;
    public int f;
    public int g;
    public short[] h = new short[0];
    public String i = "";
    public String j = "";
    public int k;
    public byte l;
    public int n;
    public byte o;
    public byte q;

    public final short getId() {
        return a;
    }

    /**
     * short id, byte column, byte row, byte upgradable, byte base level, byte level, byte max level,
     * byte n + n shorts prerequisites, String effect, String next effect, short required level,
     * byte active, int cooldown, byte weapon need, byte shield need.
     */
    public static Skill read(Packet p) {
        Skill s = new Skill();
        s.a = p.readShort();
        s.b = p.readByte();
        s.c = p.readByte();
        s.d = p.readByte();
        s.e = p.readByte();
        s.f = p.readByte();
        s.g = p.readByte();
        s.h = new short[p.readByte()];
        for (int x = 0; x < s.h.length; x++) {
            s.h[x] = p.readShort();
        }
        s.i = p.readString();
        s.j = p.readString();
        s.k = p.readShort();
        s.l = p.readByte();
        s.n = p.readInt();
        s.o = p.readByte();
        s.q = p.readByte();
        return s;
    }
}
