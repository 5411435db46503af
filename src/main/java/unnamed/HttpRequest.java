/*
 * Builds HTTP requests from a URL, method, optional query or body, header lines and cache
 * settings, and runs them either on the caller's thread through executeSync or on background
 * workers through enqueue. enqueue appends to a shared pending list that the workers wait on.
 * performRequest opens the connection, sends headers and any POST body, reads the status and
 * headers into an HttpResponse, and decodes the body. For GET with a positive cache mode, a stored
 * copy is revalidated with If-Modified-Since and served on 304 or on other non-OK codes, and a
 * fresh 200 body is stored.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

import app.ui.core.CachePolicy;
import app.ui.core.RecordStorage;
import app.ui.core.StoredRecord;
import app.ui.core.Task;

/** Queues HTTP requests for the worker threads and performs them, optionally backed by a record cache. */
public final class HttpRequest {

	/**
	 * Two workers are created and their threads started in the static block when the class loads;
	 * each then blocks on pendingRequests until enqueue adds work.
	 */
	private static RequestWorker[] workers;

	private static Thread[] workerThreads;

	static {
		workers = new RequestWorker[2];
		workerThreads = new Thread[workers.length];
		for (int index = 0; index < workers.length; index++) {
			workers[index] = new RequestWorker();
			workerThreads[index] = new Thread(workers[index]);
			workerThreads[index].start();
		}
	}

	/**
	 * Shared FIFO queue: enqueue appends and notifies under this list's monitor, and each
	 * RequestWorker removes element 0 under the same monitor.
	 */
	private static Vector pendingRequests = new Vector();

	private String baseUrl = null;

	private String method = null;

	private HttpConnection connection = null;

	private boolean cancelled = false;

	private int bytesSent = 0;

	private int bytesReceived = 0;

	private Task onSuccess;

	private Task onError;

	private Task onFinish;

	private String query;

	private byte[] body;

	private JsonArray headers;

	private int cacheMode;

	private String cacheName;

	private String charsetOverride;

	private String contentType;

	/**
	 * Set only after a status code has been read; RequestWorker calls onSuccess only when it is
	 * true, so a request that returns early on cancel gets no success callback.
	 */
	protected volatile boolean responseReceived;

	/**
	 * Runs on the caller's thread. The parameter is taken as by enqueue: a String query or a byte[]
	 * body.
	 */
	public static HttpResponse executeSync(String cacheName, String method, String baseUrl, String cachePolicy, Object parameter, JsonArray headers, String contentType, String charsetOverride) throws IOException {
		HttpRequest request = new HttpRequest();
		request.cacheName = cacheName;
		request.method = method;
		request.baseUrl = baseUrl;
		request.cacheMode = CachePolicy.toMode (cachePolicy);
		request.headers = headers;
		request.setParameter(parameter);
		request.contentType = contentType;
		request.charsetOverride = charsetOverride;
		HttpResponse response = new HttpResponse();
		request.performRequest(response);
		return response;
	}

	/**
	 * A String becomes the query and any other non-null value is cast to byte[] as the body, so
	 * another type raises ClassCastException; null leaves both unset.
	 */
	private void setParameter(Object parameter) {
		if (parameter != null) {
			Class type = parameter.getClass();
			if (type == String.class) {
				query = (String) parameter;
			}
			else {
				body = (byte[]) parameter;
			}
		}
	}

	/**
	 * Returns at once; the request runs later on whichever worker takes it from the queue first,
	 * and the callbacks run on that worker thread.
	 */
	public static HttpRequest enqueue(String cacheName, String method, String baseUrl,
			String cachePolicy, Object parameter, JsonArray headers, Task onSuccess,
			Task onError, Task onFinish, Object errorFeedback, String contentType, String charsetOverride) {
		HttpRequest request = new HttpRequest();
		request.cacheName = cacheName;
		request.method = method;
		request.onSuccess = onSuccess;
		request.baseUrl = baseUrl;
		request.cacheMode = CachePolicy.toMode (cachePolicy);
		request.headers = headers;
		request.setParameter(parameter);
		request.onError = onError;
		request.onFinish = onFinish;
		request.contentType = contentType;
		request.charsetOverride = charsetOverride;
		synchronized (pendingRequests) {
			pendingRequests.addElement(request);
			pendingRequests.notifyAll();
		}
		return request;
	}

	protected HttpRequest() {
		super();
	}

	private static final int CHUNK_SIZE = 1024;

	/**
	 * Bodies of at most 1024 bytes go out in one write; larger ones go in 1024-byte chunks,
	 * checking cancelled between chunks.
	 */
	private void writeBody (OutputStream os, byte[] bytes) throws IOException {
		if (cancelled) {
			return;
		}

		if (bytes.length <= CHUNK_SIZE) {
			os.write(bytes);
			bytesSent += bytes.length;
			return;
		}

		// Example with 2500 bytes: writes of 1024, 1024 and 452, then count becomes 0 and the loop
		// ends, leaving bytesSent raised by 2500.
		int count;
		int offset = 0;
		do {
			if ((count = Math.min(CHUNK_SIZE, bytes.length- offset)) > 0) {
				os.write(bytes, offset, count);
				offset += count;
				bytesSent += count;
			}
		}
		while (cancelled == false && count > 0);
	}

	/**
	 * Performs the actual network operation.
	 */
	protected final void performRequest (HttpResponse response) throws IOException {
		StringBuffer urlBuffer = new StringBuffer (baseUrl);
		if ("GET".equals (method) && query != null) {
			if (urlBuffer.charAt (urlBuffer.length() - 1) != '?') {
				urlBuffer.append("?");
			}
			urlBuffer.append(query);
		}
		StoredRecord record = null;
		String url = urlBuffer.toString();
		// A cached record is looked up only for GET with a positive cache mode; when it holds
		// data, its name is sent as the If-Modified-Since value.
		if (cacheMode > 0 && "GET".equals(method)) {
			if ((record = RecordStorage.INSTANCE.openRecord (cacheName, url)) != null) {
				if (record.data != null) {
					if (headers == null) {
						headers = new JsonArray();
						headers.put(0, "If-Modified-Since: " + record.name);
					}
					else {
						headers.put (headers.length(), "If-Modified-Since: " + record.name);
					}
				}
			}
		}
		// The content type header always gets added, appended after any caller headers already in
		// the array.
		if (headers == null) {
			headers = new JsonArray();
			headers.put(0, "Content-Type: " + contentType);
		}
		else {
			headers.put(headers.length(), "content-type: " + contentType);
		}
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(method);
			byte[] encoded = null;
			if ("POST".equals(method)) {
				// A query is sent as its UTF-8 bytes and takes precedence over a byte body;
				// Content-Length is set only when one of them is present.
				if ((encoded = query != null ? TextUtils.encodeUtf8(query) : this.body) != null)
					connection.setRequestProperty ("Content-Length", new Integer(encoded.length).toString());
			}
			// Each header line is split at its first colon into name and value; lines without a
			// colon or null entries are skipped.
			for (int index = 0, len = headers.length(); index < len; index++) {
				String header;
				if ((header = headers.getString(index)) != null) {
					int split = header.indexOf(':');
					if (split >= 0) {
						connection.setRequestProperty (header.substring(0, split), header.substring(split + 1));
					}
				}
			}

			if (cancelled) {
				return;
			}

			if ("POST".equals(method)) {
				OutputStream os = ((OutputConnection)connection).openOutputStream();
				try {
					// The output stream is already open here, so the finally still closes it when
					// the missing-data IOException is thrown.
					if (encoded == null) {
						throw new IOException("No data to POST - either input args or multipart must be non-null");
					}

					writeBody (os, encoded);
				}
				finally {
					os.close();
				}
			}

			if (cancelled) {
				return;
			}

			// Blocks until the server answers; after this point the response carries a real status
			// code instead of the default.
			int statusCode = connection.getResponseCode();

			response.statusCode = statusCode;
			responseReceived = true;

			readHeaders (connection, response);
			if (cancelled == false) {
				switch (statusCode) {
					case HttpConnection.HTTP_OK: {
						response.contentType = connection.getHeaderField("content-type");
						// Without a Content-Type header the body is treated as XML in UTF-8.
						if (response.contentType == null) {
							response.contentType = "application/xml";
							response.charset = "utf-8";
						}
						else {
							// Example: "text/html; charset=\"utf-8\"" yields charset "utf-8" and
							// content type "text/html"; a parameter after ';' without '=' raises
							// IOException.
							int index;
							if ((index = response.contentType.indexOf(';')) >= 0) {
								response.charset = response.contentType.substring(index +1).trim();
								int separator;
								if ((separator = response.charset.indexOf('=')) >= 0) {
									response.charset = response.charset.substring(separator + 1).trim();
									if (response.charset.startsWith("\"") && response.charset.endsWith("\"") || response.charset.startsWith("'") && response.charset.endsWith("'")) {
										response.charset = response.charset.substring(1, response.charset.length() - 1);
									}
									response.contentType = response.contentType.substring(0, index).trim();
								}
								else {
									throw new IOException("Missing charset value: " + response.charset);
								}
							}
						}
						byte[] body = readBody (connection, response);
						// Caches the raw body, not the decoded one, keyed by the full URL
						// including the query.
						if (cacheMode > 0 && "GET".equals(method) && body != null && response.headers != null) {
							// Cache the body under the first usable Last-Modified value.
							JsonBase map;
							int index = 0;
							for (int len = response.headers.length(); index < len; index++) {
								// Each header entry is a one-key map; entries whose last-modified
								// lookup yields "undefined" or "null" are skipped, and the first
								// other one is stored.
								if (!("undefined".equals((map = (JsonBase) response.headers.getObject(index)).get("last-modified")) || "null".equals(map.get("last-modified")))) {
									RecordStorage.INSTANCE.saveRecord (cacheName, url, body, -1L, response.contentType, map.get("last-modified"));
									break;
								}
							}
						}
						break;
					}
					// Reached only after the If-Modified-Since revalidation above; the stored
					// bytes are decoded with the override charset or else the stored content type.
					case HttpConnection.HTTP_NOT_MODIFIED: {
						// Serve the cached copy.
						if (record != null) {
							response.contentType = record.category;
							response.body = ContentDecoder.decode(record.data, charsetOverride != null ? charsetOverride : response.contentType);
						}
						break;
					}
					// Any other status falls back to the cached copy, so a failed GET can still
					// return the last stored body with the error status code.
					default: {
						// Fall back to the cached copy, if any.
						if (cacheMode > 0 && "GET".equals (method) && record != null) {
							response.contentType = record.category;
							response.body = ContentDecoder.decode(record.data, charsetOverride != null ? charsetOverride : response.contentType);
						}
					}
				}
			}
		}
		finally {
			// Runs on every exit, including the early returns on cancel and thrown IOExceptions.
			if (connection != null) {
				connection.close();
			}
		}
	}

	/**
	 * Decodes into response.body as a side effect and returns the raw bytes for caching, or null
	 * if cancelled during the read.
	 */
	private byte[] readBody (HttpConnection connection, HttpResponse response) throws IOException {
		byte[] body;
		byte[] data = new byte[CHUNK_SIZE];
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			is = ((InputConnection)connection).openInputStream();
			os = new ByteArrayOutputStream();

			int count;
			// Reads in 1024-byte chunks until the stream reports no more data or the request is
			// cancelled.
			while ((count = is.read(data)) > 0 && cancelled == false) {
				os.write(data, 0, count);
				bytesReceived += count;
			}
		}
		finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}

		if (cancelled) {
			return null;
		}
		body = os.toByteArray();
		// Charset precedence: the caller's override, then the charset parsed from Content-Type,
		// then the content type string itself.
		String charset = charsetOverride != null ? charsetOverride : response.charset != null ? response.charset : response.contentType;
		response.body = ContentDecoder.decode(body, charset);

		return body;
	}

	/**
	 * Two passes: the first counts header fields until a null key or value, so the array can be
	 * sized once; the second fills it.
	 */
	private static void readHeaders (HttpConnection connection, HttpResponse response ) throws IOException {
		int count = 0;
		for (int index = 0; index < Short.MAX_VALUE; index++) {
			String key = connection.getHeaderFieldKey(index);
			String value = connection.getHeaderField(index);
			if (key == null || value == null) {
				break;
			}
			count++;
		}
		response.headers = new JsonArray();
		if (count > 0) {
			response.headers.setLength(count);
		}
		for (int index = 0; index < Short.MAX_VALUE; index++) {
			String key = connection.getHeaderFieldKey(index);
			String value = connection.getHeaderField(index);
			if (key == null || value == null) {
				break;
			}
			// Keys are lower-cased, which is why the cache lookup above can match on
			// "last-modified".
			response.headers.put(index, new JsonBase().set(key.toLowerCase(), value));
		}
	}

	static Vector getPendingRequests() {
		return pendingRequests;
	}

	static Feedback getMonitor (HttpRequest req) {
		return null;
	}

	static Task getOnSuccess (HttpRequest req) {
		return req.onSuccess;
	}

	static Task getOnError (HttpRequest req) {
		return req.onError;
	}

	static Task getOnFinish (HttpRequest req) {
		return req.onFinish;
	}

}
