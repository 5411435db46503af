package unnamed;

import java.util.Hashtable;

/**
 * Callbacks of the markup tokenizer (MarkupUtils.parse): start tag with its attributes, one call per
 * text run, end tag, end of document. Tag and attribute names arrive lower-cased.
 */
public interface HtmlHandler {

	public void onStartTag (String tagName, Hashtable attrs);

	public void onText (String text, boolean isPreformatted);

	public void onEndTag (String tagName);

	public void onEndDocument ();

}
