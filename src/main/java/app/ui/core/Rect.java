/*
 * Stores a rectangle as four public corner coordinates that callers read and write directly.
 */
package app.ui.core;

/**
 * A rectangle by its corner coordinates.
 */
public final class Rect{

	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rect(final int left, final int top, final int right, final int bottom){
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Copies the four values, so the two rectangles change independently afterwards.
	 */
	public Rect(final Rect other){
		this(other.left, other.top, other.right, other.bottom);
	}
}
