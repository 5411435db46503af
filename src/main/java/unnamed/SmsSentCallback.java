/*
 * Runs after the top-up SMS is sent: it shows a please-wait popup, records the current balance as
 * the reference and starts balance polling at attempt 0.
 */
package unnamed;

import app.ui.core.Task;
import app.ui.core.Core;

final class SmsSentCallback extends Task
{
	private TopupScreen screen;

	SmsSentCallback(TopupScreen screen)
	{
		this.screen = screen;
	}

	public final Object run(Object param[])
	{
		TopupScreen.setPopup(screen, Core.showMessagePopup(TopupScreen.getForm(screen), "Tin nhắn đã được gửi. Xin chờ phản hồi trong ít phút.", 32));
		long goldRef = Core.getMonBalance();
		TopupScreen.getForm(screen).startWaiting();
		TopupScreen.scheduleGoldPoll(screen, goldRef, 0);
		return null;
	}
}
