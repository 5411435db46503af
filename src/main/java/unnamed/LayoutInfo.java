package unnamed;

/**
 * Layout data read by StaticLayout. width and height are fixed-point fractions of the parent's
 * content size, -1 for the preferred size; size is added to the width in fixed-point pixels.
 * With an alignment the child is aligned in the parent (a fill alignment fills it), without one
 * it sits at x, y.
 */
public final class LayoutInfo implements LayoutData {

	/**
	 * Fills the parent. A fill alignment rather than a width of ONE, since ONE is 0 until
	 * FixedPoint.init runs.
	 */
	public static final LayoutInfo DEFAULT = new LayoutInfo(Alignment.FILL_X);
	/**
	 * INSTANCE is the same object as DEFAULT, so changing a field through either changes both.
	 */
	public static final LayoutInfo INSTANCE = DEFAULT;

	public Alignment alignment;
	public int x;
	public int y;
	public int width;
	public int height;
	public int size;

	public LayoutInfo(Alignment alignment) {
		// -1 for width and height means the child's preferred size.
		this(alignment, -1, -1);
	}

	public LayoutInfo(Alignment alignment, int width, int height) {
		this.alignment = alignment;
		this.width = width;
		this.height = height;
	}
}
