/*
 * ScreenContent is the content pane used by Screen's public constructor. Its layout, margin,
 * border, padding, alignment and gap are all read from the owning screen's style values, so
 * styling the screen styles this pane. Its layout data is LayoutInfo.DEFAULT when barsOnTop is
 * set, otherwise the CENTER region.
 */
package unnamed;

final class ScreenContent extends Component
{
  private Screen screen;

  ScreenContent(Screen screen)
  {
    this.screen = screen;
  }

  public final Layout getDefaultLayout()
  {
    return (Layout)this.screen.getStyleValue("layout", false);
  }

  public final LayoutData getLayoutData()
  {
    if (this.screen.barsOnTop)
      return LayoutInfo.DEFAULT;
    return Region.CENTER;
  }

  public final Insets getMargin()
  {
    return (Insets)this.screen.getStyleValue("margin", false);
  }

  public final Insets getBorder()
  {
    return (Insets)this.screen.getStyleValue("border", false);
  }

  public final Insets getPadding()
  {
    return (Insets)this.screen.getStyleValue("padding", false);
  }

  public final Alignment getAlignment()
  {
    return (Alignment)this.screen.getStyleValue("align", false);
  }

  public final Spacing getSpacing()
  {
    return (Spacing)this.screen.getStyleValue("gap", false);
  }
}
