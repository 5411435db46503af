/*
 * IOException for HTTP failures; wrapping a throwable keeps only its message, not the throwable.
 */
package unnamed;

import java.io.IOException;

public final class HttpException extends IOException {

	public HttpException() {
		super();
	}

	/**
	 * @see java.io.IOException#IOException(java.lang.String)
	 */
	public HttpException(Throwable throwable) {
		super(throwable.getMessage());
	}

}
