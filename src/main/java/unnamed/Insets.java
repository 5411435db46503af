package unnamed;

/**
 * Edge thicknesses of a margin, border or padding box, in pixels.
 */
public final class Insets{

	public int top;
	public int right;
	public int bottom;
	public int left;

	/**
	 * Arguments go clockwise from the top, the same order as CSS box edges.
	 */
	public Insets(final int top, final int right, final int bottom, final int left){
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}
}
