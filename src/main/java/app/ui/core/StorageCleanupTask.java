package app.ui.core;

import java.util.TimerTask;

final class StorageCleanupTask extends TimerTask {

    /**
     * Record storage.
     */
    private RecordStorage owner;

    /**
     * Creates a new cleanup task.
     * 
     * @param pRMS
     *            the record storage
     */
    StorageCleanupTask(RecordStorage pRMS) {
        owner = pRMS;
    }

    /**
     * Cleanup task implementation.
     * 
     * @see java.util.TimerTask
     */
    public final void run() {
        // Runs one cleanup pass, then drops the storage's timer reference.
        owner.run();
        RecordStorage.clearTimer(owner, null);
    }
}
