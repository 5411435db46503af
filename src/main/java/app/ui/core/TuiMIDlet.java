/*
 * Ties the MIDP lifecycle to Core and the shared Animations loop. startApp either does first-time
 * setup (frame interval, animation host, splash, Core.initialize) or, after pauseApp, refreshes
 * the canvas and resumes animation. destroyApp stops animation and shuts Core down. exit defers
 * itself through ExitTask while animations run, and errors reported through the AppHost methods go
 * to Core.showError.
 */
package app.ui.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.FixedPoint;
import unnamed.Animations;
import unnamed.Updatable;
import unnamed.AppHost;

/**
 * MIDlet classe.
 *
 */
public abstract class TuiMIDlet extends MIDlet implements AppHost, CommandListener, MidletProvider {

    /**
     * {@inheritDoc}
     * 
     * @see unnamed.AppHost#getLoadingText()
     */
    public String getLoadingText() {
        return "Loading";
    }

    /**
     * Set by the constructor, so getInstance returns the most recently constructed MIDlet, or null
     * before any exists.
     */
    private static TuiMIDlet instance;

    private Display display = Display.getDisplay(this);

    private boolean paused = false;

    /**
     * Static and compared by identity in commandAction, so only this exact Command triggers exit.
     */
    private static final Command exitCommand = new Command("Exit", Command.EXIT, 0);

    public String getHomeUrl() {
        return null;
    }

    public TuiMIDlet() {
        instance = this;
    }

    public final MIDlet getMidlet() {
        return this;
    }

    public static TuiMIDlet getInstance() {
        return instance;
    }

    /**
     * {@inheritDoc}
     * 
     * @see unnamed.AppHost#getFrameDuration()
     */
    public int getFrameDuration() {
        return 0;
    }

    /**
     * {@inheritDoc}
     * 
     * @see unnamed.AppHost#exit()
     */
    public final void exit() {
        // While the animation loop runs, the exit is handed to stopAndRun as an ExitTask instead
        // of destroying the app at once.
        if (Animations.instance.isRunning()) {
            Animations.instance.stopAndRun(new ExitTask(this));
            return;
        }
        destroyApp(false);
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) exit();
    }

    protected void startApp() {
        // Runs on every start and resume, not only the first.
        FixedPoint.INSTANCE.init(12);
        if (!Core.isInitialized()) {
            // The property gives the frame interval in milliseconds. It is read only before Core
            // is initialized, and a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            String frameDuration = getAppProperty("KUIX-Frame-Duration");
            if (frameDuration != null) {
                int millis = Integer.valueOf(frameDuration).intValue();
                Animations.instance.setIntervalMillis(millis);
            }
        }
        // Three cases: resuming after pauseApp, starting again while already initialized (nothing
        // to do), or the first start.
        if (paused) {
            paused = false;
            if (Core.isInitialized()) {
                Core.getCanvas().refresh();
            }
            Animations.instance.resume();
        } else if (Core.isInitialized()) {
        } else {
            Animations.instance.setHost(this);
            Animations.instance.start();
            SplashLoader splash = new SplashLoader(this, true);
            Core.initialize(display, splash, new StartupHandler());
        }
    }

    protected void pauseApp() {
        paused = true;
        Animations.instance.stop();
        // notifyPaused tells the application manager that the MIDlet has entered the paused state.
        notifyPaused();
    }

    protected void destroyApp(boolean unconditional) {
        Animations.instance.stop();
        Core.shutdown();
        display.setCurrent(null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see unnamed.AppHost#showError(Updatable, Error)
     */
    public final void showError(Updatable pParent, Error pError) {
        // Only the parent's toString reaches Core.showError, or null when there is no parent.
        Core.showError(null, pParent != null ? pParent.toString() : null, pError);
    }

    /**
     * {@inheritDoc}
     * 
     * @see unnamed.AppHost#showException(Updatable, Exception)
     */
    public final void showException(Updatable pParent, Exception pException) {
        Core.showError(null, pParent != null ? pParent.toString() : null, pException);
    }

    /**
     * {@inheritDoc}
     * 
     * @see unnamed.AppHost#getBackgroundImageName()
     */
    public final String getBackgroundImageName() {
        return "background.png";
    }
}
