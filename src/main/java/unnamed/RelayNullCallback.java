/*
 * Calls the wrapped task with null parameters, dropping whatever it was given; a null task is
 * ignored.
 */
package unnamed;

import app.ui.core.Task;

final class RelayNullCallback extends Task
{
	private final Task next;

	RelayNullCallback(Task next)
	{
		this.next = next;
	}

	public final Object run(Object param[])
	{
		if (next != null)
			next.run(null);
		return null;
	}
}
