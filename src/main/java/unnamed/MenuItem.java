/*
 * List item that, after the inherited activation, asks the owner of its parent popup to close the
 * menu chain, and always reports the activation as handled.
 */
package unnamed;

public class MenuItem extends ListItem {
    public MenuItem() {
        this("menuitem");
    }

    public MenuItem(String tag) {
        super(tag);
    }

    public boolean activate() {
        // The parent is read before the inherited activation runs, so the popup lookup uses the
        // parent as it was when activation began.
        Component parent = this.parent;
        super.activate();
        if(parent != null && parent instanceof MenuPopup) {
            MenuPopup popup = (MenuPopup)parent;
            popup.getOwner().closeMenu();
        }

        return true;
    }

    /**
     * Activates on event 10 for key 16 or 16384 when enabled; anything else is reported unhandled.
     */
    protected final boolean handleSoftKey(byte event, int key, int detail) {
        if(this.isEnabled()) {
            if(key == 16 || key == 16384) {
                if(event == 10) {
                    return this.activate();
                }
            }
        }

        return false;
    }
}
