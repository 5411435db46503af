package unnamed;

import java.util.TimerTask;

/** Polls the balance again after a failed request, counting the attempt. */
final class GoldPollRetryTask extends TimerTask {
	private final GoldPollScheduler outer;
	private final long goldRef;
	private final int attempt;

	GoldPollRetryTask(GoldPollScheduler outer, long goldRef, int attempt) {
		this.outer = outer;
		this.goldRef = goldRef;
		this.attempt = attempt;
	}

	public final void run() {
		// One poll per timer: its thread ends after this run.
		outer.timer.cancel();
		TopupScreen.scheduleGoldPoll(outer.outer, goldRef, attempt + 1);
	}
}
