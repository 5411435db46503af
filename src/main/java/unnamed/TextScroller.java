package unnamed;

/**
 * Animation task that moves a ScrollingText's textX one step in its scroll direction on each tick
 * while the text is visible, and keeps running while the text is attached.
 */
final class TextScroller implements Updatable
{
	private ScrollingText text;
	private final int minX;
	private final int maxX;

	TextScroller(ScrollingText newText, int newMinX, int newMaxX)
	{
		text = newText;
		minX = newMinX;
		maxX = newMaxX;
	}

	public final boolean tick()
	{
		if (text.isVisible())
		{
			// Direction reverses only after textX has passed a bound, so textX ranges from minX-1
			// to maxX+1.
			if (text.textX<minX || text.textX>maxX)
			{
				text.setScrollDirection(-text.getScrollDirection());
			}
			text.textX += text.getScrollDirection();
			text.requestRepaint();
		}
		if (text.isAttached()) return false;
		else return true;
	}
}
