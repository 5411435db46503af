package app.ui.core;

import java.util.Vector;

import unnamed.HandlerStack;
import unnamed.Screen;

/**
 * The page history. A page pushed over another with target "self" takes its place (the older
 * page leaves the event stack but stays in the history); with no target it opens on top and the
 * older page keeps receiving events. Leaving a page shows the one before it again.
 */
public final class Pager {

    /**
     * The single history, shared as Core.screens.history.
     */
    public static final Pager INSTANCE = new Pager();

    /** Oldest first. */
    private final Vector pages = new Vector();

    /** Pages left by previous(false), to come back to with next. */
    private final Vector forward = new Vector();

    private Pager() {
    }

    /**
     * Opens page to from page from (null for the first page); params become the page data that
     * its onAdded reads. show: its screen becomes the desktop's current screen.
     */
    public final void push(String name, PageController from, PageController to, boolean show, String target,
            Object params) {
        // Opening a page drops the forward list, as a browser does.
        forward.removeAllElements();
        // The data is set before the page joins the event stack.
        to.getPage().setData(params);
        open(from, to, "self".equals(target), show);
    }

    private void open(PageController from, PageController to, boolean replace, boolean show) {
        HandlerStack handlers = Core.screens.handlers;
        // With no previous page, replace removes nothing.
        if (replace && from != null) {
            handlers.removeHandler(from);
        }
        pages.addElement(to);
        handlers.addHandler(to);
        if (show) {
            Core.screens.show(to.getPage(), false);
        }
    }

    /** The number of pages in the history. */
    public final int count() {
        return pages.size();
    }

    final void remove(Screen page, boolean discard) {
        // Searches from newest; only the newest entry of that page is removed.
        for (int i = pages.size() - 1; i >= 0; i--) {
            PageController c = (PageController) pages.elementAt(i);
            if (c.getPage() == page) {
                pages.removeElementAt(i);
                leave(c, discard);
                return;
            }
        }
    }

    /** Takes the page off the event stack and shows the newest page left; none left ends the program. */
    private void leave(PageController page, boolean discard) {
        HandlerStack handlers = Core.screens.handlers;
        if (discard) {
            handlers.removeAndDiscard(page);
        } else {
            handlers.removeHandler(page);
        }
        // Leaving the last page ends the program.
        if (pages.isEmpty()) {
            Core.exit();
            return;
        }
        PageController top = (PageController) pages.lastElement();
        // Adds it again only when it had been replaced; a page opened over it never left.
        handlers.addHandler(top);
        Core.screens.show(top.getPage(), true);
    }

    /** Back to the page before the current one; unless discarded, next returns to it. */
    public final void previous(boolean discard) {
        // previous never leaves the first page.
        if (pages.size() > 1) {
            PageController top = (PageController) pages.lastElement();
            pages.removeElementAt(pages.size() - 1);
            leave(top, discard);
            if (!discard) {
                forward.addElement(top);
            }
        }
    }

    /** Forward to the page last left by previous; the current page is discarded if asked. */
    public final void next(boolean discard) {
        if (!forward.isEmpty()) {
            PageController to = (PageController) forward.lastElement();
            forward.removeElementAt(forward.size() - 1);
            PageController from = (PageController) pages.lastElement();
            if (discard) {
                pages.removeElement(from);
                Core.screens.handlers.removeAndDiscard(from);
            }
            // Always a replace: the page left stays in the history but stops receiving events.
            open(from, to, true, true);
        }
    }
}
