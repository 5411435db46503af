/*
 * Lays out and paints a scroll pane's content, while the pane holds the shared scroll state. Each
 * layout pass stores view and content sizes in the pane, sets a quarter-view scroll step,
 * auto-scrolls or clamps the offset, then syncs the scrollbar; screen positions, hit tests and
 * painting apply the offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Child of {@link ScrollPane} that serves as the scrollable container for the scroll pane's contents.
 */
final class ScrollPaneContainer extends Component {
	/**
	 * Reference to the scroll pane that contains this panel.
	 */
	private ScrollPane pane;

	/**
	 * Box layout of the container; its direction is switched by {@link ScrollPane#setHorizontal(boolean)}.
	 */
	private final BoxLayout contentLayout;

	ScrollPaneContainer(ScrollPane pane, String name) {
		super(name);
		this.pane = pane;
		this.contentLayout = new BoxLayout(false, Alignment.FILL_X);
	}

	/**
	 * A container at screen x 10 with scrollX 30 reports -20, so children positioned from it match
	 * where paintContent draws them.
	 */
	public final int getScreenX() {
		return super.getScreenX() - ScrollPane.getScrollX(this.pane);
	}

	public final int getScreenY() {
		return super.getScreenY() - ScrollPane.getScrollY(this.pane);
	}

	public final Layout getDefaultLayout() {
		return this.contentLayout;
	}

	public final Alignment getAlignment() {
		return ScrollPane.isHorizontal(this.pane) ? Alignment.FILL_BOTH : Alignment.FILL_Y;
	}

	/**
	 * Pointer coordinates move forward by the scroll offset into content coordinates, inverting
	 * the paint translation; the search spans the whole content size rather than the view.
	 */
	public final Component getChildAt(int x, int y) {
		return this.findChildIn(x + ScrollPane.getScrollX(this.pane), y + ScrollPane.getScrollY(this.pane),
				this.getY(), this.getX(), ScrollPane.getContentWidth(this.pane), ScrollPane.getContentHeight(this.pane));
	}

	/**
	 * Detaches all children between the first and the last child, which are kept.
	 */
	public final void removeAllChildren() {
		if (this.getFirstChild() != null) {
			Component child = this.getFirstChild().nextSibling;

			// Only middle children are detached, so lastChild() stays the same on each pass and
			// the first child is never reached.
			while (child != null && child != this.lastChild()) {
				Component next = child.nextSibling;
				child.detach();
				child = next;
			}

		}
	}

	protected final void layoutContent() {
		super.layoutContent();
		Insets insets = this.getInsets();
		if (ScrollPane.isHorizontal(this.pane)) {
			// The view and the content height use outer sizes, and the content width is the
			// preferred width without insets; a 200-pixel view gives a 50-pixel scroll step.
			ScrollPane.setViewWidth(this.pane, this.pane.container.getOuterWidth());
			ScrollPane.setContentWidth(this.pane, this.pane.container.getPreferredSize(this.getWidth()).width - insets.left - insets.right);
			ScrollPane.setContentHeight(this.pane, this.pane.container.getOuterHeight());
			ScrollPane.setScrollStep(this.pane, ScrollPane.getViewWidth(this.pane) / 4);
			if (ScrollPane.isAutoScroll(this.pane) && ScrollPane.isContentChanged(this.pane)) {
				// Asking for contentWidth clamps to the end: content 500 and view 200 give scrollX
				// 300. Clearing the flag makes this happen once per content change.
				ScrollPane.clampScrollXOf(this.pane, ScrollPane.getContentWidth(this.pane));
				ScrollPane.clearContentChanged(this.pane, false);
			} else if (ScrollPane.getScrollX(this.pane) > ScrollPane.getContentWidth(this.pane) - ScrollPane.getViewWidth(this.pane)) {
				// Content shrank below the offset: scrollX 300 with content 400 and view 200
				// becomes 200.
				ScrollPane.clampScrollXOf(this.pane, ScrollPane.getContentWidth(this.pane) - ScrollPane.getViewWidth(this.pane));
			}
		} else {
			ScrollPane.setViewHeight(this.pane, this.pane.container.getOuterHeight());
			ScrollPane.setContentWidth(this.pane, this.pane.container.getOuterWidth());
			ScrollPane.setContentHeight(this.pane, this.pane.container.getPreferredSize(this.getWidth()).height - insets.top - insets.bottom);
			ScrollPane.setScrollStep(this.pane, ScrollPane.getViewHeight(this.pane) / 4);
			if (ScrollPane.isAutoScroll(this.pane) && ScrollPane.isContentChanged(this.pane)) {
				ScrollPane.clampScrollYOf(this.pane, ScrollPane.getContentHeight(this.pane));
				ScrollPane.clearContentChanged(this.pane, false);
			} else if (ScrollPane.getScrollY(this.pane) > ScrollPane.getContentHeight(this.pane) - ScrollPane.getViewHeight(this.pane)) {
				ScrollPane.clampScrollYOf(this.pane, ScrollPane.getContentHeight(this.pane) - ScrollPane.getViewHeight(this.pane));
			}
		}

		// Runs after the offsets are final, so the scrollbar's value and thumb size use the new
		// sizes.
		ScrollPane.syncScrollbar(this.pane);
	}

	protected final void setBounds(int x, int y, int width, int height) {
		// Bounds are not shifted by the scroll offset: getScreenX, getScreenY, getChildAt and
		// paintContent apply it.
		super.setBounds(x, y, width, height);
	}

	protected final void paintContent(Graphics graphics) {
		// The Throwable is caught so the translate below still runs; otherwise later painting
		// would stay shifted.
		graphics.translate(-ScrollPane.getScrollX(this.pane), -ScrollPane.getScrollY(this.pane));

		try {
			super.paintContent(graphics);
		} catch (Throwable error) {
			error.printStackTrace();
		}

		graphics.translate(ScrollPane.getScrollX(this.pane), ScrollPane.getScrollY(this.pane));
	}
}
