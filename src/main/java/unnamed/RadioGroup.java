/*
 * Item list that keeps at most one RadioButton child selected and exposes that button's value. A
 * value attribute selects the matching child; if none matches, the selection is cleared and the
 * value stays pending, so a button with that value added later becomes selected. selectButton
 * updates the buttons' selected flags and, when asked, runs the onchange script or Task.
 */
package unnamed;

public class RadioGroup extends ItemList
{
  private RadioButton selectedButton = null;
  private String onChangeScript;
  private app.ui.core.Task changeListener;
  /**
   * Value that no child matched yet; addChild checks new buttons against it, and every
   * selectButton call that passes the parent check clears it.
   */
  private String pendingValue;

  public RadioGroup()
  {
    this("radiogroup");
  }

  public RadioGroup(String name)
  {
    super(name);
  }

  public final boolean setAttribute(String name, String val)
  {
    // Only direct RadioButton children are searched, and the first with an equal value is selected
    // without notification.
    if ("value".equals(name))
    {
      String target = val;

      if (target != null)
      {
        RadioButton button = null;

        for (Component child = getFirstChild(); child != null; child = child.nextSibling)
        {
          if ((child instanceof RadioButton))
          {
            button = (RadioButton)child;
            if (target.equals(button.getValue()))
            {
              selectButton(button, false);
              return true;
            }
          }
        }
      }

      // Order matters: selectButton clears pendingValue, so it has to be set afterwards.
      selectButton(null, false);
      this.pendingValue = target;

      return true;
    }

    if ("onchange".equals(name))
    {
      setChangeHandler(val);
      return true;
    }
    return super.setAttribute(name, val);
  }

  public final Object getAttribute(String name)
  {
    if ("value".equals(name))
      return getSelectedValue();

    if ("selectedradiobutton".equals(name))
      return this.selectedButton;

    return super.getAttribute(name);
  }

  public final String getSelectedValue()
  {
    return this.selectedButton != null ? this.selectedButton.getValue() : null;
  }

  /**
   * A String becomes the onchange script; anything else is cast to a Task.
   */
  public final void setChangeHandler(Object handler)
  {
    if (handler.getClass() == String.class)
      this.onChangeScript = ((String)handler);
    else
      this.changeListener = ((app.ui.core.Task)handler);
  }

  public void selectButton(RadioButton button, boolean notify)
  {
    // Buttons of another parent are ignored; null is allowed and clears the selection.
    if ((button != null) && (button.parent != this))
    {
      return;
    }
    this.pendingValue = null;

    if (this.selectedButton != button)
    {
      if (this.selectedButton != null)
      {
        this.selectedButton.setSelectedNotify(false, false);
      }
      this.selectedButton = button;
      if (button != null)
      {
        button.setSelectedNotify(true, false);
      }
      // The script wins over the Task when both are set; Task exceptions are printed and not
      // rethrown.
      if (notify)
      {
        if (this.onChangeScript != null)
        {
          app.ui.core.Core.execute(app.ui.core.Core.createCall(this.onChangeScript, this));
        }
        else if (this.changeListener != null)
        {
          try {
            this.changeListener.run(null);
          }
          catch (Throwable e) {
            System.out.println("ERROR WITH ON RADIO GROUP ON CHANGED");
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * A new button becomes selected if it is already marked selected or matches the pending value.
   */
  public final Component addChild(Component child) {
    super.addChild(child);
    if ((child instanceof RadioButton)) {
      updateSelection((RadioButton)child);
    }
    return this;
  }

  public final void reset()
  {
    this.selectedButton = null;

    this.pendingValue = null;
    super.reset();
  }

  protected final void updateSelection(RadioButton button)
  {
    if ((button != null) && (button.parent == this))
    {
      if ((button.isSelected()) || ((this.pendingValue != null) && (this.pendingValue.equals(button.getValue()))))
        selectButton(button, false);
    }
  }

  /**
   * Removing the selected button clears the selection without notification.
   */
  protected final void onItemExited(Component child)
  {
    super.onItemExited(child);
    if (child == this.selectedButton) {
      selectButton(null, false);
    }
    super.onItemExited(child);
  }
}
