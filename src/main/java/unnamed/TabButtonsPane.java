package unnamed;

/**
 * Child of {@link TabFolder} that provides the container for the {@link CheckBox} buttons that represent the tabs in
 * the folder.
 */
final class TabButtonsPane extends ScrollPane {
	TabButtonsPane(TabFolder folder, String name, boolean hasMarkers) {
		// Always created without markers, whatever argument is passed.
		super(name, false);
	}

	/**
	 * Places the tab buttons in the top {@link Region region}.
	 */
	protected final Object getStyleProperty(String key) {
		// Places the tab buttons above the tab content in the folder's BorderLayout.
		return "layout-data".equals(key) ? Region.TOP : super.getStyleProperty(key);
	}
}
