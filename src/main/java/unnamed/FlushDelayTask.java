/*
 * Animation task whose tick flushes the canvas and returns true once at least 500 ms have passed
 * since startTime.
 */
package unnamed;

import app.ui.core.AppCanvas;

final class FlushDelayTask implements Updatable {
	private final Long startTime;
	private final AppCanvas canvas;

	FlushDelayTask(FocusLayer focusLayer, Long startTime, AppCanvas canvas) {
		this.startTime = startTime;
		this.canvas = canvas;
	}

	public final boolean tick()
	{
		if(System.currentTimeMillis()-this.startTime.longValue() >= 500L)
		{
			this.canvas.flush();
			return true;
		}
		else
		{
			return false;
		}
	}
}
