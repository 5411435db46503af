package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Image;

/**
 * The decoded body of an HTTP response: an Image for image types, otherwise a String (UTF-8, or
 * the named charset).
 */
public final class ContentDecoder {
	private final Object content;

	private ContentDecoder(Object content) {
		this.content = content;
	}

	/**
	 * typeOrCharset is a MIME type without parameters ("image/png", "application/json", ...) or a
	 * charset name ("utf-8").
	 */
	public static ContentDecoder decode(byte[] data, String typeOrCharset) throws UnsupportedEncodingException {
		// A null body gives null, not a decoder.
		if (data == null)
			return null;
		if (typeOrCharset != null && typeOrCharset.toLowerCase().startsWith("image/"))
			return new ContentDecoder(Image.createImage(data, 0, data.length));
		// Any other MIME type, or none, is read as UTF-8. Only a value without a '/' is used as a
		// charset name.
		if (typeOrCharset == null || typeOrCharset.indexOf('/') >= 0)
			return new ContentDecoder(TextUtils.decodeUtf8(data));
		return new ContentDecoder(new String(data, typeOrCharset));
	}

	public Object getContent() {
		return content;
	}
}
