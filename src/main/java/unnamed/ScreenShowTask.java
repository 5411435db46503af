package unnamed;

import java.util.TimerTask;

final class ScreenShowTask extends TimerTask
{
  private Screen screen;

  ScreenShowTask(Screen screen)
  {
    this.screen = screen;
  }

  /**
   * Runs on the Timer thread; script errors are swallowed.
   */
  public final void run()
  {
    try
    {
      app.ui.core.Core.execute(app.ui.core.Core.createCall(Screen.getOnShowScript(this.screen), this.screen));
    } catch (Exception e) {
    }
  }
}
