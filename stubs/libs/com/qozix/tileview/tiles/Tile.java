// Stand-in for TileView 2.x (com.qozix.tileview): one tile of a detail level.
package com.qozix.tileview.tiles;

public class Tile {
    private final int column, row;
    private final Object data;

    public Tile(int column, int row, Object data) {
        this.column = column;
        this.row = row;
        this.data = data;
    }

    public int getColumn() { return column; }

    public int getRow() { return row; }

    /** The detail level's data, e.g. a path pattern with two %d for column and row. */
    public Object getData() { return data; }
}
