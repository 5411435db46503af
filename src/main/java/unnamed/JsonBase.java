package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A JSON object: named values kept in a table. Values are String, Integer, Long, TRUE/FALSE, NULL,
 * JsonBase (an object) or JsonArray (an array).
 */
public class JsonBase {
	/** Stands for a JSON null, which a Hashtable cannot hold. */
	public static final Object NULL = new Object() {
		// Printing "null" lets stringify and toText write JSON null through toString.
		public String toString() {
			return "null";
		}
	};

	public static final Object TRUE = Boolean.TRUE;

	public static final Object FALSE = Boolean.FALSE;

	final Hashtable entries = new Hashtable();

	public JsonBase() {
	}

	public JsonBase set(String key, Object value) {
		// A Java null removes the key; to keep a JSON null, pass NULL.
		if (value == null)
			entries.remove(key);
		else
			entries.put(key, value);
		return this;
	}

	/** The value as text: "undefined" when the key is missing, "null" for a JSON null. */
	public String get(String key) {
		Object value = entries.get(key);
		return value == null ? "undefined" : toText(value);
	}

	public Enumeration keys() {
		return entries.keys();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		// Hashtable order is unspecified, so key order in the output can differ from the input.
		for (Enumeration e = entries.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			if (sb.length() > 1)
				sb.append(',');
			sb.append(stringify(key)).append(':').append(stringify(entries.get(key)));
		}
		return sb.append('}').toString();
	}

	public static String toText(Object value) {
		// Strings come back bare, without the quotes and escapes stringify adds.
		return value instanceof String ? (String)value : stringify(value);
	}

	/** JSON text of a value: strings quoted and escaped, objects and arrays by their toString. */
	public static String stringify(Object value) {
		if (value == null)
			return "null";
		if (!(value instanceof String))
			return value.toString();
		String text = (String)value;
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				sb.append('\\').append(c);
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				// Other control characters become a four-digit escape: char 1 gives 0x10001, hex
				// "10001", minus its first digit "0001".
				if (c < ' ')
					sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
				else
					sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
