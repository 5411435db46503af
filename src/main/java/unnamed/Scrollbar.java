package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Slider with a movable thumb.
 *
 * <pre>
 * &lt;scrollbar
 *  horizontal=(true|false)
 *  [value=NUMBER]
 *  [selection=NUMBER]
 * /&gt;
 * </pre>
 *
 */
public class Scrollbar extends Component {
	private int dragStartX = 0;
	private int dragStartY = 0;
	private int dragStartValue = 0;

	/**
	 * Whether the selection covers the whole range or nothing, in which case the {@link ScrollbarThumb} is not
	 * painted.
	 */
	private boolean atLimit = true;

	/**
	 * The style for the thumb that changes depending on {@link #horizontal}.
	 */
	private final LayoutInfo thumbLayout;
	private final Component thumb;
	private int selection;
	private int value;
	private boolean horizontal = false;

	public Scrollbar() {
		this("scrollbar");
	}

	public Scrollbar(String name) {
		super(name);
		this.thumbLayout = new LayoutInfo(null, 0, 0);
		this.thumb = new ScrollbarThumb(this, "scrollbarbar");
		this.addChild(this.thumb);
	}

	public final boolean setAttribute(String attribute, String text) {
		if ("value".equals(attribute)) {
			this.setValue(FixedPoint.INSTANCE.parse(text));
			return true;
		} else if ("selection".equals(attribute)) {
			this.setSelection(FixedPoint.INSTANCE.parse(text));
			return true;
		} else if ("horizontal".equals(attribute)) {
			this.setHorizontal(MarkupUtils.parseBoolean(text));
			return true;
		} else {
			return super.setAttribute(attribute, text);
		}
	}

	public final Component findChild(String name) {
		return "scrollbarbar".equals(name) ? this.thumb : super.findChild(name);
	}

	public final void setSelection(int newSelection) {
		// Selection is clamped to [0, ONE] in fixed point; an unchanged value skips the thumb
		// relayout.
		newSelection = Math.min(FixedPoint.INSTANCE.ONE, Math.max(0, newSelection));
		if (newSelection != this.selection) {
			this.selection = newSelection;
			// The thumb's size along the track is the selection fraction; the other axis is set to
			// -1.
			if (this.horizontal) {
				this.thumbLayout.width = newSelection;
				this.thumbLayout.height = -1;
			} else {
				this.thumbLayout.width = -1;
				this.thumbLayout.height = newSelection;
			}

			// A full or empty selection hides the thumb, because ScrollbarThumb skips painting in
			// that case.
			this.atLimit = this.selection == FixedPoint.INSTANCE.ONE || this.selection == 0;
			this.thumb.invalidate();
		}
	}

	public final int getValue() {
		return this.value;
	}

	public final void setValue(int newValue) {
		newValue = Math.min(FixedPoint.INSTANCE.ONE, Math.max(0, newValue));
		if (newValue != this.value) {
			this.value = newValue;
			this.invalidate();
		}
	}

	/**
	 * Set whether this scrollbar is horizontal or vertical and updates the thumb's style.
	 *
	 * @param horizontal the new orientation flag
	 * @see #horizontal
	 */
	public final void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
		// Reapplies the current selection so the thumb layout follows the new orientation; the
		// stored value is cleared first, since setSelection writes the layout only when it differs.
		int current = this.selection;
		this.selection = -1;
		this.setSelection(current);
	}

	/**
	 * @see StaticLayout#INSTANCE
	 */
	public final Layout getDefaultLayout() {
		return StaticLayout.INSTANCE;
	}

	protected final void paintContent(Graphics graphics) {
		// The thumb offset is value times the free track length. For example, a 100 px track with
		// selection 0.25 and value 0.5 gives 0.5 * 75 = 37 px.
		int offsetX = this.horizontal ? FixedPoint.INSTANCE.multiply(this.value,
				FixedPoint.INSTANCE.multiply(this.getOuterWidth(), FixedPoint.INSTANCE.ONE - this.selection)) : 0;
		int offsetY = this.horizontal ? 0 : FixedPoint.INSTANCE.multiply(this.value,
				FixedPoint.INSTANCE.multiply(this.getOuterHeight(), FixedPoint.INSTANCE.ONE - this.selection));
		graphics.translate(offsetX, offsetY);

		// A paint failure is printed rather than propagated, so the translate below still restores
		// the graphics origin.
		try {
			super.paintContent(graphics);
		} catch (Throwable error) {
			error.printStackTrace();
		}

		graphics.translate(-offsetX, -offsetY);
	}

	protected void onScrolled() {
	}

	public final boolean onPointer(byte type, int x, int y) {
		switch (type) {
			// pointer pressed
			case 20:
				this.dragStartX = x;
				this.dragStartY = y;
				// Drags are measured from the press position and the value at that moment, not
				// accumulated step by step.
				this.dragStartValue = this.value;
				return true;
			// pointer dragged
			case 22:
				Insets insets = this.getInsets();
				int track;
				if (this.horizontal) {
					// A zero-length free track (no track, or a selection covering it) is skipped so
					// the fixed-point divide never gets a zero denominator. The resulting value is
					// clamped by setValue.
					if ((track = FixedPoint.INSTANCE.multiply(this.getWidth() - insets.left - insets.right,
							FixedPoint.INSTANCE.ONE - this.selection)) != 0) {
						this.setValue(this.dragStartValue + FixedPoint.INSTANCE.divide(x - this.dragStartX, track));
						this.onScrolled();
					}
				} else if ((track = FixedPoint.INSTANCE.multiply(this.getHeight() - insets.top - insets.bottom,
						FixedPoint.INSTANCE.ONE - this.selection)) != 0) {
					this.setValue(this.dragStartValue + FixedPoint.INSTANCE.divide(y - this.dragStartY, track));
					this.onScrolled();
				}

				return true;
			default:
				return super.onPointer(type, x, y);
		}
	}

	static LayoutInfo getThumbLayout(Scrollbar scrollbar) {
		return scrollbar.thumbLayout;
	}

	static boolean isAtLimit(Scrollbar scrollbar) {
		return scrollbar.atLimit;
	}
}
