/*
 * Scroll pane whose scrollIntoView does nothing and always returns true.
 */
package unnamed;

public final class FixedScrollPane extends ScrollPane {
    public final boolean scrollIntoView(Component component, boolean flag) {
        return true;
    }
}
