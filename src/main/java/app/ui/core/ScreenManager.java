package app.ui.core;

import unnamed.Desktop;
import unnamed.GameCanvas;
import unnamed.HandlerStack;
import unnamed.Screen;

/**
 * The page manager (Core.screens): the pages that receive events, newest first, and the one
 * whose screen the desktop shows. The order of the pages is kept by the history.
 */
public final class ScreenManager {

    public final Pager history = Pager.INSTANCE;

    final HandlerStack handlers = new HandlerStack();

    private final Desktop desktop;

    ScreenManager(Desktop desktop) {
        this.desktop = desktop;
    }

    /**
     * Shows the screen on the desktop; with navigator set, the screen's game widget also becomes
     * the canvas navigator.
     */
    public final void show(Screen screen, boolean navigator) {
        desktop.setCurrentScreen(screen);
        // Without navigator, the canvas keeps its current game widget; push opens pages this way.
        if (navigator) {
            GameCanvas nav = screen.getNavigator();
            if (nav != null) {
                Core.getCanvas().setNavigator(nav);
            } else {
                // A screen with no game widget clears the navigator. The old game then stops
                // ticking and stops getting keys.
                Core.getCanvas().resetNavigator();
            }
        }
    }

    /**
     * Takes the page of this screen off; the page before it shows again. A discarded page is
     * freed (onDiscarded).
     */
    public final void remove(Screen page, boolean discard) {
        history.remove(page, discard);
    }
}
