package unnamed;

import java.util.Hashtable;

/**
 * Callbacks for status, messages, title with headers, and completion.
 */
public interface HtmlHandler {

	public void onStatus (String status, boolean success);

	public void onMessage (String msg);

	public void onHeaders (String title, Hashtable headers);

	public void onComplete ();

}
