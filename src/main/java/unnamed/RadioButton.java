package unnamed;

/**
 * Radio button whose checked state is owned by an enclosing RadioGroup when that group is its
 * direct parent; otherwise it behaves like a plain check box.
 */
public final class RadioButton extends CheckBox
{
  private String value;

  public RadioButton()
  {
    super("radiobutton");
  }

  public final boolean setAttribute(String name, String val)
  {
    if ("value".equals(name))
    {
      this.value = val;
      // Changing the value lets the parent group re-check a pending group value against this
      // button.
      RadioGroup group;
      if ((group = getGroup()) != null)
        group.updateSelection(this);
      return true;
    }
    return super.setAttribute(name, val);
  }

  public final Object getAttribute(String name)
  {
    if ("value".equals(name))
      return this.value;

    return super.getAttribute(name);
  }

  public final void setSelected(boolean selected)
  {
    setSelectedNotify(selected, true);
  }

  /**
   * With notify set and a group parent, the group does the selecting so the previous button is
   * cleared; the group calls back with notify false to avoid recursion.
   */
  protected final void setSelectedNotify(boolean selected, boolean notify)
  {
    if (notify)
    {
      RadioGroup group;
      if ((group = getGroup()) != null)
        group.selectButton(this, true);
      else
        super.setSelected(selected);
    }
    else
      super.setSelected(selected);
  }

  public final String getValue()
  {
    return this.value;
  }

  private RadioGroup getGroup()
  {
    if (parent instanceof RadioGroup)
      return (RadioGroup)parent;

    return null;
  }

  /**
   * Reports the value only while checked.
   */
  public final String getText()
  {
    if (isSelected())
      return this.value;

    return null;
  }
}
