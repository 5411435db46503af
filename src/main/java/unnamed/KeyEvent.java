package unnamed;

/**
 * A pointer event (types 20-23) at x,y relative to source.
 */
public final class KeyEvent{

	public Component source;
	public int type;
	public int x;
	public int y;

	public KeyEvent(final Component source, final int type, final int x, final int y){
		this.source = source;
		this.type = type;
		this.x = x;
		this.y = y;
	}
}
