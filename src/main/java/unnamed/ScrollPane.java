package unnamed;

/**
 * <pre>
 * &lt;scrollpane
 *  horizontal=(true|false)
 *  [showscrollbar=(true|false)]
 *  [autoscroll=(true|false)]
 * &gt;
 *  CHILDREN*
 * &lt;/scrollpane&gt;
 * </pre>
 */
public class ScrollPane extends Component {
	private final Scrollbar scrollbar;

	/**
	 * The scrollable container that holds the content of this pane.
	 */
	protected final Component container;
	private boolean hasMarkers = false;

	/**
	 * Marker items kept at both ends of {@link #container}; they are only created when enabled in the constructor.
	 */
	private FocusableItem startMarker = null;

	private FocusableItem endMarker = null;
	private boolean horizontal;
	private boolean showScrollbar;
	private boolean autoScroll = false;
	private boolean contentChanged = false;

	/**
	 * Scroll offset of the view rectangle relative to the container's content area in pixels.
	 */
	private int scrollX = 0;
	private int scrollY = 0;

	/**
	 * Dimensions of the view rectangle in pixels.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * Size of the container's content in pixels.
	 */
	private int contentWidth;
	private int contentHeight;

	/**
	 * The largest number of pixels scrolled in one step by {@link #scrollIntoView(Component, boolean)}.
	 */
	private int scrollStep;
	private int dragX = 0;
	private int dragY = 0;
	private int startScrollX = 0;
	private int startScrollY = 0;

	public ScrollPane() {
		this("scrollpane");
	}

	private ScrollPane(String name) {
		this(name, true);
	}

	public ScrollPane(String name, boolean hasMarkers) {
		super(name);
		this.container = new ScrollPaneContainer(this, "scrollpanecontainer");
		super.addChild(this.container);
		// Start and end markers bracket the content, and addChild() inserts new children before the end
		// marker. Without markers, insertion still goes before the container's last child.
		if (this.hasMarkers = hasMarkers) {
			this.startMarker = new FocusableItem();
			this.endMarker = new FocusableItem();
			this.container.addChild(this.startMarker);
			this.container.addChild(this.endMarker);
		}

		this.scrollbar = new ScrollPaneScrollbar(this, "scrollpanescrollbar");
		// The scrollbar is created after the container so it is added after it; setShowScrollbar
		// adds it only when it is not already a child.
		this.setShowScrollbar(true);
		this.setHorizontal(false);
	}

	public final boolean setAttribute(String attribute, String text) {
		if ("horizontal".equals(attribute)) {
			this.setHorizontal(MarkupUtils.parseBoolean(text));
			return true;
		} else if ("showscrollbar".equals(attribute)) {
			this.setShowScrollbar(MarkupUtils.parseBoolean(text));
			return true;
		} else if ("autoscroll".equals(attribute)) {
			this.autoScroll = MarkupUtils.parseBoolean(text);
			return true;
		} else {
			return super.setAttribute(attribute, text);
		}
	}

	public final Component findChild(String name) {
		if ("scrollpanecontainer".equals(name)) {
			return this.container;
		} else {
			return "scrollpanescrollbar".equals(name) ? this.scrollbar : super.findChild(name);
		}
	}

	/**
	 * @see BorderLayout#INSTANCE
	 */
	public final Layout getDefaultLayout() {
		return BorderLayout.INSTANCE;
	}

	/**
	 * Set whether the scrollable region is oriented vertically or horizontally and updates the scrollbar accordingly.
	 *
	 * @param horizontal If scrolling is performed in vertical or horizontal direction.
	 */
	public final void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
		// Changing orientation resets both offsets, because the old offset belongs to the other
		// axis.
		this.scrollX = this.scrollY = 0;
		this.scrollbar.setHorizontal(horizontal);
		((BoxLayout) this.container.getDefaultLayout()).horizontal = horizontal;
		this.container.invalidate();
	}

	/**
	 * Show or hide the scrollbar and adds or removes it from the tree.
	 *
	 * @param showScrollbar whether the scrollbar is shown
	 * @see #showScrollbar
	 */
	public final void setShowScrollbar(boolean showScrollbar) {
		this.showScrollbar = showScrollbar;
		if (this.showScrollbar) {
			if (this.scrollbar.parent != this) {
				super.addChild(this.scrollbar);
			}
		} else if (this.scrollbar.parent == this) {
			this.scrollbar.detach();
		}

	}

	public final boolean isMarker(Component component) {
		return component == null ? false : component == this.startMarker || component == this.endMarker;
	}

	protected final Component getContainer() {
		return this.container;
	}

	private boolean clampScrollX(int position) {
		// When the content fits in the view, the offset is forced to 0 and true is returned even
		// if it did not change.
		if (this.contentWidth <= this.viewWidth) {
			this.scrollX = 0;
			return true;
		} else {
			int previous = this.scrollX;
			// The offset is kept in [0, contentWidth - viewWidth]. For example, content 300 with
			// view 100 clamps 250 to 200.
			this.scrollX = Math.max(0, Math.min(this.contentWidth - this.viewWidth, position));
			return previous != this.scrollX;
		}
	}

	private boolean clampScrollY(int position) {
		if (this.contentHeight <= this.viewHeight) {
			this.scrollY = 0;
			return true;
		} else {
			int previous = this.scrollY;
			this.scrollY = Math.max(0, Math.min(this.contentHeight - this.viewHeight, position));
			return previous != this.scrollY;
		}
	}

	/**
	 * Marks the content as changed, so the pane scrolls to the end of the content on the next layout if
	 * {@link #autoScroll} is active. This pane itself and its scrollbar do not count as content.
	 *
	 * @param component the component that was added
	 */
	public final void onItemAdded(Component component) {
		super.onItemAdded(component);
		// Only real content sets the change flag that triggers autoscroll on the next layout.
		if (component != this && component != this.scrollbar) {
			this.contentChanged = true;
		}
	}

	/**
	 * Returns whether the given descendant of the container lies at least partly inside the view rectangle.
	 *
	 * @param component the component to check
	 * @return false if the component is null or not inside the container
	 */
	public final boolean isInView(Component component) {
		if (component == null) {
			return false;
		} else {
			Component ancestor;
			int offset;
			if (this.horizontal) {
				// While horizontal, the X axis is the scroll axis, so the position is taken from X
				// coordinates and compared against scrollX.
				offset = component.getX() - this.container.getInsets().left;

				// Offsets are summed up through the ancestors; reaching null means the component
				// is not inside the container.
				for (ancestor = component.parent; ancestor != null && ancestor != this.container; ancestor = ancestor.parent) {
					offset += ancestor.getX();
				}

				if (ancestor == null) {
					return false;
				} else if (offset < this.scrollX) {
					if (offset + component.getWidth() > this.scrollX) {
						return true;
					} else {
						return false;
					}
				} else if (offset > this.scrollX + this.viewWidth) {
					return false;
				} else {
					return true;
				}
			} else {
				offset = component.getY() - this.container.getInsets().top;

				for (ancestor = component.parent; ancestor != null && ancestor != this.container; ancestor = ancestor.parent) {
					offset += ancestor.getY();
				}

				if (ancestor == null) {
					return false;
				} else if (offset < this.scrollY) {
					if (offset + component.getHeight() > this.scrollY) {
						return true;
					} else {
						return false;
					}
				} else if (offset > this.scrollY + this.viewHeight) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * Scrolls the view rectangle so that the given component is completely visible.
	 *
	 * @param component the component to show
	 * @param limitStep whether to scroll at most {@link #scrollStep} pixels at once
	 * @return false if the scroll was limited to one step before the component was fully shown
	 * @see #isInView(Component)
	 */
	public boolean scrollIntoView(Component component, boolean limitStep) {
		if (component == null) {
			return false;
		} else {
			boolean complete = true;
			Component ancestor;
			if (this.horizontal) {
				// Stepping is used only when the view has a size; otherwise the pane jumps
				// directly to the target.
				boolean stepped = limitStep & this.viewWidth > 0;
				int offset = component.getX() - this.container.getInsets().left;

				for (ancestor = component.parent; ancestor != null && ancestor != this.container; ancestor = ancestor.parent) {
					offset += ancestor.getX();
				}

				if (ancestor == null) {
					return false;
				}

				int distance;
				// A component above the view aligns its leading edge; one past the view aligns its
				// trailing edge. A move larger than scrollStep is limited to one step and reports
				// incomplete.
				if (offset < this.scrollX) {
					distance = this.scrollX - offset;
					if (stepped && distance > this.scrollStep) {
						clampScrollX(this.scrollX - this.scrollStep);
						complete = false;
					} else {
						clampScrollX(offset);
					}
				} else if (this.scrollX + this.viewWidth < offset + component.getWidth()) {
					distance = offset + component.getWidth() - (this.scrollX + this.viewWidth);
					if (stepped && distance > this.scrollStep) {
						clampScrollX(this.scrollX + this.scrollStep);
						complete = false;
					} else {
						clampScrollX(offset + component.getWidth() - this.viewWidth);
					}
				}
			} else {
				boolean stepped = limitStep & this.viewHeight > 0;
				int offset = component.getY() - this.container.getInsets().top;

				for (ancestor = component.parent; ancestor != null && ancestor != this.container; ancestor = ancestor.parent) {
					offset += ancestor.getY();
				}

				// As in the horizontal branch, a component outside the container returns false here.
				if (ancestor == null) {
					return false;
				}

				int distance;
				if (offset < this.scrollY) {
					distance = this.scrollY - offset;
					if (stepped && distance > this.scrollStep) {
						clampScrollY(this.scrollY - this.scrollStep);
						complete = false;
					} else {
						clampScrollY(offset);
					}
				} else if (this.scrollY + this.viewHeight < offset + component.getHeight()) {
					distance = offset + component.getHeight() - (this.scrollY + this.viewHeight);
					if (stepped && distance > this.scrollStep) {
						clampScrollY(this.scrollY + this.scrollStep);
						complete = false;
					} else {
						clampScrollY(offset + component.getHeight() - this.viewHeight);
					}
				}
			}

			// The scrollbar is synced even when no scrolling happened.
			this.updateScrollbar();
			return complete;
		}
	}

	/**
	 * Adds content to the container.
	 *
	 * @param component the component to add
	 * @return this pane
	 * @see #container
	 */
	public final Component addChild(Component component) {
		// When the pane has markers, the last child is the end marker, so content stays between
		// the markers.
		this.container.insertBefore(component, this.container.lastChild(), !this.hasMarkers);
		return this;
	}

	public final void removeAllChildren() {
		this.container.removeAllChildren();
	}

	/**
	 * Updates the scrollbar's value and selection to match the current scrolled position.
	 */
	private void updateScrollbar() {
		if (this.horizontal) {
			if (this.contentWidth != 0) {
				// The value is the offset divided by the maximum offset, and the selection is the
				// view divided by the content. With content 400, view 100 and offset 150, value is
				// 0.5 and selection is 0.25. Zero content is skipped to avoid division by zero.
				this.scrollbar.setValue(FixedPoint.INSTANCE.divide(this.scrollX, this.contentWidth - this.viewWidth));
				this.scrollbar.setSelection(FixedPoint.INSTANCE.divide(this.viewWidth, this.contentWidth));
			}
		} else if (this.contentHeight != 0) {
			this.scrollbar.setValue(FixedPoint.INSTANCE.divide(this.scrollY, this.contentHeight - this.viewHeight));
			this.scrollbar.setSelection(FixedPoint.INSTANCE.divide(this.viewHeight, this.contentHeight));
		}

	}

	protected final boolean dispatchEvent(byte type, int x, int y) {
		boolean handled = this.onPointer(type, x, y);
		// The name is compared with ==, so this relies on the shared string literal; events are
		// forwarded to an enclosing scroll pane's container so nested panes scroll too.
		if (this.parent != null && this.parent.getTag() == "scrollpanecontainer") {
			this.parent.dispatchEvent(type, x, y);
		}

		return handled;
	}

	public final boolean onPointer(byte type, int x, int y) {
		switch (type) {
			// pointer pressed
			case 20:
				this.dragX = x;
				this.dragY = y;
				this.startScrollX = this.scrollX;
				this.startScrollY = this.scrollY;
				return true;
			// pointer dragged
			case 22:
				if (this.horizontal) {
					// Dragging moves the content opposite to the pointer. The scrollbar updates
					// only if the clamped offset changed or the content fits.
					if (this.clampScrollX(this.startScrollX - (x - this.dragX))) {
						this.updateScrollbar();
						return true;
					}
				} else if (this.clampScrollY(this.startScrollY - (y - this.dragY))) {
					this.updateScrollbar();
					return true;
				}

				// Returning false lets a drag that could not scroll this pane go elsewhere.
				return false;
			default:
				return super.onPointer(type, x, y);
		}
	}

	public final Component findNested(String name) {
		Component found;
		return (found = this.container.findChild(name)) != null ? found : super.findChild(name);
	}

	static int getScrollX(ScrollPane pane) {
		return pane.scrollX;
	}

	static int getScrollY(ScrollPane pane) {
		return pane.scrollY;
	}

	static boolean isHorizontal(ScrollPane pane) {
		return pane.horizontal;
	}

	static int getContentWidth(ScrollPane pane) {
		return pane.contentWidth;
	}

	static int getContentHeight(ScrollPane pane) {
		return pane.contentHeight;
	}

	static void setViewWidth(ScrollPane pane, int value) {
		pane.viewWidth = value;
	}

	static void setContentWidth(ScrollPane pane, int value) {
		pane.contentWidth = value;
	}

	static void setContentHeight(ScrollPane pane, int value) {
		pane.contentHeight = value;
	}

	static int getViewWidth(ScrollPane pane) {
		return pane.viewWidth;
	}

	static void setScrollStep(ScrollPane pane, int value) {
		pane.scrollStep = value;
	}

	static boolean isAutoScroll(ScrollPane pane) {
		return pane.autoScroll;
	}

	static boolean isContentChanged(ScrollPane pane) {
		return pane.contentChanged;
	}

	static boolean clampScrollXOf(ScrollPane pane, int position) {
		return pane.clampScrollX(position);
	}

	static void clearContentChanged(ScrollPane pane, boolean changed) {
		pane.contentChanged = false;
	}

	static void setViewHeight(ScrollPane pane, int value) {
		pane.viewHeight = value;
	}

	static int getViewHeight(ScrollPane pane) {
		return pane.viewHeight;
	}

	static boolean clampScrollYOf(ScrollPane pane, int position) {
		return pane.clampScrollY(position);
	}

	static void syncScrollbar(ScrollPane pane) {
		pane.updateScrollbar();
	}
}
