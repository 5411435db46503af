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
		if (textField.getOnChangeScript()!=null)
		{
			Core.execute(Core.createCall(
					textField.getOnChangeScript(),
					textField));
		}
		else if (textField.getOnChangeHandler()!=null)
		{
			try {textField.getOnChangeHandler().run(null);}
			catch (Throwable e)
			{
				System.out.println("ERROR WITH ON TEXTFIELD ONCHANGE");
				e.printStackTrace();
			}
		}
		return true;
	}
}
