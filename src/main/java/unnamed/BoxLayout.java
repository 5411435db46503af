/*
 * Stacks visible children in a single row or column, skipping any child tagged "break". Both
 * public entry points share arrange. Given a width and an output cell, it only measures: sizes are
 * summed along the main axis with spacing, the maximum is taken across it, and the border-padded
 * result, never below the parent's minimum size, goes into out. Given only the parent, it also
 * places each child with setBounds. The measured cells are chained through their next fields, so
 * the placement pass walks the same list.
 */
package unnamed;

public final class BoxLayout implements Layout {
    private Alignment alignment;
    public boolean horizontal;

    public BoxLayout() {
        this(true, Alignment.START_EXPAND);
    }

    public BoxLayout(boolean horizontal) {
        this(horizontal, Alignment.START_EXPAND);
    }

    public BoxLayout(boolean horizontal, Alignment alignment) {
        this.horizontal = horizontal;
        this.alignment = alignment;
    }

    @Override public final void layout(Component parent, int width, LayoutCell out) {
        arrange(parent, false, width, out);
    }

    @Override public final void layout(Component parent) {
        arrange(parent, true, parent.getWidth(), null);
    }

    private void arrange(Component parent, boolean isArrange, int width, LayoutCell out) {
        Alignment alignment = parent.getAlignment();
        Insets borders = parent.getInsets();
        LayoutCell minSize = parent.getMinSize();
        Spacing spacing = parent.getSpacing();
        // The inner width is what each child is offered when measured; the inner height is only
        // used for alignment and fill.
        int max_width = width - borders.left - borders.right;
        int max_height = parent.getHeight() - borders.top - borders.bottom;

        int lcWidth = 0, lcHeight = 0;
        LayoutCell first = null, last = null;

        for (Component child = parent.getFirstChild(); child != null; child = child.nextSibling) {
            if (!child.isVisible() || "break".equals(child.getTag())) { continue; }
            LayoutCell m = child.measure(max_width);

            if (horizontal) {
                // Spacing goes only between cells. With spacing 5 and widths 30 and 50, lcWidth
                // becomes 30 + (5 + 50) = 85.
                lcWidth += m.width + (first != null ? spacing.horizontal : 0);
                lcHeight = Math.max(m.height, lcHeight);
            } else {
                lcWidth = Math.max(m.width, lcWidth);
                lcHeight += m.height + (first != null ? spacing.vertical : 0);
            }

            // Each measured cell is linked after the previous one; placement walks this chain from
            // first.
            if (first == null) { first = last = m; }
            else { last = last.next = m; }
        }

        if (!isArrange) {
            // Measure mode writes only out and places nothing, so out must be non-null here.
            out.width = borders.left + Math.max(minSize.width, lcWidth) + borders.right;
            out.height = borders.top + Math.max(minSize.height, lcHeight) + borders.bottom;
            return;
        }

        int parent_x = borders.left, parent_y = borders.top, line_x = 0, line_y = 0;

        // The parent's alignment offsets the whole block inside the borders; with none, the block
        // sits at the top-left corner of the inner area.
        if (alignment != null) {
            if (alignment.isFill()) {
                if (horizontal) {
                    // Fill stretches the cross axis to the full inner size, so every child gets
                    // that height (or width).
                    lcHeight = max_height;
                }
                else {
                    lcWidth = max_width;
                }
            }
            parent_x = borders.left + alignment.horizontalOffset(max_width, lcWidth);
            parent_y = borders.top + alignment.verticalOffset(max_height, lcHeight);
        }

        if (horizontal) {
            for (LayoutCell lc = first; lc != null; lc = lc.next) {
                Component e = lc.element;
                // The offset and fill of each cell within the row come from this layout's own
                // alignment field, not from the parent's.
                int yOff = this.alignment.verticalOffset(lcHeight, lc.height);
                int height = this.alignment.isFill() ? lcHeight : lc.height;
                e.setBounds(parent_x + line_x, parent_y + yOff, lc.width, height);
                line_x += lc.width + spacing.horizontal;
            }
        }
        else {
            for (LayoutCell lc = first; lc != null; lc = lc.next) {
                Component e = lc.element;
                int xOff = this.alignment.horizontalOffset(lcWidth, lc.width);
                int cellWidth = this.alignment.isFill() ? lcWidth : lc.width;
                e.setBounds(parent_x + xOff, parent_y + line_y, cellWidth, lc.height);
                line_y += lc.height + spacing.vertical;
            }
        }
    }
}
