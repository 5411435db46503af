package unnamed;

/**
 * Receives failures from the Animations polling pass. The task may be null if the failure came
 * before any task was read.
 */
public interface TaskErrorListener {

	/**
	 * Called when a currently running {@link Updatable} task raises an error.
	 * 
	 * @param task The task causing the problem.
	 * @param throwable The throwable raised by the problematic task.
	 * 
	 * @see Animations
	 */
	public void onTaskError(Updatable task, Exception throwable);

	/**
	 * Called when a currently running {@link Updatable} task raises an error.
	 * 
	 * @param task The task causing the problem.
	 * @param throwable The throwable raised by the problematic task.
	 * 
	 * @see Animations
	 */
	public void onTaskError(Updatable task, Error throwable);

}
