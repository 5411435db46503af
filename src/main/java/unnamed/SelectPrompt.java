/*
 * Prompt area of a ChoiceWidget that shows the owner's selected button, or placeholder text when
 * nothing is selected, and takes its alignment, spacing and layout from the selected button.
 */
package unnamed;

import app.ui.core.Core;

final class SelectPrompt extends Component {
	private ChoiceWidget owner;

	SelectPrompt(ChoiceWidget owner, String prompt) {
		super(prompt);
		this.owner = owner;
	}

	public final Alignment getAlignment() {
		if(ChoiceWidget.getSelectedButton(owner) != null)
			return ChoiceWidget.getSelectedButton(owner).getAlignment();
		else
			return super.getAlignment();
	}

	public final Spacing getSpacing() {
		if(ChoiceWidget.getSelectedButton(owner) != null)
			return ChoiceWidget.getSelectedButton(owner).getSpacing();
		else
			return super.getSpacing();
	}

	/**
	 * This method also sets the contents. With no selection, an empty prompt gets the placeholder.
	 * With a selection, an empty prompt or one still holding the placeholder attaches the button
	 * and drops the placeholder.
	 */
	public final Layout getDefaultLayout() {
		if(ChoiceWidget.getSelectedButton(owner) == null) {
			if(getFirstChild() == null) {
				ChoiceWidget.setPlaceholder(owner, new ScrollingText().setText(Core.getString("PLEASE_SELECT")));
				addChild(ChoiceWidget.getPlaceholder(owner));
			}
			return super.getDefaultLayout();
		} else {
			// potentially put new selection in prompt
			if(getFirstChild()==null || getFirstChild()==ChoiceWidget.getPlaceholder(owner)) {
				attach(ChoiceWidget.getSelectedButton(owner));
				ChoiceWidget.setPlaceholder(owner, null);
			}
			return ChoiceWidget.getSelectedButton(owner).getDefaultLayout();
		}
	}
}
