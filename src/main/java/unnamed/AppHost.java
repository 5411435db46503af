package unnamed;

/**
 * The program's host: the MIDlet as seen by the animation loop and the splash.
 */
public interface AppHost {

	String getLoadingText();

	int getFrameDuration();

	void exit();

	/** Called when a running {@link Updatable} raises an error. */
	void showError(Updatable task, Error error);

	/** Called when a running {@link Updatable} raises an exception. */
	void showException(Updatable task, Exception exception);

	/**
	 * Resource name of the splash image, without the leading slash the splash adds.
	 */
	String getBackgroundImageName();
}
