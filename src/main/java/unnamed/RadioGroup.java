package unnamed;

final class RadioGroup extends RadioGroup2 {
	private ChoiceWidget owner;

	RadioGroup(ChoiceWidget owner, String style) {
		super(style);
		this.owner = owner;
	}

	public final String getTypeName() {
		return "radiogroup";
	}

	/**
	 * Before switching, an emptied previous selection gets the choice container back, so the
	 * container stays in the tree.
	 */
	public final void selectButton(RadioButton button, boolean listener) {
		if(button != ChoiceWidget.getListener(owner)) {
			if(ChoiceWidget.getListener(owner) != null) {
				if(ChoiceWidget.getListener(owner).getFirstChild() == null)
					ChoiceWidget.getListener(owner).attach(ChoiceWidget.getChoiceContainer(owner));
			}
			ChoiceWidget.setListener(owner, button);
		}
		ChoiceWidget.getChoiceContainer(owner).requestRepaint();
		ChoiceWidget.restorePreviousScreen(owner);
		super.selectButton(button, listener);
	}
}
