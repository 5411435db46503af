package unnamed;

import java.util.Timer;

import app.ui.core.Task;
import app.ui.core.Core;

final class GoldPollCallback extends Task
{
	final TopupScreen outer;
	private final long timestamp;
	private final int attempt;
	Timer timer;

	GoldPollCallback(TopupScreen screen, long timestamp, int attempt)
	{
		outer = screen;
		this.timestamp = timestamp;
		this.attempt = attempt;
	}

	public final Object run(Object param[])
	{
		if (param[0] != null)
		{
			long updatedGold = ((Long)param[1]).longValue();
			if (timestamp != updatedGold)
			{
				TopupScreen.getForm(outer).stopWaiting(false);
				if (TopupScreen.getPopup(outer) != null)
					TopupScreen.getPopup(outer).detach();
				TextArea goldText = (TextArea)TopupScreen.getForm(outer).getChild("announce-text");
				if (goldText != null)
					goldText.setText("Hiện tại bạn đang có " + Core.getMonBalance() + " MON");
			} else
			{
				timer = new Timer();
				timer.schedule(new GoldPollTask(this, timestamp, attempt), 30000L);
			}
		}
		return null;
	}
}
