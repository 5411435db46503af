/*
 * Base for focusable items that hold a text, set and read as the "value" attribute.
 */
package unnamed;

public abstract class TextItem extends FocusableItem {
	private String text = "";

	protected TextItem(String name) {
		super(name);
	}

	public boolean setAttribute(String attribute, String value) {
		if ("value".equals(attribute)) {
			this.text = value;
		}

		// The stored text is also passed on, and the superclass's result is returned.
		return super.setAttribute(attribute, value);
	}

	public Object getAttribute(String attribute) {
		return "value".equals(attribute) ? this.text : super.getAttribute(attribute);
	}

	public String getText() {
		return this.text;
	}
}
