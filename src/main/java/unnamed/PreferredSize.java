/*
 * Mutable width and height pair, which GridLayout reads from each child for its first sizing pass.
 */
package unnamed;

public final class PreferredSize{

	public int width;
	public int height;

	public PreferredSize(){
	}

	public PreferredSize(final int width, final int height){
		this.width = width;
		this.height = height;
	}
}
