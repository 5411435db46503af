package unnamed;

/**
 * A frame offset, in pixels.
 */
public final class Offset{

	public int x;
	public int y;

	/**
	 * Both coordinates start at 0.
	 */
	public Offset(){
	}
}
