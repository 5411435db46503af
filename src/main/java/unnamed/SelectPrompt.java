package unnamed;

import app.ui.core.Core;

/**
 * Prompt shown in a choice widget: mirrors the selected button when there is one, otherwise shows
 * a placeholder text.
 */
final class SelectPrompt extends Component {
	private ChoiceWidget owner;

	SelectPrompt(ChoiceWidget owner, String prompt) {
		super(prompt);
		this.owner = owner;
	}

	public final Alignment getContent() {
		if(ChoiceWidget.getListener(owner) != null)
			return ChoiceWidget.getListener(owner).getContent();
		else
			return super.getContent();
	}

	public final Spacing getHeader() {
		if(ChoiceWidget.getListener(owner) != null)
			return ChoiceWidget.getListener(owner).getHeader();
		else
			return super.getHeader();
	}

	/**
	 * With no selection, a placeholder is added once; once a selection exists, it replaces an
	 * empty prompt or the placeholder.
	 */
	public final Layout getDefaultHandler() {
		if(ChoiceWidget.getListener(owner) == null) {
			if(getFirstChild() == null) {
				ChoiceWidget.setPendingContainer(owner, new ScrollingText().setText(Core.getString("PLEASE_SELECT")));
				add(ChoiceWidget.getPendingContainer(owner));
			}
			return super.getDefaultHandler();
		} else {
			// potentially put new selection in prompt
			if(getFirstChild()==null || getFirstChild()==ChoiceWidget.getPendingContainer(owner)) {
				attach(ChoiceWidget.getListener(owner));
				// Cleared so the placeholder is not mistaken for content on the next call.
				ChoiceWidget.setPendingContainer(owner, null);
			}
			return ChoiceWidget.getListener(owner).getDefaultHandler();
		}
	}
}
