package app.ui.core;

/**
 * Turns a request's cache policy name into the cache mode HttpRequest keeps: above zero for
 * "persist" (responses are kept in the record store and revalidated with If-Modified-Since),
 * zero for "none" or no policy.
 */
public final class CachePolicy {

	private CachePolicy() {
	}

	public static int toMode(String policy) {
		// Only the exact, case-sensitive "persist" gives 1. A null policy gives 0.
		return "persist".equals(policy) ? 1 : 0;
	}
}
