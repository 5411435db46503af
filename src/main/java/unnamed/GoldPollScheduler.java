/*
 * Failure path of a balance poll: it does not give up but waits 30 seconds, then runs
 * GoldPollRetryTask with the same reference balance and attempt number.
 */
package unnamed;

import java.util.Timer;

import app.ui.core.Task;

final class GoldPollScheduler extends Task
{
	final TopupScreen screen;
	private final long goldRef;
	private final int attempt;
	Timer timer;

	GoldPollScheduler(TopupScreen screen, long goldRef, int attempt)
	{
		this.screen = screen;
		this.goldRef = goldRef;
		this.attempt = attempt;
	}

	public final Object run(Object param[])
	{
		timer = new Timer();
		timer.schedule(new GoldPollRetryTask(this, goldRef, attempt), 30000L);
		return null;
	}
}
