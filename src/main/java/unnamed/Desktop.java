/*
 * Root component of the UI tree. Its only ordinary child is the current screen, and a focus layer,
 * popup layer and drag layer sit above that screen. Items entering the focus layer push their
 * focus managers onto the screen stack. getTopScreen answers with the top of that stack or, when
 * the stack is empty, with the manager recorded by onItemEntered. Layout and bounds are passed on
 * to the focus and popup layers. paint draws the content, then an optional diagonal highlight,
 * then the focus and popup layers in that order.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;

import app.ui.core.AppCanvas;
import app.ui.core.Core;

public final class Desktop extends Component {
  /**
   * Shared LayoutInfo that the drag layer uses as its layout data; DragLayer writes its x and y to
   * center the dragged item under the pointer.
   */
  private final LayoutInfo origin = new LayoutInfo(null, -1, -1);
  /**
   * FocusManagers with the top at the end; pushScreen never adds one that is already stacked.
   */
  private final Stack screenStack = new Stack();
  /**
   * Fallback for getTopScreen when the stack is empty; set when an item with a focus manager
   * enters, cleared on any exit.
   */
  private FocusManager defaultScreen = null;
  private final FocusLayer focusLayer = new FocusLayer(this);
  private final PopupLayer popupLayer = new PopupLayer(this);
  private Screen currentScreen;
  private final DragLayer dragLayer = new DragLayer(this);

  public Desktop() {
    super("desktop");
  }

  public final Stack getScreenStack() {
    return screenStack;
  }

  /**
   * The focus and popup layers always cover the same area as the desktop.
   */
  public final void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    focusLayer.setBounds(x, y, w, h);
    popupLayer.setBounds(x, y, w, h);
  }

  public final boolean isRoot() {
    return true;
  }

  public final Desktop getDesktop() {
    return this;
  }

  public final Screen getCurrentScreen() {
    return currentScreen;
  }

  /**
   * Replacing the screen detaches the old one and closes all menu popups; passing the same screen
   * does nothing, and null leaves no current screen.
   */
  public final void setCurrentScreen(Screen childScreen) {
    if(currentScreen == childScreen)
      return;

    if(currentScreen != null)
      currentScreen.detach();
    Menu.closeAllMenuPopups();
    currentScreen = childScreen;
    if(childScreen != null)
      super.addChild(childScreen);
  }

  /**
   * Searches the desktop's own children first, then the focus layer's.
   */
  public final Component findChild(String name) {
    Component item = super.findChild(name);
    if(item == null) {
      item = focusLayer.findChild(name);
    }
    return item;
  }

  public final FocusManager getFocusManager() {
    return null;
  }

  /**
   * May return null when the stack is empty and no default screen is recorded.
   */
  public final FocusManager getTopScreen() {
    if(this.screenStack.isEmpty()) {
      return this.defaultScreen;
    } else {
      return (FocusManager)this.screenStack.lastElement();
    }
  }

  /**
   * Null and already stacked managers are ignored; a new manager with nothing focused gets its
   * first item focused.
   */
  public final void pushScreen(FocusManager screen) {
    if(screen != null && !this.screenStack.contains(screen)) {
      this.screenStack.push(screen);
      if(screen.getFocused() == null) {
        screen.focusFirst();
      }
    }
  }

  public final void removeScreen(FocusManager screen) {
    this.screenStack.removeElement(screen);
  }

  public final Layout getDefaultLayout() {
    return StaticLayout.DEFAULT;
  }

  public final LayoutData getLayoutData() {
    return null;
  }

  public final Insets getMargin() {
    return Component.marginDefault;
  }

  public final Insets getBorder() {
    return Component.borderDefault;
  }

  public final Insets getPadding() {
    return Component.paddingDefault;
  }

  public final void startDrag(Component item, int x, int y) {
    if(item != null)
      dragLayer.onDragStart(item, x, y);
  }

  public final Component getDragItem() {
    return dragLayer.getFirstChild();
  }

  /**
   * With cancel and a saved parent the item returns to that parent; otherwise it is detached. The
   * item, possibly null, is returned so a drop target can adopt it, as DndContainer does.
   */
  public final Component endDrag(boolean cancel) {
    Component dragItem = dragLayer.getFirstChild();
    Component savedParent = dragLayer.getSavedParent();
    if(cancel && savedParent != null)
      savedParent.addChild(dragItem);
    else if(dragItem != null)
      dragItem.detach();
    return dragItem;
  }

  public final void addToDesktop(Component item) {
    if(item.firstChild == null)
      System.out.println("NULL");
    focusLayer.addChild(item);
  }

  /**
   * The next sibling is read before detach because the loop continues from it once the item is
   * gone.
   */
  public final void removeByName(String typeName) {
    if(typeName != null) {
      Component item = focusLayer.getFirstChild();
      while(item != null) {
        if(typeName.equals(item.getTypeName())) {
          Component next = item.nextSibling;
          item.detach();
          item = next;
        } else
          item = item.nextSibling;
      }
    }
  }

  /**
   * Adds nothing and returns null; screens enter through setCurrentScreen, which calls the
   * inherited addChild.
   */
  public final Component addChild(Component item) {
    return null;
  }

  /**
   * The top screen must not be null here, since close is called on it directly.
   */
  public final void clearAll() {
    getTopScreen().close();
    this.screenStack.removeAllElements();
    this.setCurrentScreen(null);
  }

  /**
   * Every added item triggers a canvas refresh when a canvas exists.
   */
  public final void onItemAdded(Component item) {
    super.onItemAdded(item);
    AppCanvas canvas;
    if((canvas = Core.getCanvas()) != null)
      canvas.refresh();
  }

  public final void onLayoutRequested() {
    updateLayout();
  }

  protected final void updateLayout() {
    super.updateLayout();
    focusLayer.updateLayout();
    popupLayer.updateLayout();
  }

  /**
   * Bounds changes become repaint requests on the canvas for the same area.
   */
  protected final void notifyBounds(int x, int y, int width, int height) {
    Core.getCanvas().repaintArea(x, y, width, height);
  }

  /**
   * The translation is reset first so painting starts at the canvas origin.
   */
  public final void paint(Graphics g) {
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    // The white fill is used only when no background color is set.
    if(getBackgroundColor() == null) {
      g.setColor(0x00FFFFFF);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    g.setClip(0, 0, getWidth(), getHeight());
    super.paint(g);
    Color highlightColor;
    if(focusLayer.lastChild() != null && (highlightColor = focusLayer.lastChild().getHighlightColor()) != null) {
      int len = Math.max(getWidth(), getHeight());
      int min = Math.min(getWidth(), getHeight());
      g.setColor(highlightColor.getArgb());
      int offset;
      for(offset = 0; offset < len; offset += 2)
        g.drawLine(offset, 0, 0, offset);
      for(int i = 0; i < min; i += 2)
        g.drawLine(offset, i, i, offset);
    }
    // The layers are painted last so they lie above the screen content and the highlight.
    focusLayer.paint(g);
    popupLayer.paint(g);
  }

  /**
   * Paints only the children, leaving out the fill, highlight and layers done in paint.
   */
  public final void paintAll(Graphics g) {
    paintChildren(g);
  }

  protected final void onItemEntered(Component item) {
    // update default screen
    FocusManager tab = item.getFocusManager();
    if(tab != null) {
      this.defaultScreen = tab;
    }
  }

  /**
   * Any exit clears the fallback, even for an item other than the one that set it.
   */
  protected final void onItemExited(Component item) {
    this.defaultScreen = null;
  }

  static LayoutInfo getOrigin(Desktop desktop) {
    return desktop.origin;
  }

  static FocusLayer getFocusLayer(Desktop desktop) {
    return desktop.focusLayer;
  }
}
