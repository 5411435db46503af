/*
 * Arranges a container's visible children into top, left, center, right and bottom areas. Both
 * public entry points run one routine. The measure pass reports the size the areas need plus
 * padding, never below the container's minimum size. The placement pass sets each child's bounds
 * within the container's current size. Children are measured once in a fixed order (top, left,
 * right, bottom, center), so later areas see the widths taken by earlier ones, and gaps from the
 * container's spacing go only between areas that are present.
 */
package unnamed;

public final class BorderLayout implements Layout {

    /**
     * Shared instance; the layout holds no per-container fields, so one object serves every
     * container.
     */
    public static final BorderLayout INSTANCE = new BorderLayout();

    private BorderLayout() {}

    /**
     * The measure pass writes the needed size into out and does not place children.
     */
    public final void layout(Component cont, int width, LayoutCell out) {
        layoutChildren(cont, false, width, out);
    }

    /**
     * Placement pass: uses the container's own width and height and writes no size result.
     */
    public final void layout(Component cont) {
        layoutChildren(cont, true, cont.getWidth(), null);
    }

    /**
     * With setSizes false it measures into out, which must then be non-null; with true it calls
     * setBounds on each found child and ignores out.
     */
    private static void layoutChildren(Component cont, boolean setSizes, int width, LayoutCell out) {
        Insets pad = cont.getPadding();
        LayoutCell minSize = cont.getMinSize();
        Spacing spacing = cont.getSpacing();

        int innerW = width - pad.left - pad.right;
        int innerH = cont.getHeight() - pad.top - pad.bottom;

        int topHeight = 0;
        int leftWidth = 0;
        int rightWidth = 0;
        int bottomHeight = 0;
        int centerHeight = 0;
        int centerWidth = 0;

        Component top = null;
        Component center = null;
        Component left = null;
        Component right = null;
        Component bottom = null;

        Component child = cont.getFirstChild();
        // Only visible children count. A child with a Region goes to that area, and a later one
        // replaces an earlier one. A child without a Region becomes center only while center is
        // still empty, so a Region-tagged center child found later still replaces it.
        while (child != null) {
            if (child.isVisible()) {
                LayoutData data = child.getLayoutData();
                if (data instanceof Region) {
                    // Region positions: 1 top, 2 right, 3 left, 4 bottom, anything else center
                    switch (((Region)data).position) {
                        case 1: top = child; break;
                        case 2: right = child; break;
                        case 3: left = child; break;
                        case 4: bottom = child; break;
                        default: center = child; break;
                    }
                } else if (center == null) {
                    center = child;
                }
            }
            child = child.nextSibling;
        }

        int rowSpacing = 0;
        // One vertical gap goes below top when any other area exists, and one above bottom when a
        // middle-row area exists; with top, center and bottom present and spacing.vertical 4,
        // rowSpacing is 8.
        if (top != null && (left != null || center != null || right != null || bottom != null)) {
            rowSpacing += spacing.vertical;
        }
        if (bottom != null && (left != null || center != null || right != null)) {
            rowSpacing += spacing.vertical;
        }

        int colSpacing = 0;
        // A horizontal gap follows left when center or right exists, and one precedes right when
        // center or left exists; left and right alone satisfy both, so they get two gaps.
        if (left != null && (center != null || right != null)) {
            colSpacing += spacing.horizontal;
        }
        if (right != null && (center != null || left != null)) {
            colSpacing += spacing.horizontal;
        }

        // centerWidth collects the widest of top, bottom and center, since those span the middle
        // column in the measured width; centerHeight collects the tallest of left, right and
        // center.
        if (top != null) {
            LayoutCell d = top.measure(innerW);
            centerWidth = d.width;
            topHeight = d.height;
        }
        if (left != null) {
            LayoutCell d = left.measure(innerW - colSpacing);
            leftWidth = d.width;
            centerHeight = d.height;
        }
        if (right != null) {
            // Right is offered only what left leaves over, so a wide left child shrinks the width
            // right may ask for.
            LayoutCell d = right.measure(innerW - leftWidth - colSpacing);
            rightWidth = d.width;
            centerHeight = Math.max(centerHeight, d.height);
        }
        if (bottom != null) {
            LayoutCell d = bottom.measure(innerW);
            centerWidth = Math.max(centerWidth, d.width);
            bottomHeight = d.height;
        }
        if (center != null) {
            LayoutCell d = center.measure(innerW - leftWidth - rightWidth - colSpacing);
            centerWidth = Math.max(centerWidth, d.width);
            centerHeight = Math.max(centerHeight, d.height);
        }

        if (!setSizes) {
            // Example: padding 2 all round, left 10, widest of top, bottom and center 30, right 10
            // and colSpacing 8 give width 2 + max(minWidth, 58) + 2, so 62 when the minimum width
            // is below 58.
            out.width = pad.left + Math.max(minSize.width, leftWidth + centerWidth + rightWidth + colSpacing) + pad.right;
            out.height = pad.top + Math.max(minSize.height, topHeight + centerHeight + bottomHeight + rowSpacing) + pad.bottom;
            return;
        }

        // The middle row takes whatever is left: innerW 100 with left 10, right 10 and colSpacing
        // 8 gives actualCenterW 72; left and right share actualCenterH.
        int actualCenterW = innerW - leftWidth - rightWidth - colSpacing;
        int actualCenterH = innerH - topHeight - bottomHeight - rowSpacing;
        
        if (center != null) {
            // x skips left's width plus one gap when left exists; y skips top's height plus the
            // gap that rowSpacing counted below top.
            center.setBounds(pad.left + leftWidth + ((left != null && (center != null || right != null)) ? spacing.horizontal : 0),
                     pad.top + topHeight + ((top != null && (left != null || center != null || right != null || bottom != null)) ? spacing.vertical : 0),
                     actualCenterW, actualCenterH);
        }
        
        if (top != null) {
            top.setBounds(pad.left, pad.top, innerW, topHeight);
        }
        if (left != null) {
            left.setBounds(pad.left, pad.top + topHeight + ((top != null && (left != null || center != null || right != null || bottom != null)) ? spacing.vertical : 0),
                   leftWidth, actualCenterH);
        }
        if (right != null) {
            // Right sits flush with the inner right edge rather than after center, and bottom sits
            // flush with the inner bottom edge.
            right.setBounds(pad.left + innerW - rightWidth, pad.top + topHeight + ((top != null && (left != null || center != null || right != null || bottom != null)) ? spacing.vertical : 0),
                    rightWidth, actualCenterH);
        }
        if (bottom != null) {
            bottom.setBounds(pad.left, pad.top + innerH - bottomHeight, innerW, bottomHeight);
        }
    }
}
