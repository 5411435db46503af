/*
 * One-shot task that reports a text field change. It runs the field's change script through Core,
 * or otherwise its change listener, prints any listener error and returns true.
 */
package unnamed;

import app.ui.core.Core;

final class TextFieldChangeNotifier implements Updatable
{
	private EditableItem textField;

	TextFieldChangeNotifier(EditableItem newTextField)
	{
		textField = newTextField;
	}

	public final boolean tick()
	{
		if (EditableItem.getChangeScript(textField)!=null)
		{
			Core.execute(Core.createCall(
					EditableItem.getChangeScript(textField),
					textField));
		}
		else if (EditableItem.getChangeListener(textField)!=null)
		{
			try {EditableItem.getChangeListener(textField).run(null);}
			catch (Throwable e)
			{
				System.out.println("ERROR WITH ON TEXTFIELD ONCHANGE");
				e.printStackTrace();
			}
		}
		return true;
	}
}
