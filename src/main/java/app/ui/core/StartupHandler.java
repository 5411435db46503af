package app.ui.core;

import unnamed.GoldMapScreen;

/**
 * Run by Core.initialize once the runtime is up: opens the first page, the game, with no page
 * data so that it shows its start menu.
 */
public final class StartupHandler implements Runnable {

    public final void run() {
        PageController first = GoldMapScreen.getInstance();
        // The page is pushed under its own page name, and the null page data is what makes it open
        // on its start menu.
        Core.screens.history.push(first.getPageName(), null, first, true, null, null);
    }
}
