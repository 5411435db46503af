package unnamed;

import app.ui.core.Core;
import app.ui.core.Task;

public class FocusableItem extends Component
{
	/**
	 * Order follows getStates and getState.
	 */
	private static String[] STATES = new String[]
	{
		"hover", "disabled"
	};
	protected boolean focusable = true;
	private boolean hovered = false;
	private String onFocusScript;
	private String onLostFocusScript;
	protected boolean enabled = true;
	private boolean pendingFocus = false;

	public FocusableItem()
	{
	}

	public FocusableItem(String typeName)
	{
		super(typeName);
	}

	/**
	 * Boolean attributes go through BoolParser; focused only ever requests focus, false does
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
			this.setEnabled(BoolParser.parseBoolean(value));
			return true;
		}
		else if("focusable".equals(name))
		{
			this.setFocusable(BoolParser.parseBoolean(value));
			return true;
		}
		else if("focused".equals(name))
		{
			if(BoolParser.parseBoolean(value))
				this.requestFocus();
			return true;
		}
		else
		{
			return super.setAttribute(name, value);
		}
	}

	public Object getAttribute(String name)
	{
		if("focused".equals(name))
		{
			return BoolParser.format(this.hovered);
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

	/**
	 * Both enabled and focusable are required for focus and pointer handling.
	 */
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

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		this.requestRepaint(true);
		if(!enabled)
			this.dropHover();
	}

	public void setFocused(boolean focused)
	{
		if(!focused)
			this.dropHover();
		super.setFocused(focused);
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
	 * Focus is moved away in one direction, then the other; if it still stays here, the focus
	 * owner is cleared.
	 */
	private void dropHover()
	{
		if(this.hovered)
		{
			FocusManager screen;
			if((screen = this.getTabContent()) != null)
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
	 * Without a tab content yet, the request is remembered and repeated in onItemShown.
	 */
	public final void requestFocus()
	{
		if(this.isInteractive())
		{
			FocusManager screen;
			if((screen = this.getTabContent()) != null)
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
	 * Event 30 sets hover and 31 clears it, each repainting, posting its script and notifying
	 * listeners.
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
	 * Handlers run first; handleDefaultKey then always runs, whatever they did.
	 */
	public final boolean onPointer(byte type, int x, int y)
	{
		switch(type)
		{
			case 20:
				if(this.pressTask != null)
				{
					this.firePointerEvent(this.pressTask, type, x, y);
				}
				else if(this.keyFallbackTask != null)
				{
					this.firePointerEvent(this.keyFallbackTask, type, x, y);
				}
				break;
			case 21:
				if(this.clickTask != null)
				{
					this.firePointerEvent(this.clickTask, type, x, y);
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
		return this.handleDefaultKey(type, x, y);
	}

	protected boolean handleDefaultKey(byte type, int x, int y)
	{
		if(this.isInteractive() && type == 21)
		{
			this.requestFocus();
			return true;
		}
		return super.handleDefaultKey(type, x, y);
	}

	/**
	 * Handler errors are caught and printed so pointer handling goes on.
	 */
	private KeyEvent firePointerEvent(Task pointerEvents, byte type, int x, int y)
	{
		KeyEvent event = new KeyEvent(this, type, x, y);
		try {
			Object[] args = new Object[1];
			args[0] = event;
			pointerEvents.run(args);
		} catch(Throwable t) {
			System.out.println("ERROR WITH POINTER");
			t.printStackTrace();
		}
		return event;
	}

	private KeyEvent firePointerScript(String pointerEvents, int type, int x, int y)
	{
		KeyEvent event = new KeyEvent(this, type, x, y);
		ScriptCall call = new ScriptCall(pointerEvents);
		call.setArgs(new Object[]
		{
			this, event
		});
		Core.execute(call);
		return event;
	}

	/**
	 * Always returns false, so callers continue their own handling after the scripts are posted.
	 */
	protected final boolean dispatchPointer(byte type, int x, int y)
	{
		switch(type)
		{
			case 10:
				if(this.onPressScript != null)
					this.fireClickScript(this.onPressScript, type, x, y);
				break;
			case 11:
				if(this.onHoldScript != null)
					this.fireClickScript(this.onHoldScript, type, x, y);
				break;
			case 12:
				if(this.onReleaseScript != null)
					this.fireClickScript(this.onReleaseScript, type, x, y);
		}

		return false;
	}

	private ClickEvent fireClickScript(String pointerEvents, int type, int x, int y)
	{
		ClickEvent event = new ClickEvent(this, type, x, y);
		ScriptCall call = new ScriptCall(pointerEvents);
		call.setArgs(new Object[]
		{
			this, event
		});
		Core.execute(call);
		return event;
	}

	/**
	 * The pending flag is cleared only after the retry.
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
