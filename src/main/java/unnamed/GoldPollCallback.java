/*
 * Handles one balance poll result by comparing the returned gold with the balance recorded when
 * the SMS was sent. A changed value ends polling and refreshes the display; an unchanged one waits
 * 30 seconds and then hands off to GoldPollTask.
 */
package unnamed;

import java.util.Timer;

import app.ui.core.Task;
import app.ui.core.Core;

final class GoldPollCallback extends Task
{
	final TopupScreen screen;
	private final long goldRef;
	private final int attempt;
	Timer timer;

	GoldPollCallback(TopupScreen screen, long goldRef, int attempt)
	{
		this.screen = screen;
		this.goldRef = goldRef;
		this.attempt = attempt;
	}

	public final Object run(Object param[])
	{
		// param[0] is the user id passed on by LoginCallback; when it is null, neither branch runs
		// and no further poll is scheduled.
		if (param[0] != null)
		{
			long updatedGold = ((Long)param[1]).longValue();
			if (goldRef != updatedGold)
			{
				TopupScreen.getForm(screen).stopWaiting(false);
				if (TopupScreen.getPopup(screen) != null)
					TopupScreen.getPopup(screen).detach();
				TextArea goldText = (TextArea)TopupScreen.getForm(screen).getChild("announce-text");
				if (goldText != null)
					goldText.setText("Hiện tại bạn đang có " + Core.getMonBalance() + " MON");
			} else
			{
				timer = new Timer();
				timer.schedule(new GoldPollTask(this, goldRef, attempt), 30000L);
			}
		}
		return null;
	}
}
