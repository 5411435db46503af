/*
 * Focus manager for menu popups. For events 10 and 12, keys 4 and 256 go back and key 8 opens the
 * nearest submenu; all other input goes to the base manager and then to the soft-key handler. An
 * unhandled pointer event 21 also goes back. Going back from a top-level popup closes the whole
 * menu, while from a nested popup it closes only that popup and its submenus.
 */
package unnamed;

final class PopupKeyHandler extends FocusManager {
    private MenuPopup menuPopup;

    PopupKeyHandler(MenuPopup menuPopup, Component root, boolean loop) {
        super(root, true);
        this.menuPopup = menuPopup;
    }

    public final boolean handleKey(byte event, int key, int detail) {
        switch(event) {
        case 10:
        case 12:
            switch(key) {
            case 4:
            case 256:
                this.handleBack();
                return true;
            // Looks forward from the focused item for a Menu, and backward only when none follows.
            case 8:
                // Example: with children Menu A, item B and Menu C, and focus on B, C is chosen;
                // without C, the backward pass chooses A. The focused item itself is checked first
                // in both passes.
                Component candidate = this.focused;

                while(candidate != null) {
                    if(candidate instanceof Menu) {
                        this.setFocused(candidate);
                        ((Menu)candidate).activate();
                        return true;
                    }

                    candidate = candidate.nextSibling;
                }

                candidate = this.focused;

                while(candidate != null) {
                    if(candidate instanceof Menu) {
                        this.setFocused(candidate);
                        ((Menu)candidate).activate();
                        break;
                    }

                    candidate = candidate.prevSibling;
                }

                // Reported handled even when no Menu was found.
                return true;
            }
        default:
            if(!super.handleKey(event, key, detail)) {
                return this.handleSoftKey(event, key);
            } else {
                return true;
            }
        }
    }

    public final boolean handlePointer(byte type, int x, int y) {
        boolean handled = super.handlePointer(type, x, y);
        // An unhandled click (pointer event 21) acts as back.
        if(type == 21 && !handled) {
            this.handleBack();
            return true;
        } else {
            return handled;
        }
    }

    private void handleBack() {
        // The root is this popup, because the MenuPopup constructor passes itself as root.
        MenuPopup popup = (MenuPopup)this.root;
        if(this.menuPopup.getOwner() != null && !(this.menuPopup.getOwner().parent instanceof MenuPopup)) {
            this.menuPopup.getOwner().closeMenu();
        } else {
            popup.closeChildren();
        }

    }
}
