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
		if (textField.getOnChangeScript()!=null || textField.getOnChangeHandler()!=null)
		{
			if ((value!=null && !value.equals(textField.getLastValue()))
					|| (textField.text2==null && textField.getLastValue()!=null))
			{
				try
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
				}
				catch (Exception e) {}
			}
		}
		textField.setPendingFlag(false);
	}
}
