package unnamed;

/**
 * Animations polls this on each pass. Returning true drops it from the task list.
 */
public interface Updatable {

	/**
	 * Checks whether this {@link Updatable} objects has reached its destination state.
	 * 
	 * @return <code>true</code> if this {@link Updatable} objects has reached its destination state.
	 * 
	 * @see Animations
	 */
	public boolean tick();

}
