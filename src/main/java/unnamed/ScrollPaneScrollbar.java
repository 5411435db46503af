package unnamed;

/**
 * Child of {@link ScrollPane} that provides a {@link Scrollbar}.
 */
final class ScrollPaneScrollbar extends Scrollbar {
	private ScrollPane pane;

	ScrollPaneScrollbar(ScrollPane pane, String name) {
		super(name);
		this.pane = pane;
	}

	public final String getTypeName() {
		return "scrollbar";
	}

	/**
	 * Returns a {@link Region region} depending on the orientation of the scroll pane.
	 *
	 * @see #getTypeName()
	 */
	protected final Object getStyleProperty(String key) {
		if ("layout-data".equals(key)) {
			// The scrollbar goes at the bottom when the pane is horizontal and at the right when
			// vertical.
			return ScrollPane.isHorizontal(this.pane) ? Region.BOTTOM : Region.RIGHT;
		} else {
			return super.getStyleProperty(key);
		}
	}

	protected final void onScrolled() {
		if (ScrollPane.isHorizontal(this.pane)) {
			// Maps the fixed-point value back to pixels. For example, 0.5 * (400 - 100) = 150.
			ScrollPane.clampScrollXOf(this.pane, FixedPoint.INSTANCE.multiply(this.getValue(), ScrollPane.getContentWidth(this.pane) - ScrollPane.getViewWidth(this.pane)));
		} else {
			ScrollPane.clampScrollYOf(this.pane, FixedPoint.INSTANCE.multiply(this.getValue(), ScrollPane.getContentHeight(this.pane) - ScrollPane.getViewHeight(this.pane)));
		}
	}
}
