/*
 * Shows tab pages under a row of tab buttons: a horizontal ScrollPane with no scrollbar or markers
 * at the top and a container of TabItem pages in the center. Adding a TabItem puts its button in
 * the row and the item in the page container; only the current tab is shown and selected, and
 * choosing it scrolls its button into view. An optional default tab, made on first lookup by name,
 * shows while no tab is current, and the button row is hidden then. Backward and forward keys move
 * focus within the current tab and switch tabs when it cannot move.
 */
package unnamed;

import app.ui.core.KeyCodes;
import app.ui.core.Platform;

public class TabFolder extends ItemList {

	private TabItem defaultTab;
	private TabItem currentTab;

	/**
	 * Key codes matched in handleKey; the backwardtabkey and forwardtabkey attributes replace
	 * them.
	 */
	private int backwardKey = 4;
	private int forwardKey = 8;

	private final ScrollPane buttonsContainer;
	private final Component tabContainer;

	/**
	 * Scrolls the enclosing scroll pane to this tab folder and lets the content refresh it.
	 */
	public final void reveal() {
		FocusManager content;
		// Without a focus manager nothing happens; the scroll is one jump, not stepped.
		if ((content = this.getFocusManager()) != null) {
			ScrollPane pane = FocusManager.scrollPaneOf(this);
			if (pane != null) {
				pane.scrollIntoView(this, false);
			}

			content.setFocused(this);
		}

	}

	public TabFolder() {
		super("tabfolder");
		// The row has no markers, so each child of its container is a tab button, which moveFocus
		// casts to CheckBox. super.addChild is used because this class's addChild accepts only
		// TabItems.
		this.buttonsContainer = new TabButtonsPane(this, "tabfolderbuttonscontainer", false);
		this.buttonsContainer.setHorizontal(true);
		this.buttonsContainer.setShowScrollbar(false);
		super.addChild(this.buttonsContainer);
		this.tabContainer = new TabContainer(this, "tabfoldercontainer");
		super.addChild(this.tabContainer);
	}

	public final boolean setAttribute(String attribute, String text) {
		if ("backwardtabkey".equals(attribute)) {
			Platform.init();
			this.backwardKey = KeyCodes.parse(text);
			return true;
		} else if ("forwardtabkey".equals(attribute)) {
			Platform.init();
			this.forwardKey = KeyCodes.parse(text);
			return true;
		} else {
			return super.setAttribute(attribute, text);
		}
	}

	public final Object getAttribute(String attribute) {
		return "currenttabitem".equals(attribute) ? this.currentTab : super.getAttribute(attribute);
	}

	public final Component findChild(String name) {
		if ("tabfolderdefaulttabitem".equals(name)) {
			// The first lookup creates the default tab and adds it to the page container; later
			// lookups return the same item.
			if (this.defaultTab == null) {
				this.defaultTab = new TabItem();
				this.updateTabs();
			}

			return this.defaultTab;
		} else if ("tabfolderbuttonscontainer".equals(name)) {
			return this.buttonsContainer;
		} else {
			return "tabfoldercontainer".equals(name) ? this.tabContainer : super.findChild(name);
		}
	}

	public final boolean isNavigable() {
		return false;
	}

	public final Layout getDefaultLayout() {
		return BorderLayout.INSTANCE;
	}

	public final TabItem getCurrentTab() {
		return this.currentTab;
	}

	public final void setCurrentTab(TabItem tab) {
		// A tab outside the page container is ignored. When a default tab exists, it and the
		// button row take opposite visibility, so exactly one of them shows.
		if (tab == null || tab.parent == this.tabContainer) {
			if (this.currentTab != null) {
				this.currentTab.setSelected(false, false);
				this.currentTab.setVisible(false);
			}

			this.currentTab = tab;
			if (tab != null) {
				tab.setSelected(true, false);
				tab.setVisible(true);
				this.buttonsContainer.scrollIntoView(tab.getButton(), false);
			}

			if (this.defaultTab != null) {
				this.defaultTab.setVisible(this.currentTab == null);
				this.buttonsContainer.setVisible(this.currentTab != null);
			}

		}
	}

	private void updateTabs() {
		// Re-adds the default tab, as after removeAllChildren cleared the page container, and
		// resets both visibilities.
		if (this.defaultTab != null) {
			// Add the default tab to the tab container
			this.tabContainer.addChild(this.defaultTab);
			this.defaultTab.setVisible(this.currentTab == null);
			this.buttonsContainer.setVisible(this.currentTab != null);
		}
	}

	public final Component addChild(Component element) {
		if (element instanceof TabItem) {
			TabItem tab = (TabItem) element;
			// Non-TabItems and tabs already in the page container are ignored. The row is laid out
			// at once so its content size is current before setCurrentTab scrolls the new button
			// into view. The tab becomes current when none is or it is selected, provided its
			// button is active; otherwise it is hidden.
			if (tab != null && tab.parent != tabContainer) {
				this.buttonsContainer.addChild(tab.getButton());
				this.buttonsContainer.layoutContent();
				this.buttonsContainer.invalidate();
				this.tabContainer.addChild(tab);
				if (this.currentTab == null || tab.isSelected()) {
					if (tab.isButtonActive()) {
						this.setCurrentTab(tab);
						this.invalidate();
						return this;
					}
				}

				tab.setVisible(false);
				this.invalidate();
			}

		}
		return this;
	}

	/**
	 * Detaches the default tab before resetting the items.
	 */
	public final void resetItems() {
		if (this.defaultTab != null) {
			this.defaultTab.detach();
		}

		super.resetItems();
	}

	/**
	 * Deletes all tabs from this tab folder but still has the default tab enabled if specified.
	 */
	public final void removeAllChildren() {
		// Order matters: clearing removes the pages, updateTabs re-adds the default tab, and
		// clearing the current tab then shows it and hides the button row.
		this.tabContainer.removeAllChildren();
		this.updateTabs();
		this.setCurrentTab(null);
	}

	/**
	 * Activates the next or previous enabled tab button, wrapping around at the ends; optionally clears the current
	 * tab when no other button can be activated.
	 */
	protected final boolean moveFocus(boolean forward, boolean clearIfNone) {
		Component buttons = this.buttonsContainer.getContainer();
		// Starts from the current tab's button, or from the first or last button when no tab is
		// current.
		Component start = this.currentTab != null ? this.currentTab.getButton() : (forward ? buttons.getFirstChild() : buttons.lastChild());
		// Without buttons there is nothing to move to.
		if (start == null) {
			return false;
		} else {
			Component candidate = start;
			while (candidate != null) {
				// Steps to the neighbour and wraps at the ends. With buttons A, B, C, current B
				// and forward, C and then A are tried; if both are disabled the walk meets B and
				// stops.
				if ((candidate = forward ? candidate.nextSibling : candidate.prevSibling) == null) {
					candidate = forward ? buttons.getFirstChild() : buttons.lastChild();
				}

				if (candidate == null) {
					continue;
				}

				if (candidate == start) {
					break;
				}
				// A removed current tab's button is out of the row; the walk then ends at the first
				// button it met.
				if (start.parent != buttons) {
					start = candidate;
				}

				if (((CheckBox) candidate).isEnabled()) {
					candidate.activate();
					return true;
				}
			}

			if (clearIfNone) {
				this.setCurrentTab(null);
			}

			return false;
		}
	}

	private boolean focusPrevious() {
		return this.moveFocus(false, false);
	}

	public final boolean focusNext() {
		return this.moveFocus(true, false);
	}

	public final boolean handleKey(byte type, int key, int data) {
		// With no current tab, no key is handled. For the backward and forward keys, a focused
		// item gets the key first, and the tab switches when it is not handled, focus stays put,
		// or nothing is focused; other keys go to the tab's content.
		if (this.currentTab != null) {
			// key events
			if (type == 10 || type == 12) {
				if (key == this.backwardKey) {
					FocusManager content;
					Component active;
					if ((active = (content = this.currentTab.getKeyHandler()).getFocused()) != null) {
						// getClass() equality matches EditableItem itself only, so subclasses take
						// the general branch below.
						if (active.getClass() == EditableItem.class) {
							EditableItem field = (EditableItem) active;
							// An editing text field keeps the key until the caret is at its start
							if (field.isLowLevel() && field.getCaretPosition() != 0) {
								field.handleKey(type, key, data);
							} else {
								content.moveFocus(false, Alignment.END);
								// Focus staying on the field means it cannot move back inside the
								// tab.
								if (content.getFocused() == active) {
									return this.focusPrevious();
								}
							}
						} else if (!content.handleKey(type, key, data) || content.getFocused() == active) {
							return this.focusPrevious();
						}

						return true;
					}

					return this.focusPrevious();
				}

				if (key == this.forwardKey) {
					FocusManager content;
					Component active;
					if ((active = (content = this.currentTab.getKeyHandler()).getFocused()) != null) {
						if (active.getClass() == EditableItem.class) {
							EditableItem field = (EditableItem) active;
							String text = field.getRawText();
							// An editing text field keeps the key until the caret is at its end
							if (field.isLowLevel() && text != null && text.length() != field.getCaretPosition()) {
								field.handleKey(type, key, data);
							} else {
								content.moveFocus(true, Alignment.END_OUTER);
								if (content.getFocused() == active) {
									return this.focusNext();
								}
							}
						} else if (!content.handleKey(type, key, data) || content.getFocused() == active) {
							return this.focusNext();
						}

						return true;
					}

					return this.focusNext();
				}
			}

			return this.currentTab.getKeyHandler().handleKey(type, key, data);
		} else {
			return false;
		}
	}

	protected final void insertChild(Component child, boolean last) {
		if (last) {
			this.addLastChild(child);
		} else {
			this.addFirstChild(child);
		}

	}

	public final void onItemAdded(Component child) {
		super.onItemAdded(child);
		FocusManager content;
		if ((content = this.getFocusManager()) != null) {
			// Each child added under the folder gives the folder focus in its focus manager.
			content.setFocused(this);
		}

	}

	/**
	 * Lets TabContainer check whether a removed child was the current tab.
	 */
	static TabItem getSelectedTab(TabFolder folder) {
		return folder.currentTab;
	}
}
