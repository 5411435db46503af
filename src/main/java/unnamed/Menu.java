/*
 * Menu item that owns a lazily created MenuPopup and shows it when activated. Menus nest when a
 * menu is a child of another menu's popup, and depth is counted through each popup's owner.
 * Showing a top-level menu first removes every component named menupopup from the desktop. Closing
 * walks up to the outermost menu, which hides its popup; hiding also hides the popups of nested
 * menus inside it.
 */
package unnamed;

import app.ui.core.Core;

public class Menu extends MenuItem {
    private boolean open;
    protected MenuPopup popup;

    public final boolean isOpen() {
        return this.open;
    }

    public final void setOpen(boolean open) {
        this.open = open;
    }

    public Menu() {
        this("menu");
    }

    public Menu(String tag) {
        super(tag);
    }

    /**
     * The first request for the menupopup child creates the popup; later requests return the same
     * instance.
     */
    public final Component getChild(String name) {
        if("menupopup".equals(name)) {
            if(this.popup == null) {
                this.popup = new MenuPopup(this);
            }

            return this.popup;
        }

        return super.getChild(name);
    }

    /**
     * Example: a menu inside the popup of a top-level menu has depth 1, and the top-level menu
     * itself has depth 0.
     */
    private int getNestingDepth() {
        if(this.parent instanceof MenuPopup) {
            MenuPopup parentPopup = (MenuPopup)this.parent;
            return parentPopup.getOwner().getNestingDepth() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Places the popup at this menu's bottom-right corner, in screen coordinates.
     */
    public void positionBelow() {
        this.showAt(this.getScreenX() + this.getWidth(), this.getScreenY() + this.getHeight());
    }

    /**
     * Only a top-level menu clears other popups, so opening a submenu keeps its ancestors' popups
     * on screen.
     */
    public final void showAt(int x, int y) {
        if(this.getNestingDepth() == 0) {
            closeAllMenuPopups();
        }

        if(this.popup != null) {
            this.popup.attachTo(this.getDesktop(), x, y);
        }

    }

    public final void hidePopup() {
        if(this.popup != null) {
            this.popup.closeChildren();
        }

    }

    /**
     * Delegates upward until it reaches the root menu, whose hidePopup closes its popup tree.
     */
    public void closeMenu() {
        if(this.parent != null && this.parent instanceof MenuPopup) {
            MenuPopup parentPopup = (MenuPopup)this.parent;
            parentPopup.getOwner().closeMenu();
        } else {
            this.hidePopup();
        }

    }

    protected static void closeAllMenuPopups() {
        Core.getCanvas().getDesktop().removeByName("menupopup");
    }

    /**
     * The popup is hidden, which detaches it if attached, before it is destroyed.
     */
    public final void destroy() {
        super.destroy();
        this.hidePopup();
        if(this.popup != null) {
            this.popup.destroy();
        }

    }

    /**
     * Also empties and drops the popup; a later getChild("menupopup") creates a new one.
     */
    public final void removeAllChildren() {
        super.removeAllChildren();
        if(this.popup != null) {
            this.popup.removeAllChildren();
            this.popup = null;
        }

    }

    /**
     * Returns false without acting while the open flag is set. With a popup, it is shown below
     * only if not already attached, and true is returned either way; without one, the menu
     * activates like a plain menu item.
     */
    public boolean activate() {
        if(this.open) {
            return false;
        } else {
            if(this.popup != null) {
                if(this.popup.parent == null) {
                    this.positionBelow();
                }

                return true;
            } else {
                return super.activate();
            }
        }
    }

    /**
     * Searches its own children first, then the popup's.
     */
    public final Component findChild(String name) {
        Component found;
        if((found = super.findChild(name)) != null) {
            return found;
        } else {
            return this.popup != null?this.popup.findChild(name):null;
        }
    }
}
