/*
 * Static text helpers for message templates, word wrapping, UTF-8 conversion and Vietnamese
 * upper-casing. format() copies literal text and replaces each outermost {n} group with the n-th
 * argument through formatArg(). wrapText() cuts text at newlines with splitLines() and hands every
 * non-empty segment to wrapLine(), which appends lines that fit a pixel width to one shared
 * Vector. SAMPLE_CHARS is the only field; wrapLine() reads it to estimate an average character
 * width.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtils {
	// String formatting and manipulation helpers.
	// format() supports {0}, {1} style placeholders for runtime text generation.
	// splitLines() splits on newlines; wrapLine() and wrapText() implement word-wrapping
	// using actual Font metrics (stringWidth, substringWidth).
	// encodeUtf8()/decodeUtf8() convert between strings and UTF-8 bytes.
	// upperCaseVietnamese() maps lowercase Vietnamese diacritics (à, á, â, ạ, ẻ...) to
	// their uppercase form and falls back to Character.toUpperCase() for other characters.

	private static String SAMPLE_CHARS = " 1234567890_-+=\\~`!@#$%^&*()|qwertyuiop[]{}asdfghjkl;':\"zxcvbnm,./<>?ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Walks the pattern once and tracks brace depth so only the outermost {...} group is replaced.
	 * For example, "Hi {0}!" with args {"Bob"} copies "Hi ", replaces "{0}" with "Bob" and appends
	 * "!", giving "Hi Bob!". A null pattern yields null.
	 */
	public static String format(String pattern, Object args[])
	{
		if (pattern == null)
			return null;

		StringBuffer result = new StringBuffer();
		// depth counts open braces, startIdx marks the outermost '{' and startNoRecord is where
		// the next run of literal text begins.
		int depth = 0;
		int startIdx = -1;
		int startNoRecord = 0;

		for (int i = 0; i < pattern.length(); i++) {
			// Only the brace that raises depth to 1 flushes the literal text before it; inner
			// braces stay part of the argument text.
			if (pattern.charAt(i) == '{' && ++depth == 1) {
				startIdx = i;
				result.append(pattern.substring(startNoRecord, i));
				startNoRecord = i;
			}

			if (pattern.charAt(i) == '}') {
				// An inner '}' only lowers depth, so "{a{b}c}" resolves as the single argument
				// "a{b}c", which is not a number and becomes "?".
				if (depth == 1) {
					result.append(formatArg(pattern.substring(startIdx + 1, i), args));
					startIdx = -1;
					startNoRecord = i + 1;
				}

				depth--;
			}
		}

		// An unclosed group takes the rest of the pattern as its argument, so "x{1" with args
		// {"a","b"} becomes "xb". Otherwise the remaining literal tail is copied.
		if (depth > 0)
			result.append(formatArg(pattern.substring(startIdx + 1), args));
		else
			result.append(pattern.substring(startNoRecord));

		return result.toString();
	}

	/**
	 * Turns one placeholder body into its argument's toString(). A non-numeric body, null args, an
	 * index out of range or a null element each give "?".
	 */
	private static String formatArg(String arg, Object args[])
	{
		try {
			int idx = Integer.parseInt(arg);
			if (args == null || idx < 0 || idx >= args.length || args[idx] == null)
				return "?";

			return args[idx].toString();
		} catch (NumberFormatException e) {
			return "?";
		}
	}

	/**
	 * Returns the text between "tag(" and the first ')' when str begins with tag, otherwise null.
	 * For example, extractArg("img", "img(a.png)") finds start 0 and end 9 and returns "a.png".
	 */
	public static String extractArg(String tag, String str)
	{
		if (str.startsWith(tag)) {
			int start = str.indexOf(tag + "(");
			int end = str.indexOf(")");
			if (start != -1 && end != -1 && start < end)
				return str.substring(start + tag.length() + 1, end);
		}
		return null;
	}

	/**
	 * Cuts the string at each '\n'. Blank lines inside the string are kept but a trailing newline
	 * adds no empty last entry, so "a\n\nb" gives ["a", "", "b"] and "" gives an empty array.
	 */
	private static String[] splitLines(String str, char separator)
	{
		int start = 0;
		int end = str.indexOf('\n');
		Vector lines = new Vector();
		for (; end >= 0; end = str.indexOf('\n', start)) {
			lines.addElement(str.substring(start, end));
			start = end + 1;
		}

		if (start < str.length())
			lines.addElement(str.substring(start));

		String result[] = new String[lines.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (String)lines.elementAt(i);

		return result;
	}

	/**
	 * Appends the wrapped lines of one paragraph to dst and returns null, or returns them as a new
	 * array when dst is null. A non-positive maxWidth is treated as 200 pixels. A string strictly
	 * narrower than maxWidth is kept whole.
	 */
	private static String[] wrapLine(String str, int maxWidth, Font font, Vector dst)
	{
		if (maxWidth <= 0)
			maxWidth = 200;

		boolean returnVec = dst != null;
		if (font.stringWidth(str) < maxWidth)
		{
			if (returnVec) {
				dst.addElement(str);
				return null;
			} else {
				return (new String[] { str });
			}
		}
		int totalLen = str.length();
		// The average glyph width of the sample string gives colsPerLine, the first guess at how
		// many characters fit. For example, maxWidth 100 and charWidth 6 give 16 columns.
		int charWidth = font.stringWidth(SAMPLE_CHARS) / SAMPLE_CHARS.length();
		int colsPerLine = maxWidth / charWidth;
		if (dst == null)
			dst = new Vector();

		int startPos = 0;
		int endPos = colsPerLine >= totalLen ? totalLen : colsPerLine;
		while (startPos < totalLen)
		{
			int batchWidth = 0;
			// A batch narrower than maxWidth is kept as it is only when it ends on a space or at
			// the end of the string. Otherwise the scan below looks for an earlier break.
			if ((batchWidth = font.substringWidth(str, startPos, endPos - startPos)) < maxWidth)
			{
				boolean atLineBreak = str.charAt(endPos - 1) == ' ' || endPos == totalLen;
				if (atLineBreak)
				{
					dst.addElement(str.substring(startPos, endPos));
					startPos = endPos;
					endPos = endPos + colsPerLine >= totalLen ? totalLen : endPos + colsPerLine;
					continue;
				}
			}
			else {
				// When the batch is too wide, about the excess in average characters is trimmed.
				// For example, a 118-pixel batch with maxWidth 100 and charWidth 6 drops 18/6 = 3
				// characters. A batch exactly maxWidth wide loses none here.
				endPos -= (batchWidth - maxWidth) / charWidth;
			}

			// Scans back from the batch end toward startPos for a space to break after. Because
			// case ' ' falls through to default, foundSpace becomes true only after the first
			// character examined, so the batch's last character is never the chosen break. The
			// emitted line ends with the space it breaks at.
			boolean backtrackFound = false;
			boolean foundSpace = false;
			int i = endPos - 1;
			do {
				// A space at startPos itself is never used, so each line emitted here holds at
				// least two characters.
				if (backtrackFound || i <= startPos)
					break;

				switch (str.charAt(i)) {
					case ' ':
					{
						if (foundSpace) {
							dst.addElement(str.substring(startPos, i + 1));

							startPos = i + 1;
							endPos = startPos + colsPerLine >= totalLen ? totalLen : startPos + colsPerLine;
							backtrackFound = true;
						}
					}
					default:
						foundSpace = true;
				}

				i--;
			} while (true);

			// With no usable space, the word is hard-broken at endPos, dropping one more character
			// if the batch was still wider than maxWidth, and the next batch starts there.
			if (!backtrackFound) {
				if (batchWidth > maxWidth)
					endPos--;
				dst.addElement(str.substring(startPos, endPos));

				startPos = endPos;
				endPos = endPos + colsPerLine >= totalLen ? totalLen : endPos + colsPerLine;
			}
		}

		if (returnVec) {
			return null;
		} else {
			String result[] = new String[dst.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = (String)dst.elementAt(i);

			return result;
		}
	}

	/**
	 * Every segment is wrapped into the same Vector in order. An empty segment adds "", so blank
	 * lines survive as empty rows.
	 */
	public static Vector wrapText(String text, int maxWidth, Font font)
	{
		Vector wrapped = new Vector();
		String segments[] = splitLines(text, '\n');
		int segLen = segments.length;
		for (int i = 0; i < segLen; i++)
		{
			String segment = segments[i];
			if (segment.length() > 0)
				wrapLine(segment, maxWidth, font, wrapped);
			else
				wrapped.addElement("");
		}

		return wrapped;
	}

	/**
	 * Tries the "UTF-8" charset name, then the "UTF8" alias, then the platform default encoding.
	 * Null input returns null.
	 */
	public static String decodeUtf8(byte data[])
	{
		String result = null;
		if (data != null) {
			try {
				result = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				try {
					result = new String(data, "UTF8");
				} catch (UnsupportedEncodingException ex2) {
					result = new String(data);
				}
			}
		}
		return result;
	}

	/**
	 * Uses the same fallback chain as decodeUtf8, in the encoding direction. Null text returns
	 * null.
	 */
	public static byte[] encodeUtf8(String text)
	{
		byte result[] = null;
		if (text != null) {
			try {
				result = text.getBytes("UTF-8");
			} catch (UnsupportedEncodingException ex) {
				try {
					result = text.getBytes("UTF8");
				} catch (UnsupportedEncodingException ex2) {
					result = text.getBytes();
				}
			}
		}
		return result;
	}

 /**
  * In this table, capitals lie 0x20 below their lowercase form in the Latin-1 range (U+00E0 to
  * U+00C0) and one code point below everywhere else (U+1EA1 to U+1EA0).
  */
 public static final char upperCaseVietnamese( char c )
 {
     switch( c )
     {
         case '\u00e0': // à 
             return '\u00c0';

         case '\u00e1': // á 
             return '\u00c1';

         case '\u00e2': // â 
             return '\u00c2';

         case '\u00e3': // ã 
             return '\u00c3';

         case '\u00e8': // è 
             return '\u00c8';

         case '\u00e9': // é 
             return '\u00c9';

         case '\u00ea': // ê 
             return '\u00ca';

         case '\u00ec': // ì 
             return '\u00cc';

         case '\u00ed': // í 
             return '\u00cd';

         case '\u00f2': // ò 
             return '\u00d2';

         case '\u00f3': // ó 
             return '\u00d3';

         case '\u00f4': // ô 
             return '\u00d4';

         case '\u00f5': // õ 
             return '\u00d5';

         case '\u00f9': // ù 
             return '\u00d9';

         case '\u00fa': // ú 
             return '\u00da';

         case '\u00fd': // ý 
             return '\u00dd';

         case '\u0103': // ă 
             return '\u0102';

         case '\u0111': // đ 
             return '\u0110';

         case '\u0129': // ĩ 
             return '\u0128';

         case '\u0169': // ũ 
             return '\u0168';

         case '\u01a1': // ơ 
             return '\u01a0';

         case '\u01b0': // ư 
             return '\u01af';

         case '\u1ea1': // ạ 
             return '\u1ea0';

         case '\u1ea3': // ả 
             return '\u1ea2';

         case '\u1ea5': // ấ 
             return '\u1ea4';

         case '\u1ea7': // ầ 
             return '\u1ea6';

         case '\u1ea9': // ẩ 
             return '\u1ea8';

         case '\u1eab': // ẫ 
             return '\u1eaa';

         case '\u1ead': // ậ 
             return '\u1eac';

         case '\u1eaf': // ắ 
             return '\u1eae';

         case '\u1eb1': // ằ 
             return '\u1eb0';

         case '\u1eb3': // ẳ 
             return '\u1eb2';

         case '\u1eb5': // ẵ 
             return '\u1eb4';

         case '\u1eb7': // ặ 
             return '\u1eb6';

         case '\u1eb9': // ẹ 
             return '\u1eb8';

         case '\u1ebb': // ẻ 
             return '\u1eba';

         case '\u1ebd': // ẽ 
             return '\u1ebc';

         case '\u1ebf': // ế 
             return '\u1ebe';

         case '\u1ec1': // ề 
             return '\u1ec0';

         case '\u1ec3': // ể 
             return '\u1ec2';

         case '\u1ec5': // ễ 
             return '\u1ec4';

         case '\u1ec7': // ệ 
             return '\u1ec6';

         case '\u1ec9': // ỉ 
             return '\u1ec8';

         case '\u1ecb': // ị 
             return '\u1eca';

         case '\u1ecd': // ọ 
             return '\u1ecc';

         case '\u1ecf': // ỏ 
             return '\u1ece';

         case '\u1ed1': // ố 
             return '\u1ed0';

         case '\u1ed3': // ồ 
             return '\u1ed2';

         case '\u1ed5': // ổ 
             return '\u1ed4';

         case '\u1ed7': // ỗ 
             return '\u1ed6';

         case '\u1ed9': // ộ 
             return '\u1ed8';

         case '\u1edb': // ớ 
             return '\u1eda';

         case '\u1edd': // ờ 
             return '\u1edc';

         case '\u1edf': // ở 
             return '\u1ede';

         case '\u1ee1': // ỡ 
             return '\u1ee0';

         case '\u1ee3': // ợ 
             return '\u1ee2';

         case '\u1ee5': // ụ 
             return '\u1ee4';

         case '\u1ee7': // ủ 
             return '\u1ee6';

         case '\u1ee9': // ứ 
             return '\u1ee8';

         case '\u1eeb': // ừ 
             return '\u1eea';

         case '\u1eed': // ử 
             return '\u1eec';

         case '\u1eef': // ữ 
             return '\u1eee';

         case '\u1ef1': // ự 
             return '\u1ef0';

         case '\u1ef3': // ỳ 
             return '\u1ef2';

         case '\u1ef5': // ỵ 
             return '\u1ef4';

         case '\u1ef7': // ỷ 
             return '\u1ef6';

         case '\u1ef9': // ỹ 
             return '\u1ef8';

         default:
             return Character.toUpperCase( c );
     }
  }
}
