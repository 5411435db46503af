/*
 * Runs an action when the widget is activated, then closes an attached PopupBox if one was set.
 * The action is either a script string passed to Core or a Task handler. Activation can come from
 * a press of key 16 (tried only after key scripts decline it), from a key press the parent did not
 * consume, or from a pointer click (type 21), and always needs the widget enabled. Setting any
 * action, or an "href" attribute, makes the widget focusable.
 */
package unnamed;

import app.ui.core.Core;
import app.ui.core.Task;

public class ActionWidget extends TextItem{

	private String actionScript;
	private Task actionHandler;
	private PopupBox disposer;

	public final void setDisposer(final PopupBox disposer){
		this.disposer = disposer;
	}

	public ActionWidget(final String name){
		super(name);
	}

	public boolean setAttribute(final String name, final String value){

		if("onaction".equals(name)){
			setOnAction(value);
			return true;
		}
		else if("href".equals(name)){
			// The href value itself is not stored; the attribute only turns on focusability.
			if(!focusable){
				focusable = true;
			}
			return true;
		}
		return super.setAttribute(name, value);
	}

	public final void setOnAction(final String script){
		this.actionScript = script;
		if(!focusable){
			focusable = true;
		}
	}

	/**
	 * Only an object whose exact class is String becomes the script, and any Task becomes the
	 * handler. Other non-null objects only make the widget focusable, and null is ignored.
	 */
	public final void setHandler(final Object o){

		if(o != null){
			final Class oClass = o.getClass();

			if(oClass == String.class){

				actionScript = (String)o;
			}
			else if(o instanceof Task){

				actionHandler = (Task)o;
			}
			if(!focusable){
				focusable = true;
			}
		}
	}

	public final boolean handleKey(final byte type, final int key, final int keyCode) {

		if (dispatchKeyScripts(type, key, keyCode)) {
			return true;
		}
		return handleSoftKey(type, key, keyCode);
	}

	protected boolean handleSoftKey(final byte type, final int key, final int keyCode) {

		if(isEnabled()){
			// Only a press (10) of key 16 activates.
			if(key == 16){
				if(type == 10){
					return activate();
				}
			}
		}
		return false;
	}

	public final boolean handleKeyPress(final byte type, final int key) {

		// The && chain stops early, so activate runs only when the widget is enabled and the
		// parent reported the key as not consumed.
		return isEnabled() && !super.handleKeyPress(type, key) && activate();
	}

	protected boolean handleDefaultPointer(final byte type, int x, final int y) {

		if(isEnabled()){
			if(type == 21){
				// The parent handles the click (21) first, and activation runs even if it did.
				boolean ret = super.handleDefaultPointer(type, x, y);
				return activate() || ret;
			}
		}
		return super.handleDefaultPointer(type, x, y);
	}

	/**
	 * The script takes priority: if both a script and a handler are set, only the script runs. The
	 * disposer is closed and cleared on every path, so a popup closes once even when no action
	 * exists, and that case returns false.
	 */
	public boolean activate(){

		if(actionScript != null){
			Core.execute(Core.createCall(actionScript, this));
			if(disposer != null){
				disposer.close();
				disposer = null;
			}
			return true;
		}
		else if(actionHandler != null){

			// The handler receives this widget in slot 0 and itself in slot 1.
			final Object[] args = new Object[2];
			args[0] = this;
			args[1] = actionHandler;

			try{
				actionHandler.run(args);
			}
			catch(Throwable e){
				System.out.println("ERROR WITH ON ACTION");
				e.printStackTrace();
			}
			if(disposer != null){
				disposer.close();
				disposer = null;
			}
			return true;
		}
		if(disposer != null){
			disposer.close();
			disposer = null;
		}
		return false;
	}
}
