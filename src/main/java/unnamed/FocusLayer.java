/*
 * Layer above the desktop's screen that holds the items added through Desktop.addToDesktop. When
 * an item enters, an active canvas is deactivated, the current screen's menus are shown and the
 * item's focus manager is pushed onto the desktop stack. When an item exits, its manager is
 * removed, the menus are hidden, and the canvas is either reactivated or given a delayed flush.
 * updateLayout moves PopupBox children that have an arrow so that they stay inside the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

import app.ui.core.AppCanvas;
import app.ui.core.Core;

final class FocusLayer extends Component {
	private Desktop desktop;

	public FocusLayer(Desktop desktop)
	{
		this.desktop = desktop;
		// parent is set directly so upward walks reach the desktop, although the layer is never
		// added as its child.
		this.parent = desktop;
	}

	public final Layout getDefaultLayout()
	{
		return StaticLayout.INSTANCE;
	}

	public final Desktop getDesktop()
	{
		return this.desktop;
	}

	/**
	 * Requires a current screen, since showMenus is called on it without a null check.
	 */
	protected final void onItemEntered(Component item)
	{
		AppCanvas canvas;
		if((canvas = Core.getCanvas()).isActive())
			canvas.deactivate();
		Screen screen = this.desktop.getCurrentScreen();
		screen.showMenus();
		super.onItemEntered(item);
		FocusManager tab;
		if((tab = item.getFocusManager()) != null)
			this.desktop.pushScreen(tab);
	}

	/**
	 * A fresh canvas is flushed only after 500 ms by FlushDelayTask; an active one is reactivated
	 * at once.
	 */
	protected final void onItemExited(Component item)
	{
		super.onItemExited(item);
		FocusManager tab;
		if((tab = item.getFocusManager()) != null)
			this.desktop.removeScreen(tab);
		Screen screen;
		if((screen = this.desktop.getCurrentScreen()) != null)
			screen.hideMenus();
		AppCanvas canvas;
		if(!(canvas = Core.getCanvas()).isActive())
		{
			Long startTime = new Long(System.currentTimeMillis());
			FlushDelayTask task = new FlushDelayTask(this, startTime, canvas);
			Animations.instance.addTask(task);
		}
		else
		{
			canvas.activate();
		}
	}

	protected final void updateLayout()
	{
		super.updateLayout();
		Component child = this.firstChild;
		Displayable displayable = Core.getCanvas();
		int canvasHeight = displayable.getHeight();
		int canvasWidth = displayable.getWidth();
		// keep popups with an arrow inside the canvas and move the arrow accordingly
		for(; child != null; child = child.nextSibling)
		{
			PopupBox popupBox;
			if(child.getClass() == PopupBox.class && (popupBox = (PopupBox)child).getArrowMode() != 0)
			{
				int cx = child.getX();
				int cy = child.getY();
				int width = child.getWidth();
				int height = child.getHeight();
				int x = child.boundsX;
				int y = child.boundsY;
				// On right overflow the shift is the overflow plus 7, at least 20, and the arrow
				// sits 8 less. For example, cx 220, width 60 and canvas 240 give an overflow of
				// 40, a shift of 47 and an arrow offset of 39.
				if(cx + width >= canvasWidth)
				{
					int offset;
					if((offset = cx + width - canvasWidth - 16 - 5 + 8 + 20) < 20)
						offset = 20;
					x -= offset;
					popupBox.setArrowOffset(offset - 8);
				}
				else if(cx > 12)
				{
					// With room on the left, the popup shifts 20 and the arrow sits 12 in.
					x -= 20;
					popupBox.setArrowOffset(12);
				}
				else
				{
					// Near the left edge the shift is only 13 and the arrow sits 5 in.
					x -= 13;
					popupBox.setArrowOffset(5);
				}
				// The popup moves above only if it overflows the bottom and fits above; a mode-2
				// arrow then switches to mode 1.
				if(cy + height > canvasHeight && cy - height >= 0)
				{
					if(popupBox.getArrowMode() == 2)
						popupBox.showArrow(1);
					y -= height;
				}
				// Modes 1 and 2 shift 12 pixels for the arrow; with any other mode, setBounds is
				// skipped when x and y are unchanged.
				switch(popupBox.getArrowMode())
				{
					case 1:
						y -= 12;
						break;
					case 2:
						y += 12;
						break;
					default:
						if(y == child.boundsY && x == child.boundsX)
							continue;
						break;
				}
				child.setBounds(x, y, width, height);
			}
		}

	}
}
