package unnamed;

/**
 * Gap between neighbouring children, in pixels.
 */
public final class Spacing{

	public int horizontal;
	public int vertical;

	/**
	 * horizontal is the gap between columns and vertical between rows; neither is range-checked.
	 */
	public Spacing(final int horizontal, final int vertical){
		this.horizontal = horizontal;
		this.vertical = vertical;
	}
}
