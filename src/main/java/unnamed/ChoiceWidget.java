/*
 * A choice field that shows a SelectPrompt inline and, when activated, swaps the desktop to a
 * modal screen holding a scroll pane with a radio group of options. The screen that was current is
 * remembered and disabled until restorePreviousScreen puts it back and closes the choice screen.
 * Package-level static accessors let the prompt and radio group classes read and update the
 * selected button, placeholder and container. The widget's text is the radio group's selected
 * value.
 */
package unnamed;

import app.ui.core.Core;

public final class ChoiceWidget extends ActionWidget{

	private final Component choiceContainer;

	private final RadioGroup radioGroup;

	private final Screen choiceScreen;

	/**
	 * Non-null only between activate and restorePreviousScreen.
	 */
	private Screen previousScreen;

	/**
	 * The enabled flag the previous screen had before activate cleared it.
	 */
	private boolean previousEnabled = false;

	private RadioButton selectedButton = null;

	private Component placeholder;

	/**
	 * The prompt is attached through super.addChild because this class's addChild does nothing.
	 */
	public ChoiceWidget(){
		super("choice");

		choiceContainer = new SelectPrompt(this, "choicecontainer");
		super.addChild(choiceContainer);

		choiceScreen = new ModalScreen(this, "choicescreen", true);
		choiceScreen.showMenus();
		choiceScreen.setTitle(Core.getString("PLEASE_SELECT"));
		choiceScreen.setNavigateDisabled(true);
		final ScrollPane scrollpane = new ScrollPane();
		scrollpane.setShowScrollbar(false);
		choiceScreen.addChild(scrollpane);

		radioGroup = new ChoiceRadioGroup(this, "choiceradiogroup");
		radioGroup.setStyle("gap:4;");
		scrollpane.addChild(radioGroup);
	}

	public final boolean setAttribute(final String key, final String value){

		if("title".equals(key)){
			choiceScreen.setTitle(value);
			return true;
		}
		return super.setAttribute(key, value);
	}

	/**
	 * Exposes the three internal parts under fixed names, and other names go to the parent.
	 */
	public final Component getChild(final String name){
		if("choicecontainer".equals(name)){
			return this.choiceContainer;
		}
		else if("choicescreen".equals(name)){
			return this.choiceScreen;
		}
		else if("choiceradiogroup".equals(name)){
			return this.radioGroup;
		}
		return super.getChild(name);
	}

	public final Layout getDefaultLayout(){
		return UniformGridLayout.DEFAULT;
	}

	/**
	 * Searches the choice screen's tree first, so a match there hides one with the same id among
	 * this widget's own children.
	 */
	public final Component findChild(final String id){
		final Component ret = this.choiceScreen.findChild(id);
		if(ret == null){
			return super.findChild(id);
		}
		else{
			return ret;
		}
	}

	/**
	 * The child is discarded and this widget is returned.
	 */
	public final Component addChild(Component child){
		return this;
	}

	/**
	 * The choice screen is reset too, because it is not among this widget's children.
	 */
	public final void reset(){
		super.reset();
		this.choiceScreen.reset();
	}

	/**
	 * With no desktop the screen switch is skipped, but the inherited action still runs. Otherwise
	 * a previously chosen button is re-attached to the prompt container first. The current screen
	 * is then saved and disabled before the choice screen becomes current.
	 */
	public final boolean activate(){

		final Desktop desktop = Core.getCanvas().getDesktop();
		if(desktop != null){
			if(selectedButton != null){
				selectedButton.attach(choiceContainer);
			}
			previousScreen = desktop.getCurrentScreen();
			previousEnabled = previousScreen.enabled;
			previousScreen.enabled = false;
			desktop.setCurrentScreen(choiceScreen);
		}
		// Runs any onaction script or handler and closes the disposer after the screen has
		// switched.
		return super.activate();
	}

	public final String getText(){
		return radioGroup != null ? radioGroup.getSelectedValue() : null;
	}

	/**
	 * The choice screen is attached to the same screen as this widget, because it is not a child
	 * here.
	 */
	public final void attach(final Screen screen){
		super.attach(screen);
		choiceScreen.attach(screen);
	}

	static RadioButton getSelectedButton(final ChoiceWidget choiceWidget){
		return choiceWidget.selectedButton;
	}

	static Component getPlaceholder(final ChoiceWidget choiceWidget){
		return choiceWidget.placeholder;
	}

	static void setPlaceholder(final ChoiceWidget choiceWidget, final Component placeholder){

		choiceWidget.placeholder = placeholder;
	}

	/**
	 * A second call does nothing because previousScreen is cleared. The old screen is made current
	 * before the choice screen closes, and then its saved enabled flag is restored.
	 */
	static void restorePreviousScreen(final ChoiceWidget choiceWidget){
		if(choiceWidget.previousScreen != null){
			Core.getCanvas().getDesktop().setCurrentScreen(choiceWidget.previousScreen);
			choiceWidget.choiceScreen.close();
			choiceWidget.previousScreen.enabled = choiceWidget.previousEnabled;
			choiceWidget.previousScreen = null;
		}
	}

	static Component getChoiceContainer(final ChoiceWidget choiceWidget){
		return choiceWidget.choiceContainer;
	}

	static void setSelectedButton(final ChoiceWidget choiceWidget, final RadioButton selectedButton){

		choiceWidget.selectedButton = selectedButton;
	}
}
