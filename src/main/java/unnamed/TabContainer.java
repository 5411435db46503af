package unnamed;

/**
 * Child of {@link TabFolder} that holds the {@link TabItem tab items}.
 */
final class TabContainer extends Component {
	private TabFolder tabFolder;

	TabContainer(TabFolder tabFolder, String name) {
		super(name);
		this.tabFolder = tabFolder;
	}

	/**
	 * @see StaticLayout#INSTANCE
	 */
	public final Layout getDefaultLayout() {
		return StaticLayout.INSTANCE;
	}

	/**
	 * @see Region#CENTER
	 */
	public final LayoutData getLayoutData() {
		return Region.CENTER;
	}

	/**
	 * Moves the focus to another tab when the current tab is removed.
	 *
	 * @param child the removed child
	 */
	protected final void onItemExited(Component child) {
		super.onItemExited(child);
		// Removing the current tab moves focus to the next enabled tab, or clears the selection if
		// none exists.
		if (child == TabFolder.getSelectedTab(this.tabFolder)) {
			this.tabFolder.moveFocus(true, true);
		}

	}
}
