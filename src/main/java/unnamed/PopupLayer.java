package unnamed;

import javax.microedition.lcdui.Graphics;

final class PopupLayer extends Component {
  private Desktop desktop;

  public PopupLayer(Desktop desktop) {
    this.desktop = desktop;
    // The parent is set directly so this layer resolves against the desktop without being a child.
    this.parent = desktop;
  }

  public final Layout getDefaultLayout() {
    return StaticLayout.INSTANCE;
  }

  public final Desktop getDesktop() {
    return desktop;
  }

  protected final void paintContent(Graphics g) {
    if(overlay != null)
      overlay.paint(g);
  }
}
