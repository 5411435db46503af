/*
 * Holds one packed ARGB int with five preset colors. There is no setter, and getArgb returns the
 * value as stored.
 */
package unnamed;

public final class Color{

	public static final Color RED = new Color(0xFF0000);
	public static final Color GREEN = new Color(0x00FF00);
	public static final Color BLUE = new Color(0x0000FF);
	public static final Color BLACK = new Color(0x000000);
	public static final Color WHITE = new Color(0xFFFFFF);

	private int argb;

	public Color(int argb){
		this.argb = argb;
	}

	public final int getArgb(){
		return argb;
	}
}
