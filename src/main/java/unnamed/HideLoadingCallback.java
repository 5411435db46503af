/*
 * Error path for the page's first account lookup: it only clears the waiting indicator and leaves
 * the balance text unchanged.
 */
package unnamed;

import app.ui.core.Task;

final class HideLoadingCallback extends Task
{
	private TopupScreen screen;

	HideLoadingCallback(TopupScreen screen)
	{
		this.screen = screen;
	}

	public final Object run(Object param[])
	{
		TopupScreen.getForm(screen).stopWaiting(false);
		return null;
	}
}
