package unnamed;

/**
 * One JSON object read from text, with typed lookups that throw UiException on a missing key or a
 * value of the wrong type.
 */
public class JsonReader extends JsonBase {

	public JsonReader(String json) throws UiException {
		if (json == null)
			throw new UiException("No JSON text");
		JsonTokener tokener = new JsonTokener(json);
		tokener.readObject(this);
		// Only white space may follow the object; nextClean gives 0 once the text is used up.
		if (tokener.nextClean() != 0)
			throw tokener.syntaxError("Text after the JSON object");
	}

	public String getString(String key) throws UiException {
		Object value = entries.get(key);
		if (value == null || value == NULL)
			throw new UiException("JSONObject[" + key + "] not found.");
		return toText(value);
	}

	/** A JSON number, or a string holding one. */
	public int getInt(String key) throws UiException {
		Object value = entries.get(key);
		if (value instanceof Integer)
			return ((Integer)value).intValue();
		if (value instanceof Long)
			return (int)((Long)value).longValue();
		try {
			if (value instanceof String)
				return Integer.parseInt(((String)value).trim());
		} catch (NumberFormatException e) {
		}
		throw new UiException("JSONObject[" + key + "] is not a number.");
	}
}
