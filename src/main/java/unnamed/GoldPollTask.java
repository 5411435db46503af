package unnamed;

import java.util.TimerTask;

/** Polls the balance again after an unchanged answer, counting the attempt. */
final class GoldPollTask extends TimerTask {
	/**
	 * Only the callback's timer and screen are used, to stop this timer and schedule the next
	 * poll.
	 */
	private final GoldPollCallback callback;
	private final long goldRef;
	private final int attempt;

	GoldPollTask(GoldPollCallback callback, long goldRef, int attempt) {
		this.callback = callback;
		this.goldRef = goldRef;
		this.attempt = attempt;
	}

	public final void run() {
		// One poll per timer: its thread ends after this run.
		callback.timer.cancel();
		// Passes the next attempt number, so each unchanged answer adds one to the count carried
		// forward.
		TopupScreen.scheduleGoldPoll(callback.screen, goldRef, attempt + 1);
	}
}
