/*
 * Top bar with no visible part: it paints nothing, ignores the bounds it is given except for
 * zeroing its content offset, refuses pointer events and returns one cell for every index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ScreenTopBar extends ScreenBar {
	private LayoutCell layout;

	public ScreenTopBar(GameScreen screen, String typeName, boolean pressScroll) {
		super(screen, typeName, true);
		this.layout = new LayoutCell(this, 0, 0, 0, 0);
	}

	public final void paint(Graphics g) {
	}

	public final void setBounds(int x, int y, int width, int height) {
		this.contentX = 0;
		this.contentY = 0;
	}

	public final LayoutCell getLayout(int index) {
		return this.layout;
	}

	public final boolean onPointer(byte type, int x, int y) {
		return false;
	}
}
