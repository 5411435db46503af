/*
 * A per-child record in a singly linked list. GridLayout fills colStart and rowStart when placing
 * the child, reads width and height as its measured size, and walks next in child order.
 */
package unnamed;

/**
 * Internal class used to store layout calculations
 */
public final class LayoutCell{

	public int colStart;
	public int rowStart;
	public int width;
	public int height;
	public Component element;

	public LayoutCell next;

	public LayoutCell(){
	}

	public LayoutCell(final Component element, final int colStart, final int rowStart,
				final int width, final int height){
		// The full constructor delegates to the element constructor and then sets all four numbers
		// through setBounds.
		this(element);
		setBounds(colStart, rowStart, width, height);
	}

	public LayoutCell(final Component element){
		this.element = element;
	}

	public final void setBounds(final int colStart, final int rowStart,
				final int width, final int height){
		this.colStart = colStart;
		this.rowStart = rowStart;
		this.width = width;
		this.height = height;
	}
}
