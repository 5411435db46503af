/*
 * ScreenBar paints a Screen's top band and turns touches inside it into flashes and page changes.
 * paintContent reads the arrow, tick and title state from Screen's static accessors, draws the
 * page button, the right and left arrows, and the clipped scrolling title in canvas coordinates,
 * then paints the children. handleKey shows the pressed state on type 20 and acts on type 21,
 * paging through Pager or reactivating the screen. Any input it does not claim clears all flashes.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenBar extends Component
{
  private final boolean top;
  private LayoutInfo cachedLayout;
  private Screen screen;

  public ScreenBar(Screen s, String name, boolean top)
  {
    super(name);

    this.screen = s;
    this.top = top;
  }

  public final Layout getDefaultLayout()
  {
    return StaticLayout.DEFAULT;
  }

  public final LayoutData getLayoutData()
  {
    // When bars are on top, this gives one cached LayoutInfo for the static layout; otherwise the
    // bar sits in the border layout's top or bottom region.
    if (this.screen.barsOnTop) {
      if (this.cachedLayout == null) {
        this.cachedLayout = new LayoutInfo(top ? 
          Alignment.START_EXPAND : 
          Alignment.FILL, 
          FixedPoint.INSTANCE.ONE, 
          -1);
      }
      return this.cachedLayout;
    }

    if (this.top)
      return Region.TOP;
    return Region.BOTTOM;
  }

  protected final void paintContent(Graphics g)
  {
    System.out.println(new StringBuffer().append("Translate X, Y: ").append(g.getTranslateX()).append(", ").append(g.getTranslateY()).toString());
    // Undoing the current translation makes all drawing below use absolute canvas coordinates.
    g.translate(-g.getTranslateX(), -g.getTranslateY());

    int startX = app.ui.core.Core.getCanvas().getWidth();
    // Buttons are laid out from the right: on a 240-pixel canvas the page button sits at x 214 and
    // the right arrow 26 pixels further left, at 188.
    int x = startX - Screen.getArrowWidth() - 10;
    int y = (Screen.getBarHeight() - Screen.getArrowHeight()) / 2;
    int index = 4;
    if (Screen.getPageTick(this.screen) % 2 == 1) {
      index = 5;
    }
    drawButton(g, index, x, y);

    if (Screen.showsRightArrow(this.screen)) {
      x -= Screen.getArrowWidth() + 10;
      index = 1;
      if (Screen.getRightArrowTick(this.screen) % 2 == 1) {
        index = 3;
      }
      drawButton(g, index, x, y);
    }

    // The title area starts at 34, or 50 when the left arrow is shown.
    startX = 34;
    if (Screen.showsLeftArrow(this.screen)) {
      startX += Screen.getArrowWidth();
      index = 0;
      if (Screen.getLeftArrowTick(this.screen) % 2 == 1) {
        index = 2;
      }
      drawButton(g, index, 34, y);
    }

    int _cx = g.getClipX();
    int _cy = g.getClipY();
    int _cw = g.getClipWidth();
    int _ch = g.getClipHeight();

    boolean _clip = false;
    if (Screen.getTitleText() != null) {
      if (Screen.titleOffset + Screen.titleWidth < 0) {
        Screen.clearTitleText(null);
      }
      else {
        g.setColor(16777215);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        // The title spans from startX to 10 pixels left of the last button drawn, and that width
        // is also the clip width.
        int width = x - startX - 10;
        // When titleOffset holds this marker, it is set to the area width so the text starts at
        // the right edge, and titleWidth becomes the string width plus 30.
        if (Screen.titleOffset == 2147483637) {
          Screen.titleOffset = width;
          Screen.titleWidth = g.getFont().stringWidth(Screen.getTitleText()) + 30;
        }

        _clip = true;
        g.clipRect(startX, 0, width, Screen.getBarHeight());
        g.drawString(Screen.getTitleText(), startX + Screen.titleOffset, (Screen.getBarHeight() - g.getFont().getHeight()) / 2, 0);
      }
    }

    if (_clip) {
      // Restores the saved clip so that children are not limited to the title area.
      g.setClip(_cx, _cy, _cw, _ch);
    }

    for (Component child = this.firstChild; child != null; child = child.nextSibling) {
      // while the scrolling title is drawn, the title item itself is skipped
      if (Screen.getTitleText() != null) {
        if (child.getClass() == ScrollingText.class) {
          continue;
        }
      }
      child.paint(g);
    }
  }

  private static void drawButton(Graphics g, int index, int x, int y)
  {
    if (Screen.getPageButtonsImage() != null)
      g.drawRegion(Screen.getPageButtonsImage(), Screen.getArrowWidth() * index, 0, Screen.getArrowWidth(), Screen.getArrowHeight(), 0, x, y, 0);
  }

  public boolean handleKey(byte type, int x, int y)
  {
    int screenWidth = app.ui.core.Core.getCanvas().getWidth();

    switch (type)
    {
    // Zones on a 240-pixel canvas: page button 209 to 240, right arrow 179 to 208, left arrow 24
    // to 59, all within the top 32 pixels.
    case 20:
      if ((y >= 0) && (y <= Screen.getBarHeight())) {
        int pageStartX = screenWidth - Screen.getArrowWidth() - 15;
        if ((x <= screenWidth) && (x >= pageStartX)) {
          this.screen.flashPage();
          return true;
        }
        if (x > pageStartX - (Screen.getArrowWidth() + 15)) {
          this.screen.flashRightArrow();
          return true;
        }
        if ((x >= 24) && (x < 34 + Screen.getArrowWidth() + 10)) {
          this.screen.flashLeftArrow();
          return true;
        }
      }
      break;
    case 21:
      if ((y >= 0) && (y <= Screen.getBarHeight())) {
        int pageStartX = screenWidth - Screen.getArrowWidth() - 15;
        if ((x <= screenWidth) && (x >= pageStartX)) {
          this.screen.clearFlashes();
          this.screen.setActive(true);
          return true;
        }
        if (x > pageStartX - (Screen.getArrowWidth() + 15)) {
          this.screen.clearFlashes();
          app.ui.core.Pager.INSTANCE.next(false);
          return true;
        }
        if ((x >= 24) && (x < 34 + Screen.getArrowWidth() + 10)) {
          this.screen.clearFlashes();
          app.ui.core.Pager.INSTANCE.previous(false);
          return true;
        }
      }
      break;
    }
    // Any touch not claimed above cancels pending flashes.
    this.screen.clearFlashes();
    return false;
  }
}
