package unnamed;

final class IdleTimeout implements Updatable
{
	private EditableItem textField;

	IdleTimeout(EditableItem newTextField)
	{
		textField = newTextField;
	}

	public final boolean tick()
	{
		if (textField.getIdleTimestamp()==0) return true;
		if (System.currentTimeMillis()-textField.getIdleTimestamp()>2000)
		{
			textField.setIdleExpired(true);
			textField.requestRepaint();
			return true;
		}
		else return false;
	}
}
