/*
 * Turns markup parse callbacks into children of a TextArea. Text is held in pendingText and
 * flushed as wrapped runs styled by the current bold, italic and underline depths and color. An
 * <a> element becomes a button whose action calls goUrl with the href. Start tags and non-link end
 * tags flush pending text first, so a style change affects only the text after it. Depth counters
 * allow nested b, i and u tags, but only one link URL and one color are kept at a time.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

final class HtmlTextHandler implements HtmlHandler
{
	private short boldDepth;
	private short italicDepth;
	private short underlineDepth;
	private String pendingText;
	private String linkUrl;
	private String colorCode;
	private TextArea target;
	private final int wrapWidth;

	HtmlTextHandler(TextArea textArea, int width)
	{
		this.target = textArea;
		this.wrapWidth = width;
		boldDepth = 0;
		italicDepth = 0;
		underlineDepth = 0;
		pendingText = null;
		linkUrl = null;
		colorCode = null;
	}

	public final void onStartTag(String tagName, Hashtable attrs)
	{
		flushText();
		if ("b".equals(tagName) || "strong".equals(tagName)) boldDepth++;
		else if ("i".equals(tagName)) italicDepth++;
		else if ("u".equals(tagName)) underlineDepth++;
		else if ("a".equals(tagName))
		{
			Object href = attrs.get("href");
			if (href!=null) linkUrl = (String)href;
		}
		else if ("img".equals(tagName)) {/* images are ignored */}
		else if ("color".equals(tagName))
		{
			Object color = attrs.get("code");
			if (color!=null) colorCode = (String)color;
		}
	}

	public final void onText(String text, boolean isPreformatted)
	{
		// Replaces rather than appends, so when two text callbacks arrive with no tag between
		// them, only the later one is kept.
		pendingText = text;
	}

	public final void onEndTag(String tagName)
	{
		// Link text is not flushed as ordinary text; it becomes the hyperlink button's label
		// instead.
		if ("a".equals(tagName))
		{
			ActionWidget link = new ButtonWidget("hyperlink");
			link.addChild(new ScrollingText().setText(pendingText));
			if (linkUrl!=null)
			{
				link.setOnAction(new StringBuffer().append("goUrl(").append(linkUrl).append(")").toString());
				linkUrl = null;
			}
			target.addChild(link);
			pendingText = null;
			return;
		}
		flushText();
		// br ends the line, while p and div also add a line holding a single space, which leaves a
		// blank line between blocks.
		if ("br".equals(tagName) || "p".equals(tagName) || "div".equals(tagName))
		{
			target.addChild(new Component("break"));
			if ("p".equals(tagName) || "div".equals(tagName))
			{
				ScrollingText spacer = new ScrollingText();
				spacer.setText(" ");
				target.addChild(spacer);
				target.addChild(new Component("break"));
			}
		}
		else if ("b".equals(tagName) ||
				"strong".equals(tagName)) {boldDepth--;}
		else if ("i".equals(tagName)) italicDepth--;
		else if ("u".equals(tagName)) underlineDepth--;
		else if ("color".equals(tagName)) colorCode = null;
	}

	public final void onEndDocument()
	{

	}

	private void flushText()
	{
		if (pendingText!=null)
		{
			int fontStyle = Font.STYLE_PLAIN;
			// Any nonzero depth sets the flag, so in <b><b>x</b> y</b> the y stays bold.
			if (boldDepth!=0) fontStyle |= Font.STYLE_BOLD;
			if (italicDepth!=0) fontStyle |= Font.STYLE_ITALIC;
			if (underlineDepth!=0) fontStyle |= Font.STYLE_UNDERLINED;
			target.appendText(wrapWidth, pendingText, fontStyle, colorCode);
			pendingText = null;
		}
	}
}
