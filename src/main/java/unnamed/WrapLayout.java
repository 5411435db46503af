/*
 * Flows visible children left to right, starting a new line when the next child would pass the
 * inner width or when a child is tagged "break". A first pass measures each child into a chain of
 * Line objects, tracking the widest line and the summed line heights with vertical spacing.
 * Measure mode stops there and reports border-padded sizes no smaller than the minimum. Arranging
 * offsets the whole block by the parent's alignment and each line within the widest one, then
 * places cells using this layout's own alignment for vertical position and fill.
 */
package unnamed;

public final class WrapLayout implements Layout {
    private Alignment alignment;

    public WrapLayout() {
        this(Alignment.START_EXPAND);
    }

    public WrapLayout(Alignment alignment) { this.alignment = alignment; }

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
        int max_width = width - borders.left - borders.right;
        int max_height = parent.getHeight() - borders.top - borders.bottom;

        int max = 0, total = 0;
        Line firstLine = new Line();
        Line line = firstLine;
        for (Component child = parent.getFirstChild(); child != null; child = child.nextSibling) {
            if (!child.isVisible()) { continue; }
            boolean breakLine = "break".equals(child.getTag());
            LayoutCell m = child.measure(max_width);
            // Example: inner width 100, spacing 10, widths 40, 40, 30. The line grows to 40, then
            // to 90; 90 + 10 + 30 = 130 exceeds 100, so 30 starts a new line.
            if (!breakLine && line.width + (line.width == 0 ? 0 : spacing.horizontal) + m.width <= max_width) {
                line.width += (line.width == 0 ? 0 : spacing.horizontal) + m.width;
                line.height = Math.max(line.height, m.height);
            }
            else {
                // The closed line counts toward the widest width and the total height, with
                // spacing only before the second and later lines.
                max = Math.max(max, line.width);
                total += line.height + (total == 0 ? 0 : spacing.vertical);
                line = line.next = new Line();
                // A break is never placed, so its own size does not count toward the new line.
                line.width = breakLine ? 0 : m.width;
                line.height = breakLine ? 0 : m.height;
            }
            if (!breakLine) { line.add(m); }
        }

        // The open last line is counted here because lines are otherwise only counted when a later
        // child closes them.
        if (line.width != 0) {
            max = Math.max(max, line.width);
            total += line.height + (total == 0 ? 0 : spacing.vertical);
        }

        if (!isArrange) {
            out.width = borders.left + Math.max(minSize.width, max) + borders.right;
            out.height = borders.top + Math.max(minSize.height, total) + borders.bottom;
            return;
        }

        int parent_x = borders.left, parent_y = borders.top, line_x = 0, line_y = 0;

        if (alignment != null) {
            parent_x = borders.left + alignment.horizontalOffset(max_width, max);
            parent_y = borders.top + alignment.verticalOffset(max_height, total);
        }

        for (line = firstLine; line != null; line = line.next) {
            // Each line is shifted within the widest line, so narrower lines line up with it
            // according to the alignment.
            line_x = alignment != null ? alignment.horizontalOffset(max, line.width) : 0;

            for (LayoutCell lc = line.first; lc != null; lc = lc.next) {
                Component e = lc.element;
                int yOff = this.alignment.verticalOffset(line.height, lc.height);
                int height = this.alignment.isFill() ? line.height : lc.height;
                e.setBounds(parent_x + line_x, parent_y + yOff, lc.width, height);
                line_x += lc.width + spacing.horizontal;
            }

            // Cells in a line share its top; the next line starts below this line's height plus
            // the vertical spacing.
            parent_y += line.height + spacing.vertical;
        }
    }
}
