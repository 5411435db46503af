/*
 * Forwards its parameters unchanged to the wrapped task, and does nothing when that task is null.
 */
package unnamed;

import app.ui.core.Task;

final class RelayCallback extends Task
{
	private final Task next;

	RelayCallback(Task next)
	{
		this.next = next;
	}

	public final Object run(Object param[])
	{
		if (next != null)
			next.run(param);
		return null;
	}
}
