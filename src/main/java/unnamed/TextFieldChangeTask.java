/*
 * Timer task that fires a text field's change script or listener only when the text differs from
 * the last recorded text, then clears the field's change-scheduled flag.
 */
package unnamed;

import java.util.TimerTask;

import app.ui.core.Core;

final class TextFieldChangeTask extends TimerTask
{
	private EditableItem textField;

	TextFieldChangeTask(EditableItem newTextField)
	{
		textField = newTextField;
	}

	public final void run()
	{
		String value = textField.getRawText();
		if (EditableItem.getChangeScript(textField)!=null || EditableItem.getChangeListener(textField)!=null)
		{
			// Fires when the text is non-null and differs from the last text, or when the text is
			// null while the last text is not; "ab" after "ab" fires nothing.
			if ((value!=null && !value.equals(EditableItem.getLastText(textField)))
					|| (textField.text==null && EditableItem.getLastText(textField)!=null))
			{
				try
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
				}
				catch (Exception e) {}
			}
		}
		// The flag is cleared on every run, whether or not a callback fired, so a later edit can
		// schedule a new task.
		EditableItem.clearChangeScheduled(textField, false);
	}
}
