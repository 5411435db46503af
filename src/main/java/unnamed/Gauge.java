/*
 * Gauge whose fixed-point value runs from 0 to ONE. A GaugeBar child draws the value, with its
 * size taken from barLayout. The value comes from the value attribute, from keys 4 and 8 stepping
 * by the increment, or from the pointer position. setValue snaps and clamps the value and runs the
 * change handler only when the gauge is interactive. updateLayout turns the value into the bar
 * size before the static layout runs.
 */
package unnamed;

import app.ui.core.Core;
import app.ui.core.Task;

public final class Gauge extends FocusableItem {
  /**
   * Layout data of the bar child; updateLayout rewrites its size each time.
   */
  private final LayoutInfo barLayout = new LayoutInfo(Alignment.END, 0, -1);
  private final Component barItem = new GaugeBar(this, "gaugebar");
  private int value;
  /**
   * Step in fixed point; with 0 there is no snapping and key steps add nothing.
   */
  private int increment=0;
  private String onChangeScript;
  private Task onChangeAction;

  public Gauge() {
    super("gauge");
    addChild(barItem);
    // Gauges start unfocusable, so key steps and pointer input are ignored until focusable is set.
    setFocusable(false);
  }

  public final boolean setAttribute(String name, String value) {
    if("value".equals(name)) {
      setValue(FixedPoint.INSTANCE.parse(value));
      return true;
    }
    else if("increment".equals(name)) {
      this.increment=FixedPoint.INSTANCE.parse(value);
      return true;
    }
    else if("onchange".equals(name)) {
      if(value.getClass()==String.class)
        onChangeScript=(String)value;
      return true;
    }
    else
        return super.setAttribute(name, value);
  }

  public final Object getAttribute(String name) {
    if("value".equals(name))
      return FixedPoint.INSTANCE.format(this.value);
    else
      return super.getAttribute(name);
  }

  public final Component findChild(String childName) {
    if("gaugebar".equals(childName))
      return barItem;
    else
      return super.findChild(childName);
  }

  /**
   * With an increment, the value is divided by it, passed through ceil and multiplied back; for
   * example, increment 0.25 and value 0.3 give 1.2, then 2, then 0.5. The result is clamped to
   * 0..ONE.
   */
  private void setValue(int value) {
    if(value != this.value) {
      int clamped;
      if(increment != 0) {
        value=
          FixedPoint.INSTANCE.multiply(
          FixedPoint.INSTANCE.ceil( FixedPoint.INSTANCE.divide(value, increment)),
          increment);
      }
      // Comparing again after clamping avoids a notification when snapping or clamping lands on
      // the current value.
      if((clamped=Math.min(FixedPoint.INSTANCE.ONE, Math.max(0, value)))!=this.value) {
        this.value=clamped;
        this.requestRepaint();
        // Values set while the gauge is disabled or unfocusable change silently; the script wins
        // over the Task, and Task errors are printed.
        if(this.isInteractive()) {
          if(this.onChangeScript!=null)
            Core.execute(Core.createCall(this.onChangeScript, this));
          else if(this.onChangeAction!=null)
            try {
              this.onChangeAction.run(null);
            }
            catch(Throwable e) {
              System.out.println("ERROR WITH ON GAUGE ONCHANGE");
              e.printStackTrace();
            }
        }
      }
    }
  }

  public final Layout getDefaultLayout() {
    return StaticLayout.INSTANCE;
  }

  /**
   * The bar size is the inner width times the value. A nonzero size below ONE is raised to 1.1, so
   * inner width 100 and value 0.005 give 1.1, not 0.5.
   */
  protected final void updateLayout() {
    Insets contentPadding = this.getInsets();
    int size = FixedPoint.INSTANCE.multiply(FixedPoint.INSTANCE.toFixed(this.getWidth() - contentPadding.left - contentPadding.
        right), value);
    if(size != 0 && size < FixedPoint.INSTANCE.ONE) {
      size = FixedPoint.INSTANCE.parse("1.1");
    }
    this.barLayout.size = size;
    super.updateLayout();
  }

  /**
   * Types 10 and 12 with key 4 step down and key 8 step up; key scripts run first but never
   * consume the key.
   */
  public final boolean handleKey(byte type, int key, int keyCode) {
    if(dispatchKeyScripts(type, key, keyCode))
      return true;
    else if(this.isInteractive() && (type == 10 || type == 12)) {
      switch(key) {
        case 4:
          this.setValue(this.value - increment);
          return true;
        case 8:
          this.setValue(this.value + increment);
          return true;
      }
    }
    return false;
  }

  /**
   * For types 20 and 22, x becomes a fraction of the inner width. The scroll offsets of the gauge
   * and each ancestor are subtracted and cleared, and then the left inset is subtracted. With
   * inner width 200 and x 50 the value becomes 0.25.
   */
  protected final boolean handleDefaultPointer(byte type, int x, int y) {
    if(this.isInteractive() && (type == 20 || type == 22)) {
      for(Component cur = this; cur != null; cur = cur.parent) {
        x -= cur.getScrollX();
        cur.clearScroll();
      }
      Insets contentPadding = this.getInsets();
      x -= contentPadding.left;
      y -= contentPadding.top;
      this.setValue(FixedPoint.INSTANCE.divide(FixedPoint.INSTANCE.toFixed(x),
          FixedPoint.INSTANCE.toFixed(this.getWidth() - contentPadding.left - contentPadding.right)));
      return true;
    }
    else
        return super.handleDefaultPointer(type, x, y);
  }

  static LayoutInfo getBarLayout(Gauge gauge) {
    return gauge.barLayout;
  }
}
