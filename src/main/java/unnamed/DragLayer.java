/*
 * Holds the single dragged item, positioned through the desktop's shared origin. It joins the
 * focus layer when an item enters and detaches itself when the item leaves.
 */
package unnamed;

final class DragLayer extends Component {
  private Component savedParent;
  private Desktop desktop;

  DragLayer(Desktop desktop) {
    this.desktop = desktop;
  }

  public final LayoutData getLayoutData() {
    return Desktop.getOrigin(desktop);
  }

  /**
   * A new drag is ignored while one is active. The item is centered on the pointer: a 40x20 item
   * at (100, 50) starts at (80, 40).
   */
  protected final void onDragStart(Component item, int x, int y) {
    if(getFirstChild() == null) {
      Desktop.getOrigin(desktop).x = x - item.getWidth() / 2;
      Desktop.getOrigin(desktop).y = y - item.getHeight() / 2;
      this.savedParent = item.parent;
      super.addChild(item);
    }
  }

  public final Component addChild(Component item) {
    return this;
  }

  public final Component getSavedParent() {
    return savedParent;
  }

  public final boolean onPointer(byte type, int x, int y) {
    Desktop.getOrigin(desktop).x = x - getWidth() / 2;
    Desktop.getOrigin(desktop).y = y - getHeight() / 2;
    requestRepaint();
    return true;
  }

  protected final void onItemEntered(Component item) {
    Desktop.getFocusLayer(desktop).addChild(this);
  }

  protected final void onItemExited(Component item) {
    this.savedParent = null;
    detach();
  }
}
