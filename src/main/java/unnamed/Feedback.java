package unnamed;

/**
 * A busy indicator shown while a request runs.
 */
public interface Feedback {

	void startWaiting();

	/**
	 * The flag is passed through as given by the caller.
	 */
	void stopWaiting(boolean fromCall);
}
