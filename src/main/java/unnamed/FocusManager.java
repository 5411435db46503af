package unnamed;

import java.util.Vector;

/**
 * Focus manager of a root: keeps the focused interactive descendant, moves focus with the
 * direction keys and gives keys and pointer events to the focused item first.
 */
public class FocusManager {

	protected Component root;
	protected Component focused;
	private boolean loop;

	public FocusManager(Component root, boolean loop) {
		this.root = root;
		this.loop = loop;
	}

	public final void setLoop(boolean loop) {
		this.loop = loop;
	}

	public final Component getFocused() {
		return this.focused;
	}

	/**
	 * The old item gets event 31 (focus lost), the new one 30 (focus gained); null clears focus.
	 */
	public final void setFocused(Component c) {
		if (c == this.focused) {
			return;
		}
		Component old = this.focused;
		this.focused = c;
		// focused is set first, so handlers of 31 and 30 already see the new item through
		// getFocused.
		if (old != null) {
			old.handleEvent((byte) 31);
		}
		if (c != null) {
			c.handleEvent((byte) 30);
		}
	}

	public final void focusFirst() {
		Vector items = getFocusables();
		// An empty root clears the focus.
		setFocused(items.isEmpty() ? null : (Component) items.firstElement());
	}

	/**
	 * A focused item that left the root, was hidden or disabled gives way to the first one.
	 */
	public final void validateFocus() {
		// A null focus stays null. Only a stale one is replaced.
		if (this.focused != null && !getFocusables().contains(this.focused)) {
			focusFirst();
		}
	}

	/**
	 * Releases the focus and closes the root.
	 */
	public void close() {
		setFocused(null);
		this.root.close();
	}

	/**
	 * With a direction (START up, END_EXPAND down, END left, END_OUTER right) focus goes to the
	 * nearest item that way; with null, or with none that way while looping, to the next or
	 * previous item in tree order. Returns whether the focus moved.
	 */
	public final boolean moveFocus(boolean forward, Alignment direction) {
		Vector items = getFocusables();
		if (items.isEmpty()) {
			return false;
		}
		int index = items.indexOf(this.focused);
		Component target = null;
		// With no focused item in the list, forward takes the first item and backward the last,
		// whatever the direction.
		if (index < 0) {
			target = (Component) (forward ? items.firstElement() : items.lastElement());
		} else if (direction != null) {
			target = nearest(items, direction);
		}
		// A direction with nothing that way moves nothing unless loop is set.
		if (target == null && index >= 0 && (direction == null || this.loop)) {
			int next = index + (forward ? 1 : -1);
			if (next < 0 || next >= items.size()) {
				// Example: with 5 items, forward from index 4 gives 5. Looping wraps it to 0;
				// otherwise it stays 4 and false is returned.
				next = this.loop ? (next + items.size()) % items.size() : index;
			}
			target = (Component) items.elementAt(next);
		}
		if (target == null || target == this.focused) {
			return false;
		}
		// Only the nearest ScrollPane ancestor is asked to scroll, before the focus changes.
		ScrollPane pane = scrollPaneOf(target);
		if (pane != null) {
			pane.scrollIntoView(target, false);
		}
		setFocused(target);
		return true;
	}

	/**
	 * The focused item gets the key first; unconsumed presses of keys 1/2/4/8 move the focus.
	 */
	public boolean handleKey(byte type, int key, int repeat) {
		if (this.focused != null && this.focused.handleKey(type, key, repeat)) {
			return true;
		}
		// Only press types 10 and 12 move the focus.
		if (type != 10 && type != 12) {
			return false;
		}
		switch (key) {
		case 1:
			return moveFocus(false, Alignment.START);
		case 2:
			return moveFocus(true, Alignment.END_EXPAND);
		case 4:
			return moveFocus(false, Alignment.END);
		case 8:
			return moveFocus(true, Alignment.END_OUTER);
		default:
			return false;
		}
	}

	/**
	 * Pointer events (20-23) at screen x, y go to the deepest visible item there, then up its
	 * parents to the root until one handles them.
	 */
	public boolean handlePointer(byte type, int x, int y) {
		Component target = this.root;
		// At each level the search enters the first visible child under the point. Later
		// overlapping siblings are not tried.
		for (Component c = this.root.getFirstChild(); c != null; ) {
			if (c.isVisible() && contains(c, x, y)) {
				target = c;
				c = c.getFirstChild();
			} else {
				c = c.nextSibling;
			}
		}
		for (Component c = target; c != null; c = c.parent) {
			// Coordinates are made relative to each item as the event climbs.
			if (c.onPointer(type, x - c.getScreenX(), y - c.getScreenY())) {
				return true;
			}
			// Stops at the root, so components above it never get the event.
			if (c == this.root) {
				break;
			}
		}
		return false;
	}

	/**
	 * Keys the focus handling left: a soft key press (32/64) activates the current screen's menu
	 * on that side.
	 */
	protected boolean handleSoftKey(byte type, int key) {
		if (type == 10 && (key == 32 || key == 64)) {
			Desktop desktop = this.root.getDesktop();
			Screen screen = desktop != null ? desktop.getCurrentScreen() : null;
			Menu menu = screen != null ? screen.getMenu(key) : null;
			return menu != null && menu.isVisible() && menu.activate();
		}
		return false;
	}

	public static ScrollPane scrollPaneOf(Component c) {
		for (Component p = c.parent; p != null; p = p.parent) {
			if (p instanceof ScrollPane) {
				return (ScrollPane) p;
			}
		}
		return null;
	}

	/**
	 * Visible interactive descendants of the root in tree order; items that are not navigable
	 * keep their children to themselves.
	 */
	private Vector getFocusables() {
		Vector items = new Vector();
		collect(this.root, items);
		return items;
	}

	private static void collect(Component parent, Vector items) {
		for (Component c = parent.getFirstChild(); c != null; c = c.nextSibling) {
			if (c.isVisible()) {
				if (c.isInteractive()) {
					items.addElement(c);
				}
				if (c.isNavigable()) {
					collect(c, items);
				}
			}
		}
	}

	/**
	 * Of the items whose centre lies beyond the focused one's edge that way, the one closest to
	 * its centre, a sideways offset counting double.
	 */
	private Component nearest(Vector items, Alignment direction) {
		int fx = this.focused.getScreenX() + this.focused.getWidth() / 2;
		int fy = this.focused.getScreenY() + this.focused.getHeight() / 2;
		Component best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < items.size(); i++) {
			Component c = (Component) items.elementAt(i);
			int dx = c.getScreenX() + c.getWidth() / 2 - fx;
			int dy = c.getScreenY() + c.getHeight() / 2 - fy;
			int along;
			int aside;
			int edge;
			// Outer alignments compare horizontally and the rest vertically. isOuterEnd or isEnd
			// selects the positive axis.
			if (direction.isOuterStart() || direction.isOuterEnd()) {
				along = direction.isOuterEnd() ? dx : -dx;
				aside = Math.abs(dy);
				edge = this.focused.getWidth() / 2;
			} else {
				along = direction.isEnd() ? dy : -dy;
				aside = Math.abs(dx);
				edge = this.focused.getHeight() / 2;
			}
			// Example: 10 px ahead and 5 px aside scores 10 + 2 * 5 = 20. along > 0 also drops
			// items level with the focus when edge is 0.
			if (c != this.focused && along > 0 && along >= edge && along + 2 * aside < bestDistance) {
				best = c;
				bestDistance = along + 2 * aside;
			}
		}
		return best;
	}

	private static boolean contains(Component c, int x, int y) {
		int cx = c.getScreenX();
		int cy = c.getScreenY();
		return x >= cx && y >= cy && x < cx + c.getWidth() && y < cy + c.getHeight();
	}
}
