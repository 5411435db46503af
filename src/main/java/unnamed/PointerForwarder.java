package unnamed;

import app.ui.core.Task;

final class PointerForwarder extends Task{

	private GameCanvas canvas;
	// The screen routes the event down to the canvas again, which must not forward it once more.
	private boolean forwarding;

	PointerForwarder(final GameCanvas canvas){
		this.canvas = canvas;
	}

	/**
	 * Forwards pointer events to the GameScreen with coordinates moved by the canvas origin; the
	 * screen must be a GameScreen.
	 */
	public final Object run(final Object[] args){

		// args[0] must be a PointerEvent, or the cast throws.
		final PointerEvent event = (PointerEvent)args[0];
		if (forwarding) return null;
		forwarding = true;
		try {
			((GameScreen)canvas.screen).onPointer((byte)event.type, event.x + canvas.boundsX,
					event.y + canvas.boundsY);
		} finally {
			// Cleared in finally so an exception from the screen does not block all later events.
			forwarding = false;
		}
		return null;
	}
}
