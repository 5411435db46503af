/*
 * Controls one page: it owns a GameScreen loaded by name through Core and reacts to the frame
 * lifecycle callbacks. onAdded shows the screen and installs its navigator on the canvas.
 * onRemoved resets that navigator and runs the page's hide script, and onDiscarded runs its
 * destroy script and tears the screen down. handleEvent and pushPage connect the page to
 * Core.screens for closing it and for opening other pages.
 */
package app.ui.core;

import unnamed.ScriptCall;
import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.Screen;
import unnamed.FrameHandler;

/**
 * Controller of a single page screen.
 */
public class PageController implements FrameHandler {

    private String pageName;
    
    public final String getPageName() {
        return pageName;
    }
    
    public final void setPageName(String pPageName) {
        this.pageName = pPageName;
    }
    
    /**
     * The screen is loaded right away whatever preloaded holds, and setData links it back to this
     * controller.
     */
    public PageController(String pPageName, boolean preloaded) {
        this.pageName = pPageName;
        this.loaded = true;
        this.page = new GameScreen();
        Core.loadScreen(this.page, pPageName, null);
        page.setData(this);
    }

    private boolean loaded;

    protected Screen page;

    public final Screen getPage() {
        return page;
    }

    public void onAdded() {
        final Screen screen = page;
        if (!loaded) {
            Core.loadScreen(screen, pageName, null);
            loaded = true;
        }
        // The screen is closed before scheduleOnShow(true), so each add starts from a closed
        // screen.
        screen.close();
        screen.scheduleOnShow(true);
        final GameCanvas nav = screen.getNavigator();
        if (nav != null) {
            Core.getCanvas().setNavigator(nav);
        } else
            Core.getCanvas().resetNavigator();
    }

    public boolean handleEvent(Object pSource, Object[] pParams) {
        // An "exit" event removes this page from Core.screens and returns false; every other event
        // returns true.
        if ("exit".equals(pSource)) {
            Core.screens.remove(page, true);
            return false;
        }
        return true;
    }

    public final void onRemoved() {
        SplashLoader.dismiss();
        final Screen screen = page;
        String script = null;
        if (screen != null) {
            script = screen.getOnHideScript();
            GameCanvas nav = screen.getNavigator();
            if (nav != null) {
                Core.getCanvas().resetNavigator();
            }
        }
        // The hide script is handed to Core.execute only after the navigator has been reset.
        if (script != null) {
            Core.execute(new ScriptCall(script));
        }
    }

    public final void onDiscarded() {
        final Screen screen = page;
        String script = null;
        if (screen != null) script = screen.getOnDestroyScript();
        
        // The destroy script is handed to Core.execute before the children are removed and the
        // screen is closed.
        if (script != null) {
            Core.execute(new ScriptCall(script));
        }
        if (screen != null) {
            screen.removeAllChildren();
            screen.close();
        }
        System.gc();
    }

    public final void pushPage(PageController pPage, boolean modal, Object params) {
        // The only difference a modal push makes is passing null instead of "self".
        Core.screens.history.push(pPage.pageName, this, pPage, true, modal ? null : "self", params);
    }
}
