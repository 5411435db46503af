/*
 * An ActionWidget with a selected flag that flips on each activation. A real change repaints and
 * runs the matching select or unselect script or Task. The state is exposed as the "selected"
 * attribute through MarkupUtils, as a boolean state, and as the text "true" or "false".
 */
package unnamed;

import app.ui.core.Core;
import app.ui.core.Task;

public class CheckBox extends ActionWidget{

	private boolean selected = false;
	private String onSelectScript;
	private String onUnselectScript;
	private Task onSelectHandler;
	private Task onUnselectHandler;

	public CheckBox(){
		super("checkbox");
	}

	public CheckBox(final String name){
		super(name);
	}

	public boolean setAttribute(final String key, final String value){

		if("selected".equals(key)){
			setSelected(MarkupUtils.parseBoolean(value));
			return true;
		}
		else if("onselect".equals(key)){
			Class valueClass = value.getClass();
			if(valueClass == String.class){
				onSelectScript = value;
			}
			else{
				onSelectHandler = (Task)(Object)value;
			}
			return true;
		}
		else if("onunselect".equals(key)){
			Class valueClass = value.getClass();
			if(valueClass == String.class){
				onUnselectScript = value;
			}
			else{
				onUnselectHandler = (Task)(Object)value;
			}
			return true;
		}
		return super.setAttribute(key, value);
	}

	public Object getAttribute(final String key){

		if("selected".equals(key)){
			return MarkupUtils.formatBoolean(selected);
		}
		return super.getAttribute(key);
	}

	public final boolean getState(final String key){

		if("selected".equals(key)){
			return selected;
		}
		return super.getState(key);
	}

	public final boolean isSelected(){
		return selected;
	}

	public void setSelected(final boolean selected){

		// Setting the current value again does nothing, so no callback repeats. For each direction
		// a script wins over a handler. Handlers get null arguments, and their errors are logged
		// and swallowed.
		if(this.selected != selected){
			this.selected = selected;
			requestRepaint(true);
			if(selected && onSelectScript != null){
				Core.execute(Core.createCall(onSelectScript, this));
			}
			else if(selected && onSelectHandler != null){

				try{
					onSelectHandler.run(null);
				}
				catch(Throwable e){
					System.out.println("ERROR WITH ON CHECKBOX SELECT");
					e.printStackTrace();
				}
			}
			else if(!selected && onUnselectScript != null){
				Core.execute(Core.createCall(onUnselectScript, this));
			}
			else if(!selected && onUnselectHandler != null){

				try{
					onUnselectHandler.run(null);

				}
				catch(Throwable e){
					System.out.println("ERROR WITH ON CHECKBOX UNSELECT");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Toggles first, so callbacks and the inherited onaction see the new state. It always returns
	 * true, even when no inherited action ran.
	 */
	public boolean activate(){

		setSelected(!selected);
		super.activate();
		return true;
	}

	public String getText(){

		return selected ? "true" : "false";
	}
}
