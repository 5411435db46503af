package unnamed;

/**
 * Reads JSON text one value at a time: strings, numbers (Integer, or Long when too big for an
 * int), true/false/null, objects (JsonBase) and arrays (JsonArray).
 */
public class JsonTokener {
	private final String source;
	private int pos;

	public JsonTokener(String source) {
		this.source = source;
	}

	/** The next character, or 0 at the end of the text. */
	private char next() {
		// A NUL character inside the text also reads as 0 and so looks like the end.
		return pos < source.length() ? source.charAt(pos++) : 0;
	}

	/** Steps back over the character just read. */
	public void back() {
		// next does not advance at the end, so calling back after a 0 steps over the last real
		// character.
		if (pos > 0)
			pos--;
	}

	/** The next character that is not white space, or 0 at the end of the text. */
	public char nextClean() {
		char c;
		do {
			c = next();
		} while (c != 0 && c <= ' ');
		return c;
	}

	public UiException syntaxError(String message) {
		// pos is the index just after the last character read.
		return new UiException(message + " at character " + pos);
	}

	public Object nextValue() throws UiException {
		char c = nextClean();
		if (c == '"' || c == '\'')
			return nextString(c);
		if (c == '{') {
			back();
			return readObject(new JsonBase());
		}
		if (c == '[') {
			back();
			return new JsonArray(this);
		}
		if (c == 0)
			throw syntaxError("Missing value");
		int start = pos - 1;
		// An unquoted token runs until a delimiter or control character; "12]" yields "12" and
		// leaves ']' unread.
		while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0)
			c = next();
		// A 0 means the end was hit without advancing, so there is nothing to step back over.
		if (c != 0)
			back();
		String text = source.substring(start, pos).trim();
		if (text.length() == 0)
			throw syntaxError("Missing value");
		if (text.equals("true"))
			return JsonBase.TRUE;
		if (text.equals("false"))
			return JsonBase.FALSE;
		if (text.equals("null"))
			return JsonBase.NULL;
		try {
			long number = Long.parseLong(text);
			// Values that fit an int become Integer, so 3000000000 becomes Long; "1.5" and bare
			// words come back as strings.
			if (number == (int)number)
				return new Integer((int)number);
			return new Long(number);
		} catch (NumberFormatException e) {
			return text;
		}
	}

	private String nextString(char quote) throws UiException {
		StringBuffer sb = new StringBuffer();
		while (true) {
			char c = next();
			// A string may not run past a line break.
			if (c == 0 || c == '\n' || c == '\r')
				throw syntaxError("Unterminated string");
			if (c == quote)
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = next();
			switch (c) {
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'u':
				if (pos + 4 > source.length())
					throw syntaxError("Bad escape");
				try {
					sb.append((char)Integer.parseInt(source.substring(pos, pos + 4), 16));
				} catch (NumberFormatException e) {
					throw syntaxError("Bad escape");
				}
				pos += 4;
				break;
			default:
				// Unknown escapes keep the character itself, so \" \' \\ and \/ give that
				// character.
				sb.append(c);
			}
		}
	}

	/** Reads "{key: value, ...}" into target and returns it. */
	JsonBase readObject(JsonBase target) throws UiException {
		if (nextClean() != '{')
			throw syntaxError("A JSONObject text must begin with '{'");
		char first = nextClean();
		if (first == '}')
			return target;
		// At the end nothing was read, so there is nothing to step back over.
		if (first != 0)
			back();
		while (true) {
			// Keys may be quoted or bare words; a bare number or true/false/null is not a String
			// and fails.
			Object key = nextValue();
			if (!(key instanceof String))
				throw syntaxError("Expected a key");
			if (nextClean() != ':')
				throw syntaxError("Expected a ':' after a key");
			// A later duplicate key replaces the earlier one, and JsonBase.NULL is stored as a
			// value.
			target.set((String)key, nextValue());
			switch (nextClean()) {
			case ',':
			case ';':
				if (nextClean() == '}')
					return target;
				back();
				break;
			case '}':
				return target;
			default:
				throw syntaxError("Expected a ',' or '}'");
			}
		}
	}
}
