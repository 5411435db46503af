package unnamed;

import java.util.Timer;
import java.util.TimerTask;

final class ScreenShowTask extends TimerTask
{
  private Screen screen;
  private Timer timer;

  ScreenShowTask(Screen screen, Timer timer)
  {
    this.screen = screen;
    this.timer = timer;
  }

  /**
   * Runs on the Timer thread, whose timer ends after this run; script errors are swallowed.
   */
  public final void run()
  {
    this.timer.cancel();
    try
    {
      app.ui.core.Core.execute(app.ui.core.Core.createCall(Screen.getOnShowScript(this.screen), this.screen));
    } catch (Exception e) {
    }
  }
}
