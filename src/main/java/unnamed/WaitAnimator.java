/*
 * Advances a screen's spinner frame at most once every 100 ms and repaints it; tick always returns
 * false.
 */
package unnamed;

final class WaitAnimator
  implements Updatable
{
  private Screen screen;

  WaitAnimator(Screen screen)
  {
    this.screen = screen;
  }

  public final boolean tick()
  {
    if (System.currentTimeMillis() - Screen.getLastWaitTime(this.screen) > 100L) {
      Screen.setWaitTick(this.screen, Screen.getWaitTick(this.screen) + 1);
      this.screen.invalidate();
      Screen.setLastWaitTime(this.screen, System.currentTimeMillis());
    }
    return false;
  }
}
