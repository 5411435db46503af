package unnamed;

import app.ui.core.Platform;

public class ToggleItem extends Menu {
	private Screen owner;

	private boolean visible;
	private boolean menuEnabled;
	private boolean mirrored;
	private boolean reversed;

	/**
	 * Cached style whose alignment is chosen from {@link #mirrored} and merged into the inherited style.
	 */
	private LayoutData cachedStyle;

	public ToggleItem(Screen owner, String name, boolean mirrored, boolean reversed) {
		super(name);
		this.owner = owner;
		this.visible = true;
		this.menuEnabled = true;
		this.mirrored = mirrored;
		this.reversed = reversed;
	}

	public final LayoutData getLayoutData() {
		if (this.cachedStyle == null) {
			boolean platformMirrored = Platform.mirrored;
			// END is used when the platform and item mirroring agree (both on or both off); if
			// they differ, END_OUTER is used.
			Alignment alignment = platformMirrored && this.mirrored || !platformMirrored && !this.mirrored ? Alignment.END : Alignment.END_OUTER;
			LayoutData inherited;
			// A LayoutInfo inherited style keeps its width and height and has the computed
			// alignment merged in; any other style is replaced by the alignment alone.
			if ((inherited = super.getLayoutData()) instanceof LayoutInfo) {
				LayoutInfo info = (LayoutInfo) inherited;
				this.cachedStyle = new LayoutInfo(Alignment.merge(info.alignment, alignment), info.width, info.height);
			} else {
				this.cachedStyle = new LayoutInfo(alignment);
			}
		}

		return this.cachedStyle;
	}

	/**
	 * Clears the cached style before the inherited invalidation, so the next getStyle call
	 * recomputes alignment, for example after Platform.mirrored changes.
	 */
	public final void invalidateStyle(boolean deep) {
		this.cachedStyle = null;
		super.invalidateStyle(deep);
	}

	public final boolean isInteractive() {
		return false;
	}

	public final void closeMenu() {
		this.owner.hideMenus();
		super.closeMenu();
	}

	public final void positionBelow() {
		this.showAt(this.getScreenX(), this.owner.getRoot().getWidth());
	}

	/**
	 * The last argument is true when this item is the edge menu for its direction: the top first menu
	 * when reversed, the first menu otherwise. The inherited activation runs only if the owner does
	 * not handle the dispatch.
	 */
	public boolean activate() {
		return this.owner.updateMenus(this, this.reversed,
				this.reversed && this == Screen.getTopFirstMenu(this.owner) || !this.reversed && this == Screen.firstMenuOf(this.owner))
				? true : super.activate();
	}

	/**
	 * Shows this menu only while both its flags are set.
	 */
	private void updateVisibility() {
		super.setVisible(this.menuEnabled && this.visible);
	}

	/**
	 * The inherited visibility is set only when both this flag and menuEnabled are true; toggling
	 * either one recomputes it.
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
		this.updateVisibility();
	}

	/**
	 * Sets menuEnabled and reapplies the combined visibility, which stays false while the visible
	 * flag is false.
	 */
	static void setEnabledState(ToggleItem menuItem, boolean enabled) {
		menuItem.menuEnabled = enabled;
		menuItem.updateVisibility();
	}
}
