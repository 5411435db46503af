/*
 * Focus manager for popup boxes that reports every key as handled. Keys the base manager does not
 * take are still consumed, and for events 10 and 12, key 64 activates a focused EditableItem that
 * is editable.
 */
package unnamed;

final class PopupFocusHandler extends FocusManager {
    PopupFocusHandler(PopupBox popupBox, Component root, boolean loop) {
        super(root, false);
    }

    public final boolean handleKey(byte event, int key, int detail) {
        if(!super.handleKey(event, key, detail)) {
            switch(event) {
            case 10:
            case 12:
                // Key 64 starts editing an editable focused EditableItem.
                if(key == 64) {
                    Component current;
                    if((current = this.getFocused()) != null) {
                        // exact class match only, subclasses are not edited here
                        if(current.getClass() == EditableItem.class) {
                            EditableItem field;
                            if((field = (EditableItem)current).isEditable()) {
                                field.activate();
                            }
                        }
                    }

                    return true;
                }
            // Other events and keys arrive here and are still reported handled.
            default:
                return true;
            }
        } else {
            return true;
        }
    }
}
