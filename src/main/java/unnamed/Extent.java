/*
 * Mutable width and height pair, which GridLayout reads as a child's column span and row span.
 */
package unnamed;

public final class Extent{

	public int width;
	public int height;

	public Extent(){
	}

	public Extent(final int width, final int height){
		this.width = width;
		this.height = height;
	}
}
