/*
 * Places visible children in a fixed grid of equal cells, filling each row left to right and then
 * moving down. Measuring sizes every cell to the largest visible child and reports that size times
 * the column or row count, plus spacing and borders. Arranging instead divides the parent's inner
 * area evenly among the cells.
 */
package unnamed;

public final class UniformGridLayout implements Layout {
    /**
     * Shared one-by-one grid.
     */
    public static final UniformGridLayout DEFAULT = new UniformGridLayout();

    private int columns;
    private int rows;

    public UniformGridLayout() {
        this(1, 1);
    }

    public UniformGridLayout(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    @Override public final void layout(Component parent, int width, LayoutCell out) {
        arrange(parent, false, width, out);
    }

    @Override public final void layout(Component parent) {
        arrange(parent, true, parent.getWidth(), null);
    }

    private void arrange(Component parent, boolean isArrange, int width, LayoutCell out) {
        Insets borders = parent.getInsets();
        LayoutCell minSize = parent.getMinSize();
        Spacing spacing = parent.getSpacing();
        // Spacing appears only between cells, so there is one gap fewer than there are columns or
        // rows.
        int xSpacing = spacing.horizontal * (columns - 1);
        int ySpacing = spacing.vertical * (rows - 1);
        int max_width = width - borders.left - borders.right;
        int max_height = parent.getHeight() - borders.top - borders.bottom;
        int x = 0, y = 0, lcWidth = 0, lcHeight = 0;
        // Example: inner width 200, 3 columns, spacing 10 gives xSpacing 20 and childWidth (200 -
        // 20) / 3 = 60, so column 2 starts at 2 * (60 + 10) = 140.
        int childWidth = (max_width - xSpacing) / columns;
        int childHeight = (max_height - ySpacing) / rows;

        for (Component child = parent.getFirstChild(); child != null; child = child.nextSibling) {
            if (!child.isVisible()) { continue; }
            if (isArrange) { child.setBounds(borders.left + x * (childWidth + spacing.horizontal), borders.top + y * (childHeight + spacing.vertical), childWidth, childHeight); }
            else {
                LayoutCell m = child.measure(max_width);
                lcWidth = Math.max(lcWidth, m.width);
                lcHeight = Math.max(lcHeight, m.height);
            }
            // The counters advance only for visible children; once rows * columns cells are used
            // the loop stops, so later children are neither measured nor placed.
            if (++x < columns) { continue; }
            x = 0;
            if (++y >= rows) { break; }
        }

        if (!isArrange) {
            out.width = borders.left + Math.max(minSize.width, lcWidth * columns + xSpacing) + borders.right;
            out.height = borders.top + Math.max(minSize.height, lcHeight * rows + ySpacing) + borders.bottom;
        }
    }
}
