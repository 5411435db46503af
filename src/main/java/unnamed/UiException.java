/*
 * Checked exception for UI errors; the wrapping constructor keeps only the inner throwable's
 * message.
 */
package unnamed;

public final class UiException extends Exception
{
	public UiException(String msg)
	{
		super(msg);
	}

	public UiException(Throwable inner)
	{
		super(inner.getMessage());
	}
}
