package unnamed;

import app.ui.core.Core;
import app.ui.core.Task;

public class ActionWidget extends TextItem{

	private String actionUrl;
	private Task actionHandler;
	private PopupBox disposer;

	public final void setDisposer(final PopupBox disposer){
		this.disposer = disposer;
	}

	public ActionWidget(final String name){
		super(name);
	}

	/**
	 * An href only makes the widget focusable; its value is not stored.
	 */
	public boolean setAttribute(final String name, final String value){

		if("onaction".equals(name)){
			setOnAction(value);
			return true;
		}
		else if("href".equals(name)){
			if(!focusable){
				focusable = true;
			}
			return true;
		}
		return super.setAttribute(name, value);
	}

	public final void setOnAction(final String url){
		this.actionUrl = url;
		if(!focusable){
			focusable = true;
		}
	}

	/**
	 * A String becomes the action script, a Task the handler; any non-null object makes the widget
	 * focusable.
	 */
	public final void setHandler(final Object o){

		if(o != null){
			final Class oClass = o.getClass();

			if(oClass == String.class){

				actionUrl = (String)o;
			}
			else if(o instanceof Task){

				actionHandler = (Task)o;
			}
			if(!focusable){
				focusable = true;
			}
		}
	}

	public final boolean handleKey(final byte action, final int x, final int y) {

		if (dispatchKeyScripts(action, x, y)) {
			return true;
		}
		return handleSoftKey(action, x, y);
	}

	protected boolean handleSoftKey(final byte action, final int x, final int y) {

		if(isEnabled()){
			// Only action 10 at x 16 activates.
			if(x == 16){
				if(action == 10){
					return activate();
				}
			}
		}
		return false;
	}

	public final boolean handleKeyPress(final byte code, final int action) {

		// Activates only if the parent did not consume the key.
		return isEnabled() && !super.handleKeyPress(code, action) && activate();
	}

	protected boolean handleDefaultPointer(final byte key, int mode, final int input) {

		if(isEnabled()){
			if(key == 21){
				// The parent handles key 21 first, and activation runs even if it did.
				boolean ret = super.handleDefaultPointer(key, mode, input);
				return activate() || ret;
			}
		}
		return super.handleDefaultPointer(key, mode, input);
	}

	/**
	 * A script is preferred over a handler; the disposer is released once on every path, even when
	 * nothing ran.
	 */
	public boolean activate(){

		if(actionUrl != null){
			Core.execute(Core.createCall(actionUrl, this));
			if(disposer != null){
				disposer.close();
				disposer = null;
			}
			return true;
		}
		else if(actionHandler != null){

			final Object[] args = new Object[2];
			args[0] = this;
			args[1] = actionHandler;

			try{
				// Handler errors are printed so dispose and the true result still happen.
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
