package unnamed;

import java.util.TimerTask;

/** Polls the balance again after an unchanged answer, counting the attempt. */
final class GoldPollTask extends TimerTask {
	private final GoldPollCallback outer;
	private final long goldRef;
	private final int attempt;

	GoldPollTask(GoldPollCallback outer, long goldRef, int attempt) {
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
