/*
 * Checkbox that stands for a TabItem: activating it makes the owner its folder's current tab. It
 * creates a ScrollingText label and a Picture icon as children only when first given a value, and
 * detaches and drops each one when it is set to null.
 */
package unnamed;

public final class TabItemButton extends CheckBox
{
	private ScrollingText label;
	private Picture icon;
	private TabItem owner;

	public TabItemButton(TabItem owner)
	{
		super("tabitembutton");
		this.owner = owner;
	}

	public final boolean activate()
	{
		// Returns true even when the owner is in no folder and nothing changes.
		if (owner.getTabGroup()!=null) owner.getTabGroup().setCurrentTab(owner);
		return true;
	}

	public final boolean isInteractive()
	{
		return false;
	}

	public final void setLabel(String newText)
	{
		if (label==null)
		{
			if (newText==null) return;
			label = new ScrollingText();
			addChild(label);
		}
		else
		{
			if (newText==null)
			{
				label.detach();
				label = null;
				return;
			}
		}
		label.setText(newText);
	}

	public final void setIcon(String newIcon)
	{
		if (icon==null)
		{
			if (newIcon==null) return;
			icon = new Picture();
			addChild(icon);
		}
		else
		{
			if (newIcon==null)
			{
				icon.detach();
				icon = null;
				return;
			}
		}
		icon.loadImage("image", newIcon);
	}

	public final String getText()
	{
		// The button reports no text of its own; the label child carries the shown text.
		return null;
	}
}
