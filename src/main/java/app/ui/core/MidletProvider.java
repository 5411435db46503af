package app.ui.core;

import javax.microedition.midlet.MIDlet;

/**
 * Gives access to the running MIDlet.
 */
public interface MidletProvider {

    /**
     * The MIDlet that the canvas keeps as its context.
     */
    MIDlet getMidlet();
}
