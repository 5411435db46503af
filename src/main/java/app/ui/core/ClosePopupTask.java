package app.ui.core;

import unnamed.PopupBox;

/**
 * Popup close task.
 *
 */
public final class ClosePopupTask extends Task {

    /**
     * Task implementation.
     * @see Task
     */
    public final Object run(Object[] pParams) {
        // Expects the popup as the first parameter; a missing or non-PopupBox first element
        // throws.
        PopupBox dialog = (PopupBox) pParams[0];        
        dialog.close();
        // Always null; the task has no result.
        return null;
    }
}
