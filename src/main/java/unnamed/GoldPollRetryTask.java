package unnamed;

import java.util.TimerTask;

/** Polls the balance again after a failed request, counting the attempt. */
final class GoldPollRetryTask extends TimerTask {
	private final GoldPollScheduler scheduler;
	private final long goldRef;
	private final int attempt;

	GoldPollRetryTask(GoldPollScheduler scheduler, long goldRef, int attempt) {
		this.scheduler = scheduler;
		this.goldRef = goldRef;
		this.attempt = attempt;
	}

	public final void run() {
		// One poll per timer: its thread ends after this run.
		scheduler.timer.cancel();
		// Passes the next attempt number, so each retry adds one to the count carried into the new
		// poll.
		TopupScreen.scheduleGoldPoll(scheduler.screen, goldRef, attempt + 1);
	}
}
