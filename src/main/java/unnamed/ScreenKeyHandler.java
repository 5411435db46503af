/*
 * Keys the base FocusManager leaves unhandled go to the page button first: type 10 code 64 starts
 * a page flash and type 11 code 64 ends it, and anything else is passed to handleSoftKey.
 */
package unnamed;

final class ScreenKeyHandler extends FocusManager
{
  private Screen screen;

  ScreenKeyHandler(Screen screen, Component owner, boolean loop)
  {
    super(owner, false);
    this.screen = screen;
  }

  public final boolean handleKey(byte type, int keyCode, int repeatCount)
  {
    if (!super.handleKey(type, keyCode, repeatCount))
    {
      switch (type) {
      case 10:
        if (keyCode == 64) {
          screen.flashPage();
          return true;
        }break;
      case 11:
        if (keyCode == 64) {
          screen.endFlashPage();
          return true;
        }
        break;
      }
      return handleSoftKey(type, keyCode);
    }return true;
  }
}
