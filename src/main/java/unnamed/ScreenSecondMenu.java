/*
 * A toggle item that is always built with false flags and whose activate always reports success.
 */
package unnamed;

final class ScreenSecondMenu extends ToggleItem
{
  ScreenSecondMenu(Screen screen, String name, boolean first, boolean top)
  {
    super(screen, name, false, false);
  }

  public final boolean activate() {
    return true;
  }
}
