/*
 * Parses a stage's text resource into a tile map, a cache of unit models and parallel per-slot
 * arrays. load first scans every line, keeping row and unit lines aside, then builds the terrain
 * from the final size and resolves each unit's model, so row and unit lines may come before the
 * size or model lines they rely on. When size, start or model lines repeat, the later one wins.
 * The static readLines, parseInts, parseFields, intField and bytesField are the shared parsers;
 * index i of every slot array belongs to the same unit line.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One stage: its terrain and the units placed on it, one slot each. Read from the plain resource
 * /level/ID.txt:
 * <pre>
 * size COLS ROWS          terrain size in 16-pixel tiles (all passable until rows follow)
 * start TX TY             the player's tile
 * row ..##..              one terrain row: '.' passable, anything else blocked
 * model ID w=24 h=32 cols=4 rows=3 idle=0,1 walk=2,3,4,5 cast=6,7,8 hit=9,10
 * unit x=3 y=4 model=ID level=1 track=5 hp=90 mp=10 ...   (see Unit.fromFields)
 * </pre>
 */
public final class LevelData {
    public final int id;
    private TileMap terrain;
    private int startX = 2, startY = 2;
    /**
     * Models keyed by an Integer model id, filled by model lines and by getModel for ids that no
     * line defined.
     */
    private final Hashtable models = new Hashtable();
    /**
     * Parallel slot arrays, all the same length as the number of unit lines; they stay empty until
     * load replaces them.
     */
    private int[] tileXs = new int[0];
    private int[] tileYs = new int[0];
    private int[] levels = new int[0];
    private short[] trackIds = new short[0];
    private byte[] clearStates = new byte[0];
    private Unit[] units = new Unit[0];

    private LevelData(int id) {
        this.id = id;
    }

    /** The stage's data; an empty 30x20 open field when the resource is missing. */
    public static LevelData load(int id) {
        LevelData l = new LevelData(id);
        String[] lines = readLines("/level/" + id + ".txt");
        Vector rows = new Vector();
        Vector unitLines = new Vector();
        // Defaults when no size line gives two numbers; for example "size 40" has only one value
        // and is ignored.
        int cols = 30, nrows = 20;
        for (int i = 0; i < lines.length; i++) {
            String s = lines[i].trim();
            if (s.startsWith("size ")) {
                int[] v = parseInts(s.substring(5));
                if (v.length >= 2) {
                    cols = v[0];
                    nrows = v[1];
                }
            } else if (s.startsWith("start ")) {
                int[] v = parseInts(s.substring(6));
                if (v.length >= 2) {
                    l.startX = v[0];
                    l.startY = v[1];
                }
            } else if (s.startsWith("row ")) {
                // Rows are kept trimmed and in file order; a short row leaves the rest of its
                // tiles passable, and a long row is cut at cols.
                rows.addElement(s.substring(4).trim());
            } else if (s.startsWith("model ")) {
                Hashtable f = parseFields(s.substring(6));
                // The id comes from an id= field; parseFields drops a bare word with no '=', so a
                // model line without id= defines model 0.
                short mid = (short) intField(f, "id", 0);
                UnitClass m = new UnitClass(mid, intField(f, "w", 24), intField(f, "h", 32),
                        intField(f, "cols", 4), intField(f, "rows", 3), new byte[][] {
                            bytesField(f, "idle", new byte[] { 0, 1 }),
                            bytesField(f, "walk", new byte[] { 2, 3, 4, 5 }),
                            bytesField(f, "cast", new byte[] { 6, 7, 8 }),
                            bytesField(f, "hit", new byte[] { 9, 10 }) });
                l.models.put(new Integer(mid), m);
            } else if (s.startsWith("unit ")) {
                unitLines.addElement(parseFields(s.substring(5)));
            }
        }
        // Built only after every line is read, so a size line below the rows still sets the map
        // size.
        l.terrain = new TileMap(16, 16, cols, nrows);
        for (int y = 0; y < rows.size() && y < nrows; y++) {
            String r = (String) rows.elementAt(y);
            for (int x = 0; x < r.length() && x < cols; x++) {
                // Any character other than '.' blocks, including a space inside a row; the trim
                // removes only leading and trailing spaces.
                l.terrain.setTile(x, y, r.charAt(x) == '.' ? (byte) 0 : TileMap.BLOCKED);
            }
        }
        int n = unitLines.size();
        l.tileXs = new int[n];
        l.tileYs = new int[n];
        l.levels = new int[n];
        l.trackIds = new short[n];
        l.clearStates = new byte[n];
        l.units = new Unit[n];
        // Models are resolved here, after all model lines, so a unit line may come before its
        // model line; an id that no line defines gets getModel's default.
        for (int i = 0; i < n; i++) {
            Hashtable f = (Hashtable) unitLines.elementAt(i);
            l.tileXs[i] = intField(f, "x", 0);
            l.tileYs[i] = intField(f, "y", 0);
            l.levels[i] = intField(f, "level", 1);
            l.trackIds[i] = (short) intField(f, "track", 0);
            // A cleared=1 field marks the slot as cleared from the start; without the field the
            // slot is 0.
            l.clearStates[i] = (byte) intField(f, "cleared", 0);
            l.units[i] = Unit.fromFields(l.getModel(intField(f, "model", 0)), f);
        }
        return l;
    }

    public final UnitClass getModel(int modelId) {
        UnitClass m = (UnitClass) models.get(new Integer(modelId));
        if (m == null) {
            // Uses the same defaults as load's model parsing (24x32, 4 by 3 frames, same frame
            // lists) and caches the model, so later calls return this same object.
            m = new UnitClass((short) modelId, 24, 32, 4, 3, new byte[][] {
                { 0, 1 }, { 2, 3, 4, 5 }, { 6, 7, 8 }, { 9, 10 } });
            models.put(new Integer(modelId), m);
        }
        return m;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final TileMap getTerrain() {
        return terrain;
    }

    public final int getSlotCount() {
        return units.length;
    }

    public final Unit getUnit(int slot) {
        return units[slot];
    }

    /**
     * Returns the live field rather than a copy, so writes into the array change the stage data.
     */
    public final int[] getTileXs() {
        return tileXs;
    }

    public final int[] getTileYs() {
        return tileYs;
    }

    public final int[] getLevels() {
        return levels;
    }

    public final short[] getTrackIds() {
        return trackIds;
    }

    /** 1 = the slot's unit was cleared and stays off the stage. */
    public final byte[] getClearStates() {
        return clearStates;
    }

    public final void setClearState(int slot, byte state) {
        clearStates[slot] = state;
    }

    /** The slot's placement tile {x, y}, which identifies its unit to the server. */
    public final int[] getStageInfo(int slot) {
        // A fresh two-element array on each call.
        return new int[] { tileXs[slot], tileYs[slot] };
    }

    /** The lines of a UTF-8 text resource; none when it is missing. */
    public static String[] readLines(String path) {
        Vector out = new Vector();
        InputStream in = LevelData.class.getResourceAsStream(path);
        if (in != null) {
            try {
                // The whole stream is buffered before decoding, so a multi-byte UTF-8 character
                // split across two 512-byte reads still decodes correctly.
                java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
                byte[] b = new byte[512];
                int k;
                while ((k = in.read(b)) > 0) {
                    buf.write(b, 0, k);
                }
                in.close();
                String text = new String(buf.toByteArray(), "UTF-8");
                int start = 0;
                // The test uses <= so text after the last newline is still taken. For example,
                // "a\nb" yields "a", then "b" once end falls back to length 3, and start 4 ends
                // the loop.
                while (start <= text.length()) {
                    int end = text.indexOf('\n', start);
                    if (end < 0) {
                        end = text.length();
                    }
                    // Trimming also drops the '\r' of CRLF line ends; blank lines and lines
                    // starting with '#' are skipped below.
                    String line = text.substring(start, end).trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        out.addElement(line);
                    }
                    start = end + 1;
                }
            } catch (java.io.IOException e) {
                // A read failure discards lines already collected, so the caller sees no lines, as
                // with a missing resource, and load falls back to the open field.
                out.removeAllElements();
            }
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    /** The integers of a line split on spaces and commas. */
    public static int[] parseInts(String s) {
        Vector v = new Vector();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // Spaces, commas and tabs all separate, and runs of them are skipped; for example,
            // "30, 20" gives {30, 20}. A non-numeric word makes Integer.parseInt throw
            // NumberFormatException, which nothing here catches.
            if (c == ' ' || c == ',' || c == '\t') {
                i++;
                continue;
            }
            int j = i;
            while (j < s.length() && s.charAt(j) != ' ' && s.charAt(j) != ',' && s.charAt(j) != '\t') {
                j++;
            }
            v.addElement(new Integer(Integer.parseInt(s.substring(i, j))));
            i = j;
        }
        int[] out = new int[v.size()];
        for (int k = 0; k < out.length; k++) {
            out[k] = ((Integer) v.elementAt(k)).intValue();
        }
        return out;
    }

    /** "key=value" words of a line. */
    static Hashtable parseFields(String s) {
        Hashtable f = new Hashtable();
        int i = 0;
        while (i < s.length()) {
            // Only spaces separate words here; a tab stays inside a word, unlike in parseInts.
            while (i < s.length() && s.charAt(i) == ' ') {
                i++;
            }
            int j = s.indexOf(' ', i);
            if (j < 0) {
                j = s.length();
            }
            String word = s.substring(i, j);
            int eq = word.indexOf('=');
            // eq > 0 drops words with no '=' and words with an empty key; a repeated key replaces
            // the earlier value. For example, "x=3 y=4" gives {x:"3", y:"4"}.
            if (eq > 0) {
                f.put(word.substring(0, eq), word.substring(eq + 1));
            }
            i = j + 1;
        }
        return f;
    }

    static int intField(Hashtable f, String key, int fallback) {
        String v = (String) f.get(key);
        // A present but non-numeric value throws NumberFormatException; the fallback covers only a
        // missing key.
        return v != null ? Integer.parseInt(v) : fallback;
    }

    static byte[] bytesField(Hashtable f, String key, byte[] fallback) {
        String v = (String) f.get(key);
        if (v == null) {
            return fallback;
        }
        int[] n = parseInts(v);
        byte[] out = new byte[n.length];
        for (int i = 0; i < n.length; i++) {
            // Each number keeps only its low 8 bits when cast to byte.
            out[i] = (byte) n[i];
        }
        return out;
    }
}
