/*
 * Detaches its popup box once more milliseconds than the box's auto-close delay have passed since
 * this task was created, returning true on that tick and false on every earlier one.
 */
package unnamed;

final class AutoCloseTask implements Updatable {
    private long startTime;
    private PopupBox popupBox;

    AutoCloseTask(PopupBox popupBox) {
        this.popupBox = popupBox;
        this.startTime = System.currentTimeMillis();
    }

    public final boolean tick() {
        if(System.currentTimeMillis() - this.startTime > PopupBox.getAutoCloseDelay(this.popupBox)) {
            this.popupBox.detach();
            return true;
        } else {
            return false;
        }
    }
}
