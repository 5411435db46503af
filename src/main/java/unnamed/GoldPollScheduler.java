package unnamed;

import java.util.Timer;

import app.ui.core.Task;

final class GoldPollScheduler extends Task
{
	final TopupScreen outer;
	private final long timestamp;
	private final int attempt;
	Timer timer;

	GoldPollScheduler(TopupScreen screen, long timestamp, int attempt)
	{
		outer = screen;
		this.timestamp = timestamp;
		this.attempt = attempt;
	}

	public final Object run(Object param[])
	{
		timer = new Timer();
		timer.schedule(new GoldPollRetryTask(this, timestamp, attempt), 30000L);
		return null;
	}
}
