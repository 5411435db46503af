package unnamed;

import java.util.Vector;

/**
 * A worker thread that repeatedly polls all registered tasks and drops those that report being finished.
 * 
 */
public final class Animations implements Runnable {

	public static final Animations instance = new Animations();

	private TaskErrorListener errorListener;

	private AppHost host;

	/** Run once by the worker thread after its loop has ended. */
	private Runnable afterStop;

	private Thread thread;

	private boolean running = false;

	private int intervalMillis = 60;

	private final Vector tasks = new Vector();

	/**
	 * Holds -1 outside a polling pass. removeTask uses it to refuse the task being polled and to
	 * shift the index when an earlier task is removed.
	 */
	private int currentIndex = -1;

	private final Object lock = new Object();

	public final void setErrorListener(TaskErrorListener listener) {
		this.errorListener = listener;
	}

	/** The host shows the failures of a pass when no error listener is set. */
	public final void setHost(AppHost host) {
		this.host = host;
	}

	public final boolean isWorkerThread () {
		if (Thread.currentThread() == thread) {
			return true;
		}
		else {
			return false;
		}
	}

	public final boolean isRunning() {
		if (thread != null && running) {
			return true;
		}
		else {
			return false;
		}

	}

	public final int getIntervalMillis() {
		return intervalMillis;
	}

	public final void setIntervalMillis(int millis) {
		intervalMillis = millis;
	}

	public final void addTask(Updatable task) {
		synchronized (lock) {
			tasks.addElement(task);
			lock.notifyAll();
		}
	}

	public final boolean removeTask(Updatable task) {
		synchronized (lock) {
			int index = tasks.indexOf(task);
			if (index == -1) {
				return false;
			}
			/** May not be called from a Task. */
			if (index == currentIndex) {
				throw new IllegalArgumentException("A WorkerTask couldn't remove itself");
			}
			tasks.removeElementAt(index);
			// Removing an earlier element moves later ones one slot left. Stepping back keeps the
			// pass from skipping the task that slid into the current slot.
			if (index < currentIndex) {
				currentIndex--;
			}
			return true;
		}
	}

	public final void clearTasks() {
		// Has no effect while the worker is running.
		if (!isRunning()) {
			tasks.removeAllElements();
		}
	}

	public final void start() {
		if (!running) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void stop() {
		running = false;
	}

	/** Stops the loop; the worker runs the task once the loop has ended. */
	public final void stopAndRun(Runnable task) {
		afterStop = task;
		running = false;
	}

	/** Starts the loop again after stop; a worker that has not yet left its loop keeps going. */
	public final void resume() {
		if (thread != null) {
			running = true;
		}
		else {
			start();
		}
	}

	private static final long SLEEP_MILLIS = 100L;
	
	/** 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		Updatable task;
		while (running) {
			task = null;
			long timer = System.currentTimeMillis();
			try {
				synchronized (lock) {
					while (running && tasks.isEmpty()) {
						lock.wait (SLEEP_MILLIS);
					}
					for (currentIndex = 0; currentIndex < tasks.size(); currentIndex++) {
						task = (Updatable) tasks.elementAt(currentIndex);
						try {
							if (task.tick()) {
								tasks.removeElementAt(currentIndex);
								// Step back so the element shifted into this slot is polled in the
								// same pass.
								currentIndex--;
							}
						}
						catch (Exception ex) {
							ex.printStackTrace();
							throw ex;
						}
					}
					currentIndex = -1;
				}
			}
			catch (Exception ex) {
				if (errorListener != null) {
					errorListener.onTaskError(task, ex);
				}
				else if (host != null) {
					host.showException(task, ex);
				}
				else {
					ex.printStackTrace();
				}
				/** Drop the last task touched by the failing pass. */
				if (task != null) {
					// Reset first, or removeTask would see the failing task as the one in progress
					// and throw.
					currentIndex = -1;
					removeTask(task);
				}
			}
			catch (Error er) {
				if (errorListener != null) {
					errorListener.onTaskError(task, er);
				}
				else if (host != null) {
					host.showError(task, er);
				}
				else {
					er.printStackTrace();
				}
				/** Drop the last task touched by the failing pass. */
				if (task != null) {
					currentIndex = -1;
					removeTask(task);
				}
			}

			if (running) {
				// Sleeps for the rest of the interval. With the interval at 60 and a 15 ms pass it
				// sleeps 45 ms; after a 70 ms pass it sleeps 1 ms.
				long deltaT = System.currentTimeMillis() - timer;
				try {
					/** If we aren't too late, sleep some time */
					Thread.sleep(running ? (deltaT > intervalMillis ? 1 : intervalMillis - deltaT) : 1);
				}
				catch (InterruptedException e) {
				}
			}
		}
		// Once the loop exits, isRunning reports false.
		thread = null;
		Runnable task2 = afterStop;
		afterStop = null;
		if (task2 != null) {
			task2.run();
		}
	}

}
