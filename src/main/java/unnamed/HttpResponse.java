/*
 * Result holder filled by HttpRequest; status stays 404 until a real response code is read.
 */
package unnamed;

import javax.microedition.io.HttpConnection;

public final class HttpResponse {

	ContentDecoder body = null;

	public int statusCode = HttpConnection.HTTP_NOT_FOUND;

	String contentType = null;

	String charset = null;

	JsonArray headers = null;

	HttpResponse() {
		super();
	}

	public final ContentDecoder getBody() {
		return body;
	}

}
