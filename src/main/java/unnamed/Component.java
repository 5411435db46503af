package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.core.Core;
import app.ui.core.Task;

/**
 * Base of every widget: a node of the widget tree with bounds, style, layout, painting and
 * pointer/focus hooks. Children form a doubly linked sibling list.
 */
public class Component {

	/**
	 * "No style" values of margin, border, padding, align and gap.
	 */
	public static final Insets marginDefault = new Insets(0, 0, 0, 0);
	public static final Insets borderDefault = new Insets(0, 0, 0, 0);
	public static final Insets paddingDefault = new Insets(0, 0, 0, 0);
	public static final Alignment alignDefault = Alignment.START_EXPAND;
	public static final Spacing gapDefault = new Spacing(0, 0);

	/**
	 * Bit of cacheFlags telling that a subclass's cached font is still valid.
	 */
	public static final int FONT_VALID = 1;

	// A tree without a "layout" style flows its children in lines, honouring "break" children.
	private static final Layout DEFAULT_LAYOUT = new WrapLayout();
	// True while a layout pass runs; an invalidation then makes the pass go round once more.
	private static boolean inLayout;
	// Set when the tree was invalidated while a pass ran.
	private static boolean rootPending;

	protected Component parent;
	protected Component firstChild;
	protected Component nextSibling;
	protected Component prevSibling;
	/**
	 * Kept in step with the sibling links by link and detach, so it is always the tail of the
	 * list.
	 */
	private Component lastChildItem;
	/**
	 * Logical owner of a component that is painted by hand and is not a child; inherited style
	 * values come from it.
	 */
	protected Component owner;
	/**
	 * What the popup layer paints over the desktop (PopupLayer.paintContent), if anything.
	 */
	protected Component overlay;

	protected int boundsX;
	protected int boundsY;
	protected int boundsWidth;
	protected int boundsHeight;
	protected int contentX;
	protected int contentY;
	protected int cacheFlags;
	protected boolean enabled = true;
	protected Screen screen;

	protected String onPressScript;
	protected String onHoldScript;
	protected String onReleaseScript;
	protected Task pressTask;
	protected Task pointerTask;
	protected Task releaseTask;
	protected Task dragTask;
	protected Task dropTask;

	private final String typeName;
	private String id;
	private String styleClass;
	private boolean visible = true;
	/**
	 * Cleared by invalidate and by a size change in setBounds, and set again by finishLayout.
	 */
	private boolean layoutValid;
	// True while this component's updateLayout runs.
	private boolean layingOut;
	private LinkedChain inlineStyle;
	private Hashtable stateStyles;
	private Scope scope;
	private LinkedChain bindings;

	public Component() {
		this(null);
	}

	/**
	 * The name is kept as given: it is the element's tag and is compared by reference.
	 */
	public Component(String name) {
		this.typeName = name;
	}

	// ---------------------------------------------------------------- tree

	public Component getFirstChild() {
		return firstChild;
	}

	public Component lastChild() {
		return lastChildItem;
	}

	/**
	 * Appends c, taking it away from its old parent first, and returns this.
	 */
	public Component addChild(Component c) {
		if (c != null) {
			// Detaching first means a child that is already here moves to the end. It also lets
			// the old parent run its removal hooks.
			c.detach();
			insertChild(c, true);
			childAdded(c);
		}
		return this;
	}

	public void addFirstChild(Component c) {
		// These two link without detaching and run no hooks. c must have no parent, or its old
		// parent's list would still point to it.
		link(c, null, firstChild);
	}

	public void addLastChild(Component c) {
		link(c, lastChildItem, null);
	}

	/**
	 * Links c at the tail (last) or at the head of the child list.
	 */
	protected void insertChild(Component c, boolean last) {
		if (last) {
			addLastChild(c);
		} else {
			addFirstChild(c);
		}
	}

	/**
	 * Inserts c before ref, or appends it when append is set or ref is not a child.
	 */
	public void insertBefore(Component c, Component ref, boolean append) {
		if (c == null) return;
		c.detach();
		// A ref that belongs to another parent is treated as append.
		if (append || ref == null || ref.parent != this) {
			insertChild(c, true);
		} else {
			link(c, ref.prevSibling, ref);
		}
		childAdded(c);
	}

	/**
	 * Puts newChild where oldChild was, or at the end when keepPosition is false.
	 */
	public void replaceChild(Component newChild, Component oldChild, boolean keepPosition) {
		if (oldChild == null || oldChild.parent != this) {
			addChild(newChild);
			return;
		}
		// Read before detach, which clears the sibling links. When oldChild was last, after is
		// null and the append puts newChild in the same place.
		Component after = oldChild.nextSibling;
		oldChild.detach();
		insertBefore(newChild, after, !keepPosition);
	}

	/**
	 * Moves all of donor's children into this component, in place of the current ones.
	 */
	public void attach(Component donor) {
		// Each old child is detached with its hooks. A null donor leaves this component empty.
		removeAllChildren();
		if (donor == null) return;
		Component c = donor.firstChild;
		while (c != null) {
			// Saved first because addChild detaches c from donor and clears its nextSibling.
			Component next = c.nextSibling;
			addChild(c);
			c = next;
		}
	}

	private void link(Component c, Component prev, Component next) {
		c.parent = this;
		c.prevSibling = prev;
		c.nextSibling = next;
		// A null prev makes c the head, and a null next makes it the tail.
		if (prev != null) prev.nextSibling = c;
		else firstChild = c;
		if (next != null) next.prevSibling = c;
		else lastChildItem = c;
	}

	private void childAdded(Component c) {
		// No hooks run if c is no longer a child of this component.
		if (c.parent != this) return;
		c.attachTo(this);
		c.invalidateStyle(true);
		onItemEntered(c);
		c.onItemAdded(c);
		// onItemShown runs only when the tree reaches a desktop.
		if (c.isAttached()) {
			c.onItemShown(c);
		}
		invalidate();
	}

	/**
	 * This component entered screen s: spreads s through the subtree.
	 */
	public void attach(Screen s) {
		this.screen = s;
		for (Component c = firstChild; c != null; c = c.nextSibling) {
			c.attach(s);
		}
	}

	/**
	 * Called on a component just linked into newParent.
	 */
	public void attachTo(Component newParent) {
		// A parent with no screen leaves c's screen unchanged.
		if (newParent.screen != null) {
			attach(newParent.screen);
		}
	}

	/**
	 * Called on a component just unlinked from oldParent.
	 */
	protected void detachFrom(Component oldParent) {
	}

	/**
	 * Removes this component from its parent; nothing happens without a parent.
	 */
	public void detach() {
		Component p = parent;
		if (p == null) return;
		if (prevSibling != null) prevSibling.nextSibling = nextSibling;
		else if (p.firstChild == this) p.firstChild = nextSibling;
		if (nextSibling != null) nextSibling.prevSibling = prevSibling;
		else if (p.lastChildItem == this) p.lastChildItem = prevSibling;
		// The links are cleared before the hooks run, so the hooks see this component detached.
		// The parent's layout is invalidated last.
		parent = null;
		prevSibling = null;
		nextSibling = null;
		detachFrom(p);
		p.onItemExited(this);
		onRemoved(p);
		onDetached();
		p.invalidate();
	}

	public void removeAllChildren() {
		while (firstChild != null) {
			// Each detach moves firstChild on, so the loop ends.
			firstChild.detach();
		}
	}

	public Desktop getDesktop() {
		// The base class returns null at the root, so a tree has a desktop only if an ancestor
		// overrides this.
		return parent == null ? null : parent.getDesktop();
	}

	public Component getRoot() {
		Component c = this;
		while (c.parent != null) {
			c = c.parent;
		}
		return c;
	}

	public boolean isRoot() {
		return false;
	}

	public void setScreen(Screen s) {
		this.screen = s;
	}

	// ---------------------------------------------------------------- lookup and identity

	/**
	 * The first component of the subtree (this one included) whose id is name.
	 */
	public Component findChild(String name) {
		if (name == null) return null;
		if (name.equals(id)) return this;
		// Depth first in child order; the first match wins.
		for (Component c = firstChild; c != null; c = c.nextSibling) {
			Component found = c.findChild(name);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * A named part of this component; without such a part, the component of that id.
	 */
	public Component getChild(String name) {
		return findChild(name);
	}

	/**
	 * The topmost visible child under x, y (in this component's coordinates), or null.
	 */
	public Component getChildAt(int x, int y) {
		return findChildIn(x, y, 0, 0, boundsWidth, boundsHeight);
	}

	/**
	 * The topmost visible child under x, y among the children that show in the area at top,
	 * left of size width, height.
	 */
	public Component findChildIn(int x, int y, int top, int left, int width, int height) {
		// Goes from the last child back because the last child is painted on top. A child counts
		// only if it holds the point and overlaps the area.
		for (Component c = lastChildItem; c != null; c = c.prevSibling) {
			if (c.visible && x >= c.boundsX && y >= c.boundsY && x < c.boundsX + c.boundsWidth
					&& y < c.boundsY + c.boundsHeight && c.boundsX < left + width
					&& c.boundsX + c.boundsWidth > left && c.boundsY < top + height
					&& c.boundsY + c.boundsHeight > top) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The constructor name: the element's tag ("break" ends a line in the layouts).
	 */
	public String getTag() {
		return typeName;
	}

	/**
	 * The type used by style selectors; the constructor name unless overridden.
	 */
	public String getTypeName() {
		return typeName;
	}

	public String getId() {
		return id;
	}

	public String getStyleClass() {
		return styleClass;
	}

	// ---------------------------------------------------------------- geometry

	public int getX() {
		return boundsX;
	}

	public int getY() {
		return boundsY;
	}

	public int getWidth() {
		return boundsWidth;
	}

	public int getHeight() {
		return boundsHeight;
	}

	/**
	 * Position on the canvas.
	 */
	public int getScreenX() {
		// Sum of boundsX from here to the root; scroll offsets are not included.
		return (parent == null ? 0 : parent.getScreenX()) + boundsX;
	}

	public int getScreenY() {
		return (parent == null ? 0 : parent.getScreenY()) + boundsY;
	}

	public int getScrollX() {
		return contentX;
	}

	public void clearScroll() {
		contentX = 0;
		contentY = 0;
	}

	/**
	 * Width of the content area (bounds less the insets).
	 */
	public int getOuterWidth() {
		Insets i = getInsets();
		// Bounds 100 wide with margin 2, border 1 and padding 3 on each side give 100 - 12 = 88.
		return boundsWidth - i.left - i.right;
	}

	public int getOuterHeight() {
		Insets i = getInsets();
		return boundsHeight - i.top - i.bottom;
	}

	protected void setBounds(int x, int y, int w, int h) {
		// Only a change of size invalidates the layout; moving the component keeps it.
		if (w != boundsWidth || h != boundsHeight) {
			layoutValid = false;
		}
		boundsX = x;
		boundsY = y;
		boundsWidth = w;
		boundsHeight = h;
		notifyBounds(x, y, w, h);
	}

	/**
	 * Called by setBounds with the new bounds.
	 */
	protected void notifyBounds(int x, int y, int w, int h) {
	}

	/**
	 * The outer size this component wants within availWidth, as a fresh unchained cell.
	 */
	public LayoutCell measure(int availWidth) {
		LayoutCell size = getPreferredSize(availWidth);
		// A fresh cell, so callers can chain it or change it.
		LayoutCell cell = new LayoutCell(this);
		cell.width = size.width;
		cell.height = size.height;
		return cell;
	}

	/**
	 * Insets plus what the layout needs for the children; callers may change the result.
	 */
	public LayoutCell getPreferredSize(int withinWidth) {
		LayoutCell out = new LayoutCell(this);
		Layout l = getDefaultLayout();
		if (l != null) {
			l.layout(this, withinWidth, out);
		} else {
			Insets i = getInsets();
			out.width = i.left + i.right;
			out.height = i.top + i.bottom;
		}
		return out;
	}

	public LayoutCell getEmptySize() {
		return new LayoutCell(this);
	}

	public boolean isMeasurable(int width) {
		return visible;
	}

	/**
	 * The smallest content size the layouts may give; no size is specified by default.
	 */
	public LayoutCell getMinSize() {
		return new LayoutCell(this);
	}

	/**
	 * Share of the available size asked by the layout data, in fixed point (-1: none).
	 */
	public PreferredSize getPreferredSize() {
		LayoutData data = getLayoutData();
		if (data instanceof LayoutInfo) {
			return new PreferredSize(((LayoutInfo) data).width, ((LayoutInfo) data).height);
		}
		return new PreferredSize(-1, -1);
	}

	/**
	 * Columns and rows taken in a grid.
	 */
	public Extent getSpan() {
		return new Extent(1, 1);
	}

	/**
	 * Margin, border and padding together.
	 */
	public Insets getInsets() {
		Insets m = getMargin();
		Insets b = getBorder();
		Insets p = getPadding();
		// Margin 2, border 1 and padding 3 on top give a top inset of 6.
		return new Insets(m.top + b.top + p.top, m.right + b.right + p.right,
				m.bottom + b.bottom + p.bottom, m.left + b.left + p.left);
	}

	// ---------------------------------------------------------------- layout

	/**
	 * Marks this component and its ancestors for layout, which runs before the next paint, after
	 * the caller has made all its changes.
	 */
	public void invalidate() {
		Component c = this;
		while (true) {
			// Every ancestor is marked, so updateLayout goes down to this component. The walk
			// stops at a root or at a component with no parent.
			c.layoutValid = false;
			if (c.isRoot()) {
				// During a pass this makes the outermost updateLayout go round again.
				if (inLayout) rootPending = true;
				break;
			}
			if (c.parent == null) break;
			c = c.parent;
		}
		requestRepaint();
	}

	/**
	 * Places the children through the layout manager.
	 */
	protected void layoutContent() {
		Layout l = getDefaultLayout();
		if (l != null) {
			l.layout(this);
		}
		finishLayout();
	}

	/**
	 * Lays out this component if needed, then its children.
	 */
	protected void updateLayout() {
		if (layingOut || inLayout && isRoot()) {
			// Asked again from inside a pass: the running pass goes round once more.
			rootPending = true;
			return;
		}
		// Only the outermost call repeats rounds and resets inLayout.
		boolean outer = !inLayout;
		inLayout = true;
		layingOut = true;
		try {
			int passes = 0;
			do {
				// Reset on each round, so only an invalidation made during this round causes
				// another.
				rootPending = false;
				if (!layoutValid) {
					layoutContent();
				}
				// Children are visited even when this component's layout was valid, because a
				// child may be invalid.
				for (Component c = firstChild; c != null; c = c.nextSibling) {
					c.updateLayout();
				}
			} while (outer && rootPending && ++passes < 4);
		} finally {
			// Done in finally, so a throwing layout does not leave the flags set.
			layingOut = false;
			if (outer) inLayout = false;
		}
	}

	/**
	 * Called on the root when something below asks for a layout.
	 */
	public void onLayoutRequested() {
	}

	/**
	 * Last step of layoutContent: the layout is valid again.
	 */
	public void finishLayout() {
		layoutValid = true;
	}

	// ---------------------------------------------------------------- style

	/**
	 * Inline style "name: value; ...".
	 */
	public void setStyle(String css) {
		inlineStyle = css == null ? null : Core.getStyleParser().parseDeclarations(css);
		invalidateStyle(true);
		invalidate();
	}

	/**
	 * Style used while the state (":hover", ...) is on.
	 */
	public void setStateStyle(String state, String css) {
		if (stateStyles == null) stateStyles = new Hashtable();
		// Keys are stored as given, but getStyleValue looks up ":" + state, so the key must
		// include the colon, as in ":hover". A null css removes the entry.
		if (css == null) stateStyles.remove(state);
		else stateStyles.put(state, Core.getStyleParser().parseDeclarations(css));
		invalidateStyle(true);
		requestRepaint();
	}

	/**
	 * The value of a style property: own, state styles, inline style, stylesheet, then (if
	 * inherit) the parent's (or owner's), and last the default.
	 */
	protected Object getStyleValue(String name, boolean inherit) {
		Object v = getStyleProperty(name);
		if (v == null && stateStyles != null) {
			String[] states = getStates();
			// The first active state in getStates order that sets the name wins.
			for (int i = 0; v == null && i < states.length; i++) {
				if (getState(states[i])) {
					v = find((LinkedChain) stateStyles.get(":" + states[i]), name);
				}
			}
		}
		if (v == null) v = find(inlineStyle, name);
		if (v == null) v = Core.getStyleParser().resolve(this, name);
		// The owner is used only when there is no parent.
		Component up = parent != null ? parent : owner;
		// The ancestor also searches with inherit on, so the search goes on to the root. Each
		// ancestor returns its own default if nothing else matches. This means an ancestor's
		// default is found before this component's own default is tried.
		if (v == null && inherit && up != null) v = up.getStyleValue(name, true);
		if (v == null) v = getDefaultStyle(name);
		return v;
	}

	private static Object find(LinkedChain chain, String name) {
		if (chain == null) return null;
		for (StyleProperty p = (StyleProperty) chain.getFirst(); p != null; p = (StyleProperty) p.getNext()) {
			// The first declaration with the name wins.
			if (p.getName().equals(name)) return p.getValue();
		}
		return null;
	}

	/**
	 * A property this component forces, ahead of every style.
	 */
	protected Object getStyleProperty(String name) {
		return null;
	}

	/**
	 * The value of a property no style sets.
	 */
	protected Object getDefaultStyle(String name) {
		if ("layout".equals(name)) return DEFAULT_LAYOUT;
		if ("margin".equals(name)) return marginDefault;
		if ("border".equals(name)) return borderDefault;
		if ("padding".equals(name)) return paddingDefault;
		if ("gap".equals(name)) return gapDefault;
		return "align".equals(name) ? alignDefault : null;
	}

	/**
	 * Drops cached style values (deep: in the whole subtree).
	 */
	public void invalidateStyle(boolean deep) {
		// Clears FONT_VALID and every other cache bit.
		cacheFlags = 0;
		if (deep) {
			for (Component c = firstChild; c != null; c = c.nextSibling) {
				c.invalidateStyle(true);
			}
		}
	}

	/**
	 * The layout manager of the children (style "layout"), or null for none.
	 */
	public Layout getDefaultLayout() {
		return (Layout) getStyleValue("layout", false);
	}

	/**
	 * The constraint inside the parent's layout (style "layout-data").
	 */
	public LayoutData getLayoutData() {
		return (LayoutData) getStyleValue("layout-data", false);
	}

	public Insets getMargin() {
		return (Insets) getStyleValue("margin", false);
	}

	public Insets getBorder() {
		return (Insets) getStyleValue("border", false);
	}

	public Insets getPadding() {
		return (Insets) getStyleValue("padding", false);
	}

	public Alignment getAlignment() {
		return (Alignment) getStyleValue("align", false);
	}

	public Spacing getSpacing() {
		return (Spacing) getStyleValue("gap", false);
	}

	/**
	 * The background colour (style "bg-color").
	 */
	public Color getBackgroundColor() {
		return (Color) getStyleValue("bg-color", false);
	}

	/**
	 * Border images clockwise from the top edge: top, top-right, right, bottom-right, bottom,
	 * bottom-left, left, top-left.
	 */
	public Image[] getBorderImages() {
		return (Image[]) getStyleValue("border-image", false);
	}

	public Color getBackground() {
		return (Color) getStyleValue("bg-color", true);
	}

	public Color getForeground() {
		return (Color) getStyleValue("color", true);
	}

	public Color getHighlightColor() {
		Object c = getStyleValue("highlight-color", false);
		return c instanceof Color ? (Color) c : null;
	}

	public String[] getStates() {
		return new String[0];
	}

	public boolean getState(String state) {
		return false;
	}

	// ---------------------------------------------------------------- painting

	/**
	 * Paints this component at its bounds, with the parent's translation in effect.
	 */
	public void paint(Graphics g) {
		if (!visible) return;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.translate(boundsX, boundsY);
		// Clips to the bounds, intersected with the clip the parent set.
		g.clipRect(0, 0, boundsWidth, boundsHeight);
		try {
			paintComponent(g);
		} finally {
			// Done in finally, so an exception while painting does not leave the Graphics shifted
			// or clipped.
			g.translate(-boundsX, -boundsY);
			g.setClip(cx, cy, cw, ch);
		}
		// Painted after the content, in the parent's coordinates and outside this component's
		// clip, so the border lies over the content.
		paintBorder(g);
	}

	/**
	 * Paints in this component's own coordinates.
	 */
	public void paintComponent(Graphics g) {
		paintSelf(g);
	}

	public void paintSelf(Graphics g) {
		paintBackground(g);
		paintContent(g);
	}

	/**
	 * The content; by default the children.
	 */
	protected void paintContent(Graphics g) {
		paintChildren(g);
	}

	public void paintChildren(Graphics g) {
		for (Component c = firstChild; c != null; c = c.nextSibling) {
			c.paint(g);
		}
	}

	/**
	 * Fills the area inside the margin with the background colour and image.
	 */
	public void paintBackground(Graphics g) {
		Insets m = getMargin();
		int w = boundsWidth - m.left - m.right;
		int h = boundsHeight - m.top - m.bottom;
		// Bounds 50x20 with a margin of 2 fill from (2, 2) at 46x16. Nothing is drawn when the
		// margins use up the bounds.
		if (w <= 0 || h <= 0) return;
		Color bg = getBackgroundColor();
		if (bg != null) {
			g.setColor(bg.getArgb());
			g.fillRect(m.left, m.top, w, h);
		}
		Object img = getStyleValue("bg-image", false);
		if (img instanceof Image) {
			tile(g, (Image) img, m.left, m.top, w, h);
		}
	}

	/**
	 * Draws the border (images or lines) inside the margin, in the parent's coordinates.
	 */
	public void paintBorder(Graphics g) {
		if (!visible) return;
		Insets b = getBorder();
		if (b.top == 0 && b.right == 0 && b.bottom == 0 && b.left == 0) return;
		Insets m = getMargin();
		int x = boundsX + m.left;
		int y = boundsY + m.top;
		int w = boundsWidth - m.left - m.right;
		int h = boundsHeight - m.top - m.bottom;
		if (w <= 0 || h <= 0) return;
		Image[] images = getBorderImages();
		// Only a full set of 8 slots is used as images; anything else falls back to lines in the
		// border colour.
		if (images != null && images.length == 8) {
			tile(g, images[0], x + b.left, y, w - b.left - b.right, b.top);
			tile(g, images[1], x + w - b.right, y, b.right, b.top);
			tile(g, images[2], x + w - b.right, y + b.top, b.right, h - b.top - b.bottom);
			tile(g, images[3], x + w - b.right, y + h - b.bottom, b.right, b.bottom);
			tile(g, images[4], x + b.left, y + h - b.bottom, w - b.left - b.right, b.bottom);
			tile(g, images[5], x, y + h - b.bottom, b.left, b.bottom);
			tile(g, images[6], x, y + b.top, b.left, h - b.top - b.bottom);
			tile(g, images[7], x, y, b.left, b.top);
			return;
		}
		Color color = (Color) getStyleValue("border-color", false);
		if (color == null) return;
		Integer stroke = (Integer) getStyleValue("border-stroke", false);
		int oldStroke = g.getStrokeStyle();
		g.setStrokeStyle(stroke == null ? Graphics.SOLID : stroke.intValue());
		g.setColor(color.getArgb());
		// One line per pixel of width, each one pixel further in. A top border of 2 draws rows y
		// and y + 1.
		for (int i = 0; i < b.top; i++) g.drawLine(x, y + i, x + w - 1, y + i);
		for (int i = 0; i < b.bottom; i++) g.drawLine(x, y + h - 1 - i, x + w - 1, y + h - 1 - i);
		for (int i = 0; i < b.left; i++) g.drawLine(x + i, y, x + i, y + h - 1);
		for (int i = 0; i < b.right; i++) g.drawLine(x + w - 1 - i, y, x + w - 1 - i, y + h - 1);
		// The stroke style is restored so later painting is not affected.
		g.setStrokeStyle(oldStroke);
	}

	// Repeats img over the area, clipped to it.
	private static void tile(Graphics g, Image img, int x, int y, int w, int h) {
		if (img == null || w <= 0 || h <= 0) return;
		int iw = img.getWidth();
		int ih = img.getHeight();
		// An image with no size would make the loops never advance.
		if (iw <= 0 || ih <= 0) return;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		// Tiles start at x, y, and the clip cuts the last tiles at the right and bottom edges.
		for (int ty = y; ty < y + h; ty += ih) {
			for (int tx = x; tx < x + w; tx += iw) {
				g.drawImage(img, tx, ty, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Asks the canvas to repaint this component's area.
	 */
	public void requestRepaint() {
		Desktop d = getDesktop();
		// Only a component in a desktop tree can ask for a repaint.
		if (d != null) {
			d.notifyBounds(getScreenX(), getScreenY(), boundsWidth, boundsHeight);
		}
	}

	/**
	 * Repaints; with restyle, after a state change, the styles are looked up again.
	 */
	public void requestRepaint(boolean restyle) {
		if (restyle) {
			invalidateStyle(true);
		}
		requestRepaint();
	}

	// ---------------------------------------------------------------- visibility and focus

	/**
	 * Shows or hides this component.
	 */
	public void setVisible(boolean visible) {
		// An unchanged value causes no layout.
		if (this.visible != visible) {
			this.visible = visible;
			invalidate();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * In the tree of a desktop.
	 */
	public boolean isAttached() {
		return getDesktop() != null;
	}

	public void requestFocus() {
	}

	/**
	 * The nearest focus manager: this component's own, or an ancestor's.
	 */
	public FocusManager getFocusManager() {
		FocusManager t = getKeyHandler();
		if (t != null) return t;
		return parent == null ? null : parent.getFocusManager();
	}

	/**
	 * This component's own focus manager, if it has one.
	 */
	public FocusManager getKeyHandler() {
		return null;
	}

	/**
	 * Whether focus traversal goes into the children.
	 */
	public boolean isNavigable() {
		return true;
	}

	public boolean isInteractive() {
		return false;
	}

	/**
	 * Tells the subtree of this component that source gained or lost (lost) the focus.
	 */
	public void notifyFocusChange(Component source, boolean lost) {
		onChildFocus(source, lost);
	}

	protected void onChildFocus(Component source, boolean lost) {
		if (lost) {
			onFocusLost(source);
		} else {
			onFocusGained(source);
		}
		for (Component c = firstChild; c != null; c = c.nextSibling) {
			c.onChildFocus(source, lost);
		}
	}

	/**
	 * focused (this component or an ancestor) gained the focus.
	 */
	protected void onFocusGained(Component focused) {
	}

	protected void onFocusLost(Component focused) {
	}

	// ---------------------------------------------------------------- events

	/**
	 * Pointer event (20 press, 21 release, 22 drag, 23 drop) at x, y in this component's
	 * coordinates; by default it goes to the child under the pointer.
	 */
	public boolean onPointer(byte type, int x, int y) {
		if (!enabled) return false;
		Component c = getChildAt(x, y);
		// The point is turned into the child's coordinates. A disabled component takes no pointer
		// events, not even for its children.
		return c != null && c.onPointer(type, x - c.boundsX, y - c.boundsY);
	}

	protected boolean dispatchEvent(byte type, int x, int y) {
		return onPointer(type, x, y);
	}

	/**
	 * Pointer handling left after the pointer tasks.
	 */
	protected boolean handleDefaultPointer(byte type, int x, int y) {
		return false;
	}

	/**
	 * Event without position (30 focus gained, 31 focus lost).
	 */
	public boolean handleEvent(byte event) {
		return false;
	}

	/**
	 * Key event (10 press, 11 release, 12 repeat) of the key bit.
	 */
	public boolean handleKey(byte type, int key, int repeat) {
		return handleKeyPress(type, key);
	}

	public boolean handleKeyPress(byte type, int key) {
		return false;
	}

	public boolean activate() {
		return false;
	}

	// ---------------------------------------------------------------- lifecycle hooks

	/**
	 * Called on the parent after child was added.
	 */
	protected void onItemEntered(Component child) {
	}

	/**
	 * Called on the parent after child was removed.
	 */
	protected void onItemExited(Component child) {
	}

	/**
	 * Called on the added component and then on each of its ancestors.
	 */
	public void onItemAdded(Component added) {
		// Called on every ancestor up to the root.
		if (parent != null) {
			parent.onItemAdded(added);
		}
	}

	/**
	 * The subtree became part of a displayed tree.
	 */
	public void onItemShown(Component item) {
		for (Component c = firstChild; c != null; c = c.nextSibling) {
			c.onItemShown(item);
		}
	}

	/**
	 * Called on a removed component with its old parent.
	 */
	protected void onRemoved(Component oldParent) {
	}

	/**
	 * The subtree left the tree it was in.
	 */
	protected void onDetached() {
		for (Component c = firstChild; c != null; c = c.nextSibling) {
			c.onDetached();
		}
	}

	public void destroy() {
		for (Component c = firstChild; c != null; c = c.nextSibling) {
			c.destroy();
		}
	}

	/**
	 * Dismisses this component.
	 */
	public void close() {
		detach();
	}

	public void reset() {
		for (Component c = firstChild; c != null; c = c.nextSibling) {
			c.reset();
		}
	}

	// ---------------------------------------------------------------- attributes and binding

	/**
	 * Markup attribute; true if it was taken. A value holding @{..} is bound to the data scope
	 * instead: "@{name}" of an object attribute takes the scope's value, any other is expanded.
	 */
	public boolean setAttribute(String name, String value) {
		if (value != null && value.indexOf("@{") >= 0) {
			String[] args = null;
			String expression = value;
			// Only a value that is exactly "@{name}", whose first '}' is its last character, and
			// only for a pointer-task attribute, is bound to the scope value. For example,
			// onpointer="@{tap}" gives args {"tap"}. Every other value is kept as an expression.
			if (value.startsWith("@{") && value.indexOf('}') == value.length() - 1 && supportsAttribute(name)) {
				args = new String[] { value.substring(2, value.length() - 1) };
				expression = null;
			}
			if (bindings == null) bindings = new LinkedChain();
			bindings.append(new BindingNode(this, name, args, expression));
			// The attribute is not applied now; refresh applies it.
			return true;
		}
		if ("id".equals(name)) {
			id = value;
		} else if ("class".equals(name)) {
			styleClass = value;
			// A class change restyles the whole subtree.
			invalidateStyle(true);
			invalidate();
		} else if ("style".equals(name)) {
			setStyle(value);
		} else if ("visible".equals(name)) {
			setVisible(MarkupUtils.parseBoolean(value));
		} else if ("onpress".equals(name)) {
			onPressScript = value;
		} else if ("onhold".equals(name)) {
			onHoldScript = value;
		} else if ("onrelease".equals(name)) {
			onReleaseScript = value;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Attribute with an object value (from a binding); the pointer tasks are set here.
	 */
	public boolean setObjectAttribute(String name, Object value) {
		// A String goes through setAttribute, and any other non-Task object is refused. A null
		// value clears the named pointer task.
		if (value != null && !(value instanceof Task)) {
			return value instanceof String && setAttribute(name, (String) value);
		}
		Task task = (Task) value;
		if ("onpointerpressed".equals(name)) pressTask = task;
		else if ("onpointer".equals(name)) pointerTask = task;
		else if ("onpointerreleased".equals(name)) releaseTask = task;
		else if ("onpointerdragged".equals(name)) dragTask = task;
		else if ("onpointerdropped".equals(name)) dropTask = task;
		else return false;
		return true;
	}

	public boolean supportsAttribute(String name) {
		return "onpointerpressed".equals(name) || "onpointer".equals(name) || "onpointerreleased".equals(name)
				|| "onpointerdragged".equals(name) || "onpointerdropped".equals(name);
	}

	public Object getAttribute(String name) {
		if ("id".equals(name)) return id;
		if ("class".equals(name)) return styleClass;
		if ("visible".equals(name)) return MarkupUtils.formatBoolean(visible);
		return null;
	}

	/**
	 * Binds the scope to this subtree and applies its bindings.
	 */
	public void bind(Scope s) {
		if (s != null) {
			s.addChild(this);
		}
	}

	public void setScope(Scope s) {
		this.scope = s;
	}

	/**
	 * The scope of this component or of its nearest ancestor with one.
	 */
	public Scope scopeOf() {
		if (scope != null) return scope;
		return parent == null ? null : parent.scopeOf();
	}

	/**
	 * Applies the bindings of the subtree.
	 */
	public void refresh() {
		if (bindings != null) {
			for (BindingNode b = (BindingNode) bindings.getFirst(); b != null; b = (BindingNode) b.getNext()) {
				b.apply();
			}
		}
		for (Component c = firstChild; c != null; c = c.nextSibling) {
			c.refresh();
		}
	}

	/**
	 * What markup built inside this component is made for: its screen.
	 */
	public Object getContext() {
		return screen;
	}
}
