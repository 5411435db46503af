package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Child of {@link Scrollbar} that is used to represent the thumb of the scrollbar.
 */
final class ScrollbarThumb extends Component {
	/**
	 * Reference to the scrollbar that contains this thumb.
	 */
	private Scrollbar scrollbar;

	ScrollbarThumb(Scrollbar scrollbar, String name) {
		super(name);
		this.scrollbar = scrollbar;
	}

	public final LayoutData getLayoutData() {
		return Scrollbar.getThumbLayout(this.scrollbar);
	}

	public final void paint(Graphics graphics) {
		// Nothing is painted while the selection covers the whole range or none of it.
		if (!Scrollbar.isAtLimit(this.scrollbar)) {
			super.paint(graphics);
		}

	}
}
