/*
 * Item list that serves as a menu's popup, placed on the desktop at an absolute offset held in its
 * layout data. attachTo measures the popup against the desktop width, shifts it left so it fits
 * inside the right edge, and adds it to the desktop. closeChildren hides each submenu's popup and
 * then detaches this one. Keys and pointer events go through a PopupKeyHandler rooted at this
 * popup.
 */
package unnamed;

public final class MenuPopup extends ItemList {
    private final FocusManager keyHandler;
    /**
     * Absolute desktop position, filled in by attachTo.
     */
    private final LayoutInfo offset;
    private Menu owner;

    public MenuPopup(Menu owner) {
        super("menupopup");
        this.owner = owner;
        this.offset = new LayoutInfo(null, -1, -1);
        this.keyHandler = new PopupKeyHandler(this, this, true);
    }

    public final Menu getOwner() {
        return this.owner;
    }

    public final FocusManager getKeyHandler() {
        return this.keyHandler;
    }

    public final LayoutData getLayoutData() {
        return this.offset;
    }

    public final void attachTo(Desktop desktop, int x, int y) {
        if(desktop != null) {
            int desktopWidth = desktop.getWidth();
            int desktopHeight = desktop.getHeight();
            LayoutCell size;
            int popupWidth = (size = this.getPreferredSize(desktopWidth)).width;
            Math.min(size.height, desktopHeight);
            int left = x;
            // keep the popup inside the right edge of the desktop
            if(x + popupWidth > desktopWidth) {
                // Example: a desktop 240 wide, a popup 100 wide and x of 180 give a left of 140.
                left = desktopWidth - popupWidth;
            }

            this.offset.x = left;
            this.offset.y = y;
            desktop.addToDesktop(this);
        }
    }

    /**
     * Does nothing when not attached. Each Menu child hides its own popup first, so closing
     * cascades down nested submenus before this popup detaches.
     */
    public final void closeChildren() {
        if(this.parent == null) {
            return;
        }

        Component child = this.getFirstChild();

        while(child != null) {
            if(child instanceof Menu) {
                Menu menu = (Menu)child;
                menu.hidePopup();
            }

            child = child.nextSibling;
        }

        this.detach();
    }

    protected final void onRemoved(Component parent) {
        super.onRemoved(parent);
        // After removal, the key handler rechecks which item it holds as focused.
        this.keyHandler.validateFocus();
    }
}
