/*
 * Runs when the top-up SMS could not be sent: it shows a retry message and does not touch the
 * waiting state.
 */
package unnamed;

import app.ui.core.Task;
import app.ui.core.Core;

final class SmsErrorCallback extends Task
{
	private TopupScreen screen;

	SmsErrorCallback(TopupScreen screen)
	{
		this.screen = screen;
	}

	public final Object run(Object param[])
	{
		Core.showMessage(TopupScreen.getForm(screen), "Tin nhắn không được gửi thành công. Xin thử lại.");
		return null;
	}
}
