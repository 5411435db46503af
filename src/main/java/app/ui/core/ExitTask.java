package app.ui.core;

/**
 * The exit work of the MIDlet, run by the animation loop once it has stopped.
 */
final class ExitTask implements Runnable {

    private final TuiMIDlet midlet;

    ExitTask(TuiMIDlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        // destroyApp runs before notifyDestroyed, so cleanup is done before the platform is told
        // the MIDlet has ended.
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }
}
