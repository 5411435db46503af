package unnamed;

/**
 * A pointer event (types 20-23) at x,y relative to source.
 */
public final class PointerEvent{

	public Component source;
	public int type;
	public int x;
	public int y;

	/**
	 * Values are stored as given; type is not checked against 20-23.
	 */
	public PointerEvent(final Component source, final int type, final int x, final int y){
		this.source = source;
		this.type = type;
		this.x = x;
		this.y = y;
	}
}
