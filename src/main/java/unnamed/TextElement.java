/*
 * Base class for text widgets. It holds the text, exposes it as the "text" attribute and builds a
 * Font from style values. Face and size come from the inherited style. The style bits are ORed
 * together from this element's and every ancestor's font-style, so bold on a container and italic
 * on the text combine. A style set through setFontStyle overrides the style sheet for this
 * element. The font is cached until the style is invalidated.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public abstract class TextElement extends ActionWidget
{
	private Integer fontFace = null;
	private Integer fontStyle = null;
	private Integer fontSize = null;
	private Font font;

	protected String text;

	public TextElement(String tagName)
	{
		super(tagName);
		// Text elements start unfocusable, and isInteractive reports that flag.
		focusable = false;
	}

	public boolean setAttribute(String name, String value)
	{
		if ("text".equals(name))
		{
			setText(value);
			return true;
		}
		else return super.setAttribute(name, value);
	}

	public final Object getAttribute(String name)
	{
		if ("text".equals(name)) return text;
		else return super.getAttribute(name);
	}

	public final String getText()
	{
		return text;
	}

	public boolean isInteractive()
	{
		return focusable;
	}

	public final void setFontStyle(int newStyle)
	{
		// Stored as an override that getStyleProperty returns. Invalidating the style and the
		// layout makes the next getFont and layout pick it up.
		fontStyle = new Integer(newStyle);
		invalidateStyle(false);
		invalidate();
	}

	public final String getRawText()
	{
		return text;
	}

	protected String getDisplayText()
	{
		return text;
	}

	public TextElement setText(String newText)
	{
		text = newText;
		invalidate();
		return this;
	}

	private int getFontFace()
	{
		Object value = getStyleValue("font-face", true);
		if (value!=null) return ((Integer)value).intValue();
		else return Font.FACE_SYSTEM;
	}

	private int getFontStyle()
	{
		int style = Font.STYLE_PLAIN;
		Component parent = this;
		// Reads each level without inheritance, so every level's bits add once; for example, BOLD
		// on the parent and ITALIC here give BOLD|ITALIC.
		while (parent!=null)
		{
			Object value = parent.getStyleValue("font-style", false);
			if (value!=null) style |= ((Integer)value).intValue();
			parent = parent.parent;
		}
		return style;
	}

	private int getFontSize()
	{
		Object value = getStyleValue("font-size", true);
		if (value!=null) return ((Integer)value).intValue();
		else return Font.SIZE_MEDIUM;
	}

	protected final Font getFont()
	{
		// The FONT_VALID bit marks the cached font as current. invalidateStyle nulls the font, so
		// the second check rebuilds it when the bit is still set but the font was cleared.
		if ((cacheFlags&FONT_VALID)!=FONT_VALID)
		{
			font = Font.getFont(getFontFace(), getFontStyle(), getFontSize());
			cacheFlags |= FONT_VALID;
		}
		if (font==null) font = Font.getFont(getFontFace(),getFontStyle(),getFontSize());
		return font;
	}

	protected final Object getStyleProperty(String name)
	{
		if (fontStyle!=null && "font-style".equals(name)) return fontStyle;
		else return super.getStyleProperty(name);
	}

	public void invalidateStyle(boolean isHover)
	{
		font = null;
		super.invalidateStyle(isHover);
	}
}
