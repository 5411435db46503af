package app.ui.core;

/**
 * The gold miner MIDlet.
 */
public final class GoldMinerMIDlet extends TuiMIDlet {
}
