/*
 * Screen that installs GameScreenInput as its focus handler and creates a ScreenTopBar lazily.
 */
package unnamed;

public class GameScreen extends Screen {
	private GameScreen(String typeName) {
		this(typeName, false);
	}

	public GameScreen(String typeName, boolean buttonBars) {
		super(typeName, buttonBars, false);
		focusHandler = new GameScreenInput(this, this, false);
	}

	public GameScreen() {
		this("gamescreen");
	}

	public final void onFireKey() {
	}

	/**
	 * Pointer events in the bottom-left area, 30 pixels high and half the width, are consumed
	 * without handling.
	 */
	public final boolean onPointer(byte type, int x, int y) {
		if(x > this.getWidth() / 2 || y < this.getHeight() - 30)
			return super.onPointer(type, x, y);
		else
			return true;
	}

	public final ScreenBar getTopBar() {
		if(this.topBar == null) {
			topBar = new ScreenTopBar(this, "screentopbar", true);
			super.setTopBar(topBar, null, true);
		}
		return this.topBar;
	}
}
