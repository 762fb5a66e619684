package unnamed;

/**
 * A grid of equal cells: the stage terrain (one tile code a cell, 16-pixel tiles) or the frames
 * of a unit's sprite sheet.
 */
public final class TileMap {
    /** Tile codes at or above this value block movement. */
    public static final byte BLOCKED = 1;

    private final short cellWidth;
    private final short cellHeight;
    private final int columns;
    private final int rows;
    private final byte[] cells;

    public TileMap(int cellWidth, int cellHeight, int columns, int rows) {
        this.cellWidth = (short) cellWidth;
        this.cellHeight = (short) cellHeight;
        this.columns = columns;
        this.rows = rows;
        cells = new byte[columns * rows];
    }

    public final short getWidth() {
        return cellWidth;
    }

    public final short getHeight() {
        return cellHeight;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRows() {
        return rows;
    }

    public final int getCount() {
        return cells.length;
    }

    public final void setTile(int tx, int ty, byte code) {
        if (tx >= 0 && ty >= 0 && tx < columns && ty < rows) {
            cells[ty * columns + tx] = code;
        }
    }

    /** True when the tile is inside the map and passable. */
    public final boolean checkTile(int tx, int ty) {
        if (tx < 0 || ty < 0 || tx >= columns || ty >= rows) {
            return false;
        }
        return cells[ty * columns + tx] < BLOCKED;
    }

    /** The region of cell i, row by row. */
    public final Rect getFrame(int i) {
        int c = columns > 0 ? columns : 1;
        return new Rect((i % c) * cellWidth, (i / c) * cellHeight, cellWidth, cellHeight);
    }
}
