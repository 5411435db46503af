/*
 * A grid map of rows by cols cells, each holding an index into tiles cut from one sheet image,
 * with -1 for an empty cell. init cuts the tiles and sizes the layer. setCell fills cells and, for
 * flagged cells, the flags array. paint draws only the cells near the stage's visible bounds.
 * findCollision tests the cells that a moving box's leading edge would enter against direction
 * bits. Unlike MapSprite, y here is the layer's top edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.core.Rect;

public final class TileLayer extends MapLayer {
    private int rows;
    private int cols;
    /**
     * Row-major: cell (row, col) sits at row * cols + col.
     */
    private int[] cells;
    private int[] flags;
    /**
     * When null, every cell draws with transform 0.
     */
    private int[] transforms;
    private int cellWidth;
    private int cellHeight;
    private Rect[] tiles;

    public final void init(Stage stage, int rows, int cols, Image img, Rect rect, int cellWidth, int cellHeight) {
        int count = rows * cols;
        this.cells = new int[count];
        // -1 marks an empty cell, which paint skips.
        for (int i = 0; i < count; i++) {
            cells[i] = -1;
        }
        
        this.image = img;
        this.rows = rows;
        this.cols = cols;
        this.stage = stage;
        this.width = cols * cellWidth;
        this.height = rows * cellHeight;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        
        int srcW = rect.right - rect.left;
        int srcH = rect.bottom - rect.top;
        
        // Integer division drops any strip narrower than a cell. Example: rect (0, 0, 64, 32) with
        // 16 by 16 cells gives 4 columns and 2 rows, so 8 tiles, and tile 5 is Rect(16, 16, 32,
        // 32).
        int numCols = srcW / cellWidth;
        int numRows = srcH / cellHeight;
        
        this.tiles = new Rect[numCols * numRows];
        
        for (int r = 0; r < numRows; r++) {
            int ty = rect.top + r * cellHeight;
            int by = ty + cellHeight;
            for (int c = 0; c < numCols; c++) {
                int lx = rect.left + c * cellWidth;
                int rx = lx + cellWidth;
                tiles[r * numCols + c] = new Rect(lx, ty, rx, by);
            }
        }
    }

    /**
     * Flags are stored only when positive, and the flags array is allocated on the first flagged
     * cell, so a layer with no flags keeps it null and findCollision returns early.
     */
    public final void setCell(int row, int col, int tileIdx, int flags, int extra) {
        // row and col must lie inside the grid: an index past the array throws, and a col of cols
        // or more wraps into a later row.
        int index = row * this.cols + col;
        if (flags > 0) {
            if (this.flags == null) {
                this.flags = new int[cells.length];
            }
            this.flags[index] = flags;
        }
        // A flags value of 0 or less leaves any earlier flag on this cell in place.
        this.cells[index] = tileIdx;
    }

    public final void paint(Graphics g) {
        if (!visible) return;
        
        g.setClip(x, y, width, height);
        // stage.getBounds() is null until Stage.reset runs.
        Rect clip = stage.getBounds();
        
        if (bgColor >= 0) {
            g.setColor(bgColor);
            g.fillRect(x, y, width, height);
        }

        // Only draw the cells inside the visible area, with one cell of margin
        int startRow = (clip.top - y) / cellHeight;
        // Example: clip.top 100, y 0 and cellHeight 16 give 6, widened to 5. A negative result
        // clamps to 0, and since division truncates toward zero, -10 / 16 is already 0.
        startRow = startRow > 0 ? startRow - 1 : (startRow < 0 ? 0 : startRow);
        
        int endRow = (clip.bottom - y) / cellHeight;
        // The end row is widened by one unless it is already at or past the last row, in which
        // case it is clamped to rows - 1; clip.bottom 208 with 20 rows gives 13, widened to 14.
        endRow = endRow < rows - 1 ? endRow + 1 : (endRow > rows - 1 ? rows -1 : endRow);

        int startCol = (clip.left - x) / cellWidth;
        startCol = startCol > 0 ? startCol - 1 : (startCol < 0 ? 0 : startCol);
        
        int endCol = (clip.right - x) / cellWidth;
        endCol = endCol < cols - 1 ? endCol + 1 : (endCol > cols - 1 ? cols - 1 : endCol);

        for (int r = startRow; r <= endRow; r++) {
            int py = y + r * cellHeight;
            for (int c = startCol; c <= endCol; c++) {
                int px = x + c * cellWidth;
                int idx = r * this.cols + c;
                int tileIndex = this.cells[idx];
                if (tileIndex >= 0) {
                    Rect src = this.tiles[tileIndex];
                    int trans = 0;
                    if (this.transforms != null) {
                        trans = this.transforms[idx];
                    }
                    
                    // Anchor 0 places the region's top-left corner at (px, py).
                    g.drawRegion(this.image, src.left, src.top, this.cellWidth, this.cellHeight, trans, px, py, 0);
                }
            }
        }
    }

    // Returns the row and column of a flagged cell that the bounds would enter when moved by dx/dy, or null.
    public final Object findCollision(Rect bounds, int dx, int dy) {
        if (this.flags == null || !visible) return null;
        
        // Horizontal movement is tested first, and a hit there returns before the vertical test.
        // Bits: 1 blocks moving right, 4 left, 2 down, 8 up.
        if (dx > 0) {
            // The column is the one the right edge enters, and rows run from the box's top to its
            // bottom. Example: x and y 0, 16-pixel cells, right 30, dx 3, top 5 and bottom 40
            // check column 2, rows 0 to 2.
            int[] minCell = toCell(bounds.right + dx, bounds.top);
            int[] maxCell = toCell(bounds.right + dx, bounds.bottom);
            
            for (int r = minCell[0]; r <= maxCell[0]; r++) {
                // index may point outside the row or the array here; it is read only after inGrid
                // passes, because && stops at the first false.
                int index = r * this.cols + minCell[1];
                // Rows and columns outside the grid hold no cell and are skipped.
                if (inGrid(r, minCell[1]) && (this.flags[index] & 1) > 0) {
                    // The result is a two-element JsonArray holding the row, then the column.
                    JsonArray args = new JsonArray();
                    args.setLength(2);
                    args.putInt(0, r);
                    args.putInt(1, minCell[1]);
                    return args;
                }
            }
        } else if (dx < 0) {
            int[] minCell = toCell(bounds.left + dx, bounds.top);
            int[] maxCell = toCell(bounds.left + dx, bounds.bottom);
            
            for (int r = minCell[0]; r <= maxCell[0]; r++) {
                int index = r * this.cols + minCell[1];
                if (inGrid(r, minCell[1]) && (this.flags[index] & 4) > 0) {
                    JsonArray args = new JsonArray();
                    args.setLength(2);
                    args.putInt(0, r);
                    args.putInt(1, minCell[1]);
                    return args;
                }
            }
        }

        if (dy > 0) {
            // Vertical tests use the row the bottom edge enters (the top edge when moving up) and
            // scan columns from the left edge to the right edge, without adding dx.
            int[] rightCell = toCell(bounds.right, bounds.bottom + dy);
            int[] leftCell = toCell(bounds.left, bounds.bottom + dy);
            
            for (int c = leftCell[1]; c <= rightCell[1]; c++) {
                int index = leftCell[0] * this.cols + c;
                if (inGrid(leftCell[0], c) && (this.flags[index] & 2) > 0) {
                    JsonArray args = new JsonArray();
                    args.setLength(2);
                    args.putInt(0, leftCell[0]);
                    args.putInt(1, c);
                    return args;
                }
            }
        } else if (dy < 0) {
            int[] rightCell = toCell(bounds.right, bounds.top + dy);
            int[] leftCell = toCell(bounds.left, bounds.top + dy);
            
            for (int c = leftCell[1]; c <= rightCell[1]; c++) {
                int index = leftCell[0] * this.cols + c;
                if (inGrid(leftCell[0], c) && (this.flags[index] & 8) > 0) {
                    JsonArray args = new JsonArray();
                    args.setLength(2);
                    args.putInt(0, leftCell[0]);
                    args.putInt(1, c);
                    return args;
                }
            }
        }

        return null;
    }

    private boolean inGrid(int row, int col) {
        return row >= 0 && row < this.rows && col >= 0 && col < this.cols;
    }

    private int[] toCell(int xpos, int ypos) {
        // Division truncates toward zero: with x 0 and cellWidth 16, xpos 20 gives col 1 and xpos
        // -5 gives col 0.
        int row = (ypos - y) / cellHeight;
        int col = (xpos - x) / cellWidth;
        
        int[] result = new int[2];
        result[0] = row;
        result[1] = col;
        return result;
    }
}
