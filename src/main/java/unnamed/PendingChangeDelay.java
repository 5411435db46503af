package unnamed;

final class PendingChangeDelay implements Updatable
{
	private EditableItem textField;

	PendingChangeDelay(EditableItem newTextField)
	{
		textField = newTextField;
	}

	public final boolean tick()
	{
		if (System.currentTimeMillis()-textField.getChangeTimestamp()>100)
		{
			textField.setPendingTimer(null);
			textField.requestRepaint();
			return true;
		}
		else return false;
	}
}
