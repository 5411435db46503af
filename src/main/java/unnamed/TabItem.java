/*
 * Tab page paired with a TabItemButton. Attributes set the tab's label, icon, enabled and selected
 * state, and its select and unselect callbacks; each callback is either a script string run
 * through Core or a Task object. The tab attaches only under a parent whose own parent is a
 * TabFolder, and it remembers that folder as tabGroup. setSelected and the enabled handling use
 * tabGroup to change the current tab. Selecting also opens the screen's second menu when the
 * focused child is an editable EditableItem, and unselecting closes it.
 */
package unnamed;

import app.ui.core.Task;
import app.ui.core.Core;

public class TabItem extends Component
{
	private static final Layout layout = UniformGridLayout.DEFAULT;

	private final TabItemButton button;
	private final FocusManager focusHandler;
	private TabFolder tabGroup;

	private String onSelectScript;
	private String onUnselectScript;
	private Task onSelectHandler;
	private Task onUnselectHandler;

	public TabItem()
	{
		super("tabitem");
		this.button = new TabItemButton(this);
		this.focusHandler = new FocusManager(this, false);
	}

	public final boolean setAttribute(String name, String value)
	{
		if ("label".equals(name))
		{
			if (button!=null) button.setLabel(value);
			return true;
		}
		else if ("icon".equals(name))
		{
			if (button!=null) button.setIcon(value);
			return true;
		}
		else if ("enabled".equals(name))
		{
			// Enabling a tab makes it current only when the folder has no current tab. Disabling
			// the current tab first moves focus on; if this tab is still current afterwards, the
			// folder is left with no current tab.
			boolean newEnabled = MarkupUtils.parseBoolean(value);
			button.setEnabled(newEnabled);
			if (tabGroup!=null)
			{
				if (newEnabled)
				{
					if (tabGroup.getCurrentTab()==null)
					{
						tabGroup.setCurrentTab(this);
					}
				}
				else
				{
					if (tabGroup.getCurrentTab()==this)
					{
						tabGroup.focusNext();
						if (tabGroup.getCurrentTab()==this) tabGroup.setCurrentTab(null);
					}
				}
			}
			return true;
		}
		else if ("selected".equals(name))
		{
			boolean newSelected = MarkupUtils.parseBoolean(value);
			// Only a real change is applied, and it goes through setSelected as a user change so
			// the folder is updated too.
			if (newSelected!=button.isSelected())
			{
				setSelected(newSelected, true);
			}
			return true;
		}
		else if ("onselect".equals(name))
		{
			// The same attribute carries either a script string or, when the value is not a
			// String, a Task handler. A null value clears only the script. When both are set, the
			// script wins in setSelected.
			if (value==null || value.getClass()==String.class) onSelectScript = value;
			else onSelectHandler = (Task)(Object)value;
			return true;
		}
		else if ("onunselect".equals(name))
		{
			if (value==null || value.getClass()==String.class) onUnselectScript = value;
			else onUnselectHandler = (Task)(Object)value;
			return true;
		}
		else return super.setAttribute(name, value);
	}

	public final Component findChild(String name)
	{
		if ("tabitembutton".equals(name))
		{
			return button;
		}
		else return super.findChild(name);
	}

	public final FocusManager getKeyHandler()
	{
		return focusHandler;
	}

	public final LayoutData getLayoutData()
	{
		return LayoutInfo.INSTANCE;
	}

	protected final Object getStyleProperty(String name)
	{
		if ("layout".equals(name)) return layout;
		else return super.getStyleProperty(name);
	}

	public final TabItemButton getButton()
	{
		return button;
	}

	public final boolean isButtonActive()
	{
		return button.isEnabled();
	}

	public final boolean isSelected()
	{
		return button.isSelected();
	}

	protected final void setSelected(boolean newSelected, boolean fromUser)
	{
		// The folder is updated first. The equality check below then skips the rest when the
		// button already holds the new state, so the menu and callbacks act only on an actual
		// change.
		if (fromUser && tabGroup!=null)
		{
			if (newSelected) tabGroup.setCurrentTab(this);
			else tabGroup.moveFocus(true, true);
		}

		if (newSelected==button.isSelected()) return;

		button.setSelected(newSelected);
		if (newSelected)
		{
			Component child = focusHandler.getFocused();
			if (child!=null)
			{
				// This is an exact class match, so subclasses of EditableItem do not open the
				// menu.
				if (child.getClass()==EditableItem.class)
				{
					EditableItem field = (EditableItem)child;
					if (field.isEditable())
					{
						Desktop desktop = getDesktop();
						if (desktop!=null)
						{
								Screen screen = desktop.getCurrentScreen();
								if (screen!=null)
								{
							screen.openSecondMenu();
						}
					}
					}
				}
			}
			if (onSelectScript!=null) Core.execute(Core.createCall(onSelectScript, this));
			else if (onSelectHandler!=null)
			{
				// Handler errors are printed and swallowed, so a failing callback cannot stop the
				// selection change.
				try {onSelectHandler.run(null);}
				catch (Throwable e) {System.out.println("ERROR WITH ON TABITEM SELECT"); e.printStackTrace();}
			}
		}
		else
		{
			if (!newSelected)
			{
				Desktop desktop = getDesktop();
				if (desktop!=null)
				{
						Screen screen = desktop.getCurrentScreen();
						if (screen!=null)
						{
						screen.closeSecondMenu();
					}
				}
				if (onUnselectScript!=null) Core.execute(Core.createCall(onUnselectScript, this));
				else if (onUnselectHandler!=null)
				{
					try {onUnselectHandler.run(null);}
					catch (Throwable e) {System.out.println("ERROR WITH ON TABITEM UNSELECT"); e.printStackTrace();}
				}
			}
		}
	}

	protected final void layoutContent()
	{
		super.layoutContent();
		Component child = focusHandler.getFocused();
		// After layout, when no child has focus or the focused child is hidden, focus is reset
		// through focusFirst.
		if (child==null || (child!=null && !child.isVisible()))
		{
			focusHandler.focusFirst();
		}
	}

	public final void attachTo(Component newParent)
	{
		// The tab group is the grandparent, newParent.parent. Under any other parent, or one with
		// no parent, the call is ignored and the tab stays unattached.
		if (!(newParent.parent instanceof TabFolder)) return;
		super.attachTo(newParent);
		this.tabGroup = (TabFolder)newParent.parent;
	}

	protected final void detachFrom(Component oldParent)
	{
		super.detachFrom(oldParent);
		// The button is detached along with the tab. tabGroup is cleared so later attribute
		// changes no longer touch the old folder.
		if (button!=null) button.detach();
		this.tabGroup = null;
	}

	final TabFolder getTabGroup()
	{
		return tabGroup;
	}
}
