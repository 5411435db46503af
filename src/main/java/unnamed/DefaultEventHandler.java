package unnamed;

import app.ui.core.Task;

final class DefaultEventHandler extends Task{

	private GameCanvas canvas;
	// The screen routes the event down to the canvas again, which must not forward it once more.
	private boolean forwarding;

	DefaultEventHandler(final GameCanvas canvas){
		this.canvas = canvas;
	}

	/**
	 * Forwards key events to the GameScreen with coordinates moved by the canvas origin; the
	 * screen must be a GameScreen.
	 */
	public final Object run(final Object[] args){

		final KeyEvent event = (KeyEvent)args[0];
		final GameCanvas canvas = this.canvas;
		if (forwarding) return null;
		forwarding = true;
		try {
			((GameScreen)canvas.screen).onPointer((byte)event.type, event.x + canvas.boundsX,
					event.y + canvas.boundsY);
		} finally {
			forwarding = false;
		}
		return null;
	}
}
