/*
 * Handles a failed card top-up request: clears the page's waiting state and shows a message asking
 * the user to try again.
 */
package unnamed;

import app.ui.core.Task;
import app.ui.core.Core;

final class CardErrorCallback extends Task
{
	private TopupScreen screen;

	CardErrorCallback(TopupScreen screen)
	{
		this.screen = screen;
	}

	public final Object run(Object param[])
	{
		TopupScreen.getForm(screen).stopWaiting(false);
		Core.showMessage(TopupScreen.getForm(screen), "Có lỗi trong quá trình nạp thẻ. Xin thử lại.");
		return null;
	}
}
