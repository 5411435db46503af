/*
 * Serves both passes of a Layout from one routine. The measuring layout(parent, width, out) calls
 * arrange with place false to write a preferred size into out. layout(parent) calls it with place
 * true to set each visible child's bounds inside the parent's insets. Sizes come either from
 * LayoutInfo fractions through FixedPoint or from the child's own measure.
 */
package unnamed;

/**
 * Places every visible child by its LayoutInfo (LayoutInfo.DEFAULT when it has none); children
 * may overlap.
 */
public final class StaticLayout implements Layout {

	public static final StaticLayout INSTANCE = new StaticLayout();
	public static final StaticLayout DEFAULT = INSTANCE;

	private StaticLayout() {
	}

	public final void layout(Component parent, int width, LayoutCell out) {
		arrange(parent, false, width, out);
	}

	public final void layout(Component parent) {
		arrange(parent, true, parent.getWidth(), null);
	}

	/**
	 * The measure pass takes the largest child extent plus insets, never below the minimum size.
	 */
	private static void arrange(Component parent, boolean place, int width, LayoutCell out) {
		Insets insets = parent.getInsets();
		int innerW = width - insets.left - insets.right;
		int innerH = parent.getHeight() - insets.top - insets.bottom;
		int maxW = 0;
		int maxH = 0;
		for (Component child = parent.getFirstChild(); child != null; child = child.nextSibling) {
			if (!child.isVisible()) {
				continue;
			}
			LayoutData data = child.getLayoutData();
			LayoutInfo info = data instanceof LayoutInfo ? (LayoutInfo) data : LayoutInfo.DEFAULT;
			Alignment a = info.alignment;
			int w;
			int h;
			// Fill applies only when placing; the measure pass uses the child's preferred or
			// fractional size instead.
			if (place && a != null && a.isFill()) {
				w = innerW;
				h = innerH;
			} else {
				w = info.width < 0 ? child.measure(innerW).width
						: FixedPoint.INSTANCE.toInt(FixedPoint.INSTANCE.multiply(FixedPoint.INSTANCE.toFixed(innerW), info.width) + info.size);
				h = info.height < 0 ? child.measure(w).height
						: FixedPoint.INSTANCE.toInt(FixedPoint.INSTANCE.multiply(FixedPoint.INSTANCE.toFixed(innerH), info.height));
			}
			int x = a == null ? info.x : a.horizontalOffset(innerW, w);
			int y = a == null ? info.y : a.verticalOffset(innerH, h);
			if (place) {
				child.setBounds(insets.left + x, insets.top + y, w, h);
			} else {
				// An aligned child counts only its size, since alignment moves it inside the
				// parent; a positioned child counts its far edge, x + w.
				maxW = Math.max(maxW, a == null ? x + w : w);
				maxH = Math.max(maxH, a == null ? y + h : h);
			}
		}
		if (!place) {
			LayoutCell min = parent.getMinSize();
			out.width = insets.left + Math.max(min.width, maxW) + insets.right;
			out.height = insets.top + Math.max(min.height, maxH) + insets.bottom;
		}
	}
}
