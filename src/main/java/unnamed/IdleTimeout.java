package unnamed;

/**
 * Animation task that marks a text field's tooltip as shown and repaints once more than 2000 ms
 * have passed since its last change; a zero change time returns true at once.
 */
final class IdleTimeout implements Updatable
{
	private EditableItem textField;

	IdleTimeout(EditableItem newTextField)
	{
		textField = newTextField;
	}

	public final boolean tick()
	{
		if (EditableItem.getLastChangeTime(textField)==0) return true;
		if (System.currentTimeMillis()-EditableItem.getLastChangeTime(textField)>2000)
		{
			EditableItem.markTooltipShown(textField, true);
			textField.requestRepaint();
			return true;
		}
		else return false;
	}
}
