/*
 * Radio group whose selection also updates its ChoiceWidget owner, repaints the owner's choice
 * container and restores the previous screen before the normal group selection runs.
 */
package unnamed;

final class ChoiceRadioGroup extends RadioGroup {
	private ChoiceWidget owner;

	ChoiceRadioGroup(ChoiceWidget owner, String name) {
		super(name);
		this.owner = owner;
	}

	public final String getTypeName() {
		return "radiogroup";
	}

	public final void selectButton(RadioButton button, boolean notify) {
		if(button != ChoiceWidget.getSelectedButton(owner)) {
			if(ChoiceWidget.getSelectedButton(owner) != null) {
				// An old selection with no first child gets attach called with the choice
				// container before the owner's selection is overwritten.
				if(ChoiceWidget.getSelectedButton(owner).getFirstChild() == null)
					ChoiceWidget.getSelectedButton(owner).attach(ChoiceWidget.getChoiceContainer(owner));
			}
			ChoiceWidget.setSelectedButton(owner, button);
		}
		ChoiceWidget.getChoiceContainer(owner).requestRepaint();
		ChoiceWidget.restorePreviousScreen(owner);
		super.selectButton(button, notify);
	}
}
