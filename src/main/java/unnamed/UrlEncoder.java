/*
 * Form-encodes text over its UTF-8 bytes: letters, digits and '-_.*~' are kept, a space becomes
 * '+', and any other byte becomes %XX.
 */
package unnamed;

/** Encodes form values as application/x-www-form-urlencoded text over UTF-8. */
public final class UrlEncoder {

	private UrlEncoder() {
	}

	public static String encode(String text) {
		byte[] bytes = TextUtils.encodeUtf8(text);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// The 0xff mask turns bytes of non-ASCII characters into 128 to 255 rather than
			// negative values. 0x100 | b keeps two hex digits, so 10 becomes '0A'.
			int b = bytes[i] & 0xff;
			if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "-_.*~".indexOf(b) >= 0)
				sb.append((char)b);
			else if (b == ' ')
				sb.append('+');
			else
				sb.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
		}
		return sb.toString();
	}
}
