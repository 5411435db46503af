/*
 * Base for items that can take focus, show hover and be disabled. Events 30 and 31 set or clear
 * the hovered flag, repaint, and run the onfocus or onlostfocus script. requestFocus scrolls the
 * item into view and makes it the focused item of its focus manager; with no manager yet, it waits
 * for onItemShown. Disabling, hiding, making unfocusable or detaching moves focus away through
 * dropHover. Pointer events first reach any set pointer handlers and then default handling, where
 * type 21 on an interactive item requests focus.
 */
package unnamed;

import app.ui.core.Core;
import app.ui.core.Task;

public class FocusableItem extends Component
{
	/**
	 * State names reported by getStates; getState answers each of them.
	 */
	private static String[] STATES = new String[]
	{
		"hover", "disabled"
	};
	/**
	 * isInteractive needs both focusable and enabled.
	 */
	protected boolean focusable = true;
	private boolean hovered = false;
	private String onFocusScript;
	private String onLostFocusScript;
	protected boolean enabled = true;
	/**
	 * Set when requestFocus finds no focus manager; onItemShown retries and clears it.
	 */
	private boolean pendingFocus = false;

	public FocusableItem()
	{
	}

	public FocusableItem(String typeName)
	{
		super(typeName);
	}

	/**
	 * Boolean attributes go through MarkupUtils; focused only ever requests focus, false does
	 * nothing.
	 */
	public boolean setAttribute(String name, String value)
	{
		if("onfocus".equals(name))
		{
			this.onFocusScript = value;
			return true;
		}
		else if("onlostfocus".equals(name))
		{
			this.onLostFocusScript = value;
			return true;
		}
		else if("enabled".equals(name))
		{
			this.setEnabled(MarkupUtils.parseBoolean(value));
			return true;
		}
		else if("focusable".equals(name))
		{
			this.setFocusable(MarkupUtils.parseBoolean(value));
			return true;
		}
		else if("focused".equals(name))
		{
			if(MarkupUtils.parseBoolean(value))
				this.requestFocus();
			return true;
		}
		else
		{
			return super.setAttribute(name, value);
		}
	}

	/**
	 * focused reflects the hovered flag set by events 30 and 31.
	 */
	public Object getAttribute(String name)
	{
		if("focused".equals(name))
		{
			return MarkupUtils.formatBoolean(this.hovered);
		}
		else
		{
			return super.getAttribute(name);
		}
	}

	public final void setFocusable(boolean focusable)
	{
		this.focusable = focusable;
		if(!focusable)
			this.dropHover();
	}

	public boolean isInteractive()
	{
		if(this.enabled && this.focusable)
			return true;
		else
			return false;
	}

	public final boolean isHovered()
	{
		return this.hovered;
	}

	public final boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * Disabling always repaints and moves focus off the item if it is hovered.
	 */
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		this.requestRepaint(true);
		if(!enabled)
			this.dropHover();
	}

	/**
	 * Focus is dropped before the visibility change is passed on.
	 */
	public void setVisible(boolean visible)
	{
		if(!visible)
			this.dropHover();
		super.setVisible(visible);
	}

	public final void setOnFocus(String script)
	{
		this.onFocusScript = script;
	}

	public final String[] getStates()
	{
		return STATES;
	}

	public boolean getState(String name)
	{
		if("hover".equals(name))
		{
			return this.hovered;
		}
		else if("disabled".equals(name))
		{
			return !this.enabled;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Acts only on a hovered item that has a focus manager. It tries moveFocus(true) and then
	 * moveFocus(false), and sets no focused item if both leave focus on this item.
	 */
	private void dropHover()
	{
		if(this.hovered)
		{
			FocusManager screen;
			if((screen = this.getFocusManager()) != null)
			{
				screen.moveFocus(true, null);
				if(screen.getFocused() == this)
				{
					screen.moveFocus(false, null);
					if(screen.getFocused() == this)
					{
						screen.setFocused(null);
					}
				}

			}
		}
	}

	public final void detach()
	{
		this.dropHover();
		super.detach();
	}

	/**
	 * Non-interactive items are ignored. With a focus manager, an enclosing scroll pane first
	 * scrolls the item into view; without one, the request is kept in pendingFocus.
	 */
	public final void requestFocus()
	{
		if(this.isInteractive())
		{
			FocusManager screen;
			if((screen = this.getFocusManager()) != null)
			{
				ScrollPane scrollPane;
				if((scrollPane = FocusManager.scrollPaneOf(this)) != null)
				{
					scrollPane.scrollIntoView(this, false);
				}

				screen.setFocused(this);
			}
			else
			{
				this.pendingFocus = true;
			}
		}
	}

	/**
	 * Event 30 notifies the change with false and event 31 with true, each after its optional
	 * script; other events go to the superclass.
	 */
	public final boolean handleEvent(byte event)
	{
		switch(event)
		{
			case 30:
				this.hovered = true;
				this.requestRepaint(true);
				if(this.onFocusScript != null)
					Core.execute(Core.createCall(this.onFocusScript, this));
				this.notifyFocusChange(this, false);
				return true;
			case 31:
				this.hovered = false;
				this.requestRepaint(true);
				if(this.onLostFocusScript != null)
					Core.execute(Core.createCall(this.onLostFocusScript, this));

				this.notifyFocusChange(this, true);
				return true;
			default:
				return super.handleEvent(event);
		}
	}

	/**
	 * Handlers run first; handleDefaultPointer then always runs, whatever they did.
	 */
	public final boolean onPointer(byte type, int x, int y)
	{
		switch(type)
		{
			// A type-20 event uses pressTask, or pointerTask when pressTask is unset.
			case 20:
				if(this.pressTask != null)
				{
					this.firePointerEvent(this.pressTask, type, x, y);
				}
				else if(this.pointerTask != null)
				{
					this.firePointerEvent(this.pointerTask, type, x, y);
				}
				break;
			case 21:
				if(this.releaseTask != null)
				{
					this.firePointerEvent(this.releaseTask, type, x, y);
				}
				break;
			case 22:
				if(this.dragTask != null)
				{
					this.firePointerEvent(this.dragTask, type, x, y);
				}
				break;
			case 23:
				if(this.dropTask != null)
				{
					this.firePointerEvent(this.dropTask, type, x, y);
				}
		}

		// the handlers do not consume the event, the default handling always follows
		return this.handleDefaultPointer(type, x, y);
	}

	protected boolean handleDefaultPointer(byte type, int x, int y)
	{
		if(this.isInteractive() && type == 21)
		{
			this.requestFocus();
			return true;
		}
		return super.handleDefaultPointer(type, x, y);
	}

	/**
	 * The handler gets the event as its only argument; any Throwable is printed, so a failing
	 * handler cannot stop the default pointer handling.
	 */
	private PointerEvent firePointerEvent(Task handler, byte type, int x, int y)
	{
		PointerEvent event = new PointerEvent(this, type, x, y);
		try {
			Object[] args = new Object[1];
			args[0] = event;
			handler.run(args);
		} catch(Throwable t) {
			System.out.println("ERROR WITH POINTER");
			t.printStackTrace();
		}
		return event;
	}

	/**
	 * The script call receives the item and the event as arguments.
	 */
	private PointerEvent firePointerScript(String script, int type, int x, int y)
	{
		PointerEvent event = new PointerEvent(this, type, x, y);
		ScriptCall call = new ScriptCall(script);
		call.setArgs(new Object[]
		{
			this, event
		});
		Core.execute(call);
		return event;
	}

	/**
	 * Types 10, 11 and 12 run the press, hold and release scripts when set; false is always
	 * returned, so Gauge.handleKey still does its own key handling.
	 */
	protected final boolean dispatchKeyScripts(byte type, int keyCode, int repeatCount)
	{
		switch(type)
		{
			case 10:
				if(this.onPressScript != null)
					this.fireKeyScript(this.onPressScript, type, keyCode, repeatCount);
				break;
			case 11:
				if(this.onHoldScript != null)
					this.fireKeyScript(this.onHoldScript, type, keyCode, repeatCount);
				break;
			case 12:
				if(this.onReleaseScript != null)
					this.fireKeyScript(this.onReleaseScript, type, keyCode, repeatCount);
		}

		return false;
	}

	private KeyTypeEvent fireKeyScript(String script, int type, int keyCode, int repeatCount)
	{
		KeyTypeEvent event = new KeyTypeEvent(this, type, keyCode, repeatCount);
		ScriptCall call = new ScriptCall(script);
		call.setArgs(new Object[]
		{
			this, event
		});
		Core.execute(call);
		return event;
	}

	/**
	 * A deferred requestFocus is retried once, and the flag is cleared whether or not focus was
	 * set.
	 */
	public void onItemShown(Component item)
	{
		if(this.pendingFocus)
		{
			this.requestFocus();
			this.pendingFocus = false;
		}
	}
}
