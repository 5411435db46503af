/*
 * Multi-line text element that rebuilds its children from its text whenever the text or the styled
 * flag changes. Plain text is wrapped into one ScrollingText per line, each followed by a break
 * component. Styled text is parsed as markup through HtmlTextHandler. The rebuild runs lazily in
 * getPreferredSize using the width offered at that moment, and a WrapLayout places the children.
 * Painting skips children outside the clip.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextArea extends TextElement
{
	private static final Layout textAreaLayout = new WrapLayout(Alignment.END_EXPAND);

	private boolean styled = false;
	private boolean needsLayout;
	private Spacing cachedSpacing;
	private boolean laidOut = false;

	public TextArea()
	{
		super("textarea");
	}

	public final boolean setAttribute(String name, String value)
	{
		if ("styled".equals(name))
		{
			styled = MarkupUtils.parseBoolean(value);
			needsLayout = true;
			return true;
		}
		else return super.setAttribute(name, value);
	}

	public final TextElement setText(String newText)
	{
		// Flagged before the text changes: the text may be set from a request's thread while a
		// layout runs on the UI thread, which must still find the flag for the new text.
		needsLayout = true;
		super.setText(newText);
		return this;
	}

	public final Layout getDefaultLayout()
	{
		return textAreaLayout;
	}

	/**
	 * The wrap width is the one passed in, so text is rewrapped only after a new setText or styled
	 * change, not when only the width changes.
	 */
	public final LayoutCell getPreferredSize(int withinWidth)
	{
		if (needsLayout)
		{
			needsLayout = false;

			// Old children are dropped before rebuilding so lines are not duplicated; a null or
			// empty text leaves no children.
			removeAllChildren();
			if (text!=null && !text.equals(""))
			{
				if (!styled)
				{
					appendText(withinWidth, text, Font.STYLE_PLAIN, null);
				}
				else
				{
					// Wrapping the text in one root element lets bare text and several sibling
					// tags parse as a single document; the handler ignores the "t" tag itself.
					// Encoding as UTF-8 matches the encoding given to the parser.
					String contents = "<t>"+text+"</t>";
					try
					{
						InputStream content = new ByteArrayInputStream(contents.getBytes("UTF-8"));
						HtmlHandler handler = new HtmlTextHandler(this, withinWidth);
						MarkupUtils.parse(content, "UTF-8", handler);
					}
					catch (Exception e) {e.printStackTrace();}
				}
			}
		}
		return super.getPreferredSize(withinWidth);
	}

	public final Spacing getSpacing()
	{
		if (cachedSpacing==null)
		{
			// The gap between words is one space of the current font, cached until invalidateStyle
			// clears it.
			cachedSpacing = new Spacing(getFont().charWidth(' '), 0);
		}
		return cachedSpacing;
	}

	protected final void paintContent(Graphics g)
	{
		int clipY = g.getClipY();
		int clipMaxY = clipY+g.getClipHeight();
		Component child = getFirstChild();
		while (child!=null)
		{
			// A child is painted when it overlaps the clip vertically, meaning its bottom is at or
			// below clipY and its top is above clipMaxY.
			if ((child.getY()+child.getHeight())>=clipY &&
					child.getY()<clipMaxY)
			{
				child.paint(g);
			}
			child = child.nextSibling;
		}
	}

	public final void invalidateStyle(boolean isHover)
	{
		cachedSpacing = null;
		super.invalidateStyle(isHover);
	}

	protected final void onChildFocus(Component self, boolean isFocus)
	{

	}

	void appendText(int withinWidth, String text, int fontStyle, String color)
	{
		if (text!=null)
		{
			Font font = getFont();
			// Each wrapped line becomes its own child followed by a break, so the wrap layout puts
			// every line on a new row. A plain style keeps the inherited font style.
			Vector lines = TextUtils.wrapText(text, withinWidth, font);
			int cnt = lines.size();
			for (int i=0; i<cnt; i++)
			{
				ScrollingText child = new ScrollingText();
				child.setText((String)lines.elementAt(i));
				if (fontStyle!=Font.STYLE_PLAIN) child.setFontStyle(fontStyle);
				if (color!=null) child.setStyle("color:"+color);
				addChild(child);
				addChild(new Component("break"));
			}
		}
	}
}
