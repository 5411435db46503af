/*
 * Widget whose paint draws nothing itself. After its content has been laid out, each paint
 * registers it with the core display manager, and detaching unregisters it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.ui.core.Core;

public final class RepaintTracker extends ActionWidget
{
	private boolean needsRepaint = false;

	public RepaintTracker(String name)
	{
		super(name);
	}

	protected final void layoutContent()
	{
		super.layoutContent();
		needsRepaint = true;
	}

	public final void paint(Graphics g)
	{
		if (needsRepaint)
		{
			Core.getDisplayManager().register(this);
		}
	}

	protected final void onDetached()
	{
		super.onDetached();
		Core.getDisplayManager().unregister(this);
	}
}
