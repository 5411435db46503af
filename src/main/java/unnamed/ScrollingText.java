/*
 * Single-line text element that measures its text and draws it at an aligned offset inside its
 * insets. When the text is wider than the space, it creates a TextScroller that slides the text
 * back and forth through Animations. Focus gain re-adds the scroller. Focus loss removes it and
 * puts the text back at its laid-out position. textX, textY and the scroll direction are shared
 * with TextScroller, which moves textX on each tick.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollingText extends TextElement
{
	private Updatable scroller;
	protected int textX;
	protected int textY;
	protected int availableHeight;
	private int baseX;
	private int scrollDirection = 1;

	public ScrollingText()
	{
		this("text");
	}

	public ScrollingText(String name)
	{
		super(name);
	}

	public final Layout getDefaultLayout()
	{
		return null;
	}

	public final LayoutCell getPreferredSize(int withinWidth)
	{
		LayoutCell cell;
		// Adds the text width and the font height to the base cell. Without text, one space's
		// width is used so an empty element still takes room.
		if (isMeasurable(withinWidth))
		{
			cell = super.getPreferredSize(withinWidth);
			String text = getRawText();
			Font font = getFont();
			if (font!=null)
			{
					if (text!=null) cell.width += font.stringWidth(text);
					else cell.width += font.charWidth(' ');
					cell.height += font.getHeight();
			}
		}
		else cell = getEmptySize();
		return cell;
	}

	// the text can't have children
	public final Component addChild(Component child)
	{
		return null;
	}

	protected void layoutContent()
	{
		Insets insets = getInsets();
		availableHeight = getHeight()-insets.top-insets.bottom;
		textX = insets.left;
		textY = insets.top;
		String text = getDisplayText();
		if (text!=null)
		{
			Font font = getFont();
			Alignment align = getAlignment();
			int textWidth = font.stringWidth(text);
			int leftRightInsets = insets.left+insets.right;
			int availableWidth = getWidth()-leftRightInsets;
			if (align!=null)
			{
				textX += align.horizontalOffset(availableWidth, textWidth);
				textY += align.verticalOffset(availableHeight, font.getHeight());
			}
			baseX = textX;
			// Any earlier scroller is removed first, so a relayout never leaves two tasks moving
			// the same text.
			if (scroller!=null)
			{
				Animations.instance.removeTask(scroller);
				scroller = null;
			}
			if (textWidth>availableWidth)
			{
				// text does not fit: scroll it back and forth between these bounds
				int overflow = textWidth-availableWidth;
				// Example: insets.left=2, textX=2, availableWidth=100 and textWidth=130 give
				// overflow=30, minX=min(2,-28)=-28 and maxX=2. The text then slides from its left
				// inset until its right end reaches 2+100=102.
				int minX = Math.min(textX, -overflow+insets.left);
				int maxX = minX+overflow;
				scrollDirection = 1;
				scroller = new TextScroller(this, minX, maxX);
				// When not attached, the scroller is kept here and is added on a later focus gain.
				if (isAttached()) Animations.instance.addTask(scroller);
			}
		}

		finishLayout();
	}

	public void paintComponent(Graphics g)
	{
		paintSelf(g);
	}

	protected void paintContent(Graphics g)
	{
		String text = getDisplayText();
		if (text!=null)
		{
			Color color = getForeground();
			// Without a foreground color, the text is drawn in black.
			if (color!=null) g.setColor(color.getArgb());
			else g.setColor(0);
			g.setFont(getFont());
			// An anchor of 0 is treated by MIDP as TOP|LEFT, so textX and textY give the text's
			// top-left corner.
			g.drawString(text, textX, textY, 0);
		}
	}

	protected void onFocusGained(Component main)
	{
		if (scroller!=null)
		{
			// Removing before adding keeps a single registration when the task is already running.
			Animations.instance.removeTask(scroller);
			Animations.instance.addTask(scroller);
		}
	}

	protected void onFocusLost(Component main)
	{
		if (scroller!=null)
		{
			Animations.instance.removeTask(scroller);
			// Resetting to baseX shows the text from its aligned start while it is unfocused.
			textX = baseX;
			scrollDirection = 1;
		}
	}

	final int getScrollDirection()
	{
		return scrollDirection;
	}

	final void setScrollDirection(int newDirection)
	{
		scrollDirection = newDirection;
	}
}
