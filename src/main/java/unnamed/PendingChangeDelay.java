/*
 * Animation task that, once more than 100 ms have passed since a text field's last update, clears
 * its masked text cache, repaints and returns true; until then it returns false.
 */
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
		if (System.currentTimeMillis()-EditableItem.getLastUpdate(textField)>100)
		{
			EditableItem.clearMaskedCache(textField, null);
			textField.requestRepaint();
			return true;
		}
		else return false;
	}
}
