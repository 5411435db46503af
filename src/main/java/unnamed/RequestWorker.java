/*
 * Loop run by each worker thread: waits while the shared pending list is empty, takes the oldest
 * request, performs it, then calls onSuccess with the response or onError with the exception, and
 * the finish task with null from the finally. Errors thrown by success or error callbacks are
 * printed only, and any other Throwable is swallowed so the thread keeps serving.
 */
package unnamed;

final class RequestWorker implements Runnable {

	RequestWorker() {
		super();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		while (true) {
			try {
				HttpRequest request;
				synchronized (HttpRequest.getPendingRequests()) {
					while (HttpRequest.getPendingRequests().isEmpty()) {
						HttpRequest.getPendingRequests().wait();
					}
					request = (HttpRequest) HttpRequest.getPendingRequests().elementAt(0);
					HttpRequest.getPendingRequests().removeElementAt(0);
				}
				HttpResponse response = new HttpResponse();
				try {
					if (HttpRequest.getMonitor(request) != null) {
						HttpRequest.getMonitor(request).startWaiting();
					}
					request.performRequest(response);

					// A request cancelled before a status code was read reaches neither onSuccess
					// nor onError.
					if (request.responseReceived) {
						if (HttpRequest.getOnSuccess(request) != null) {
							try {
								HttpRequest.getOnSuccess(request).run(new Object[] { response });

							}
							catch (Throwable e) {
								System.err.println("Uncaught throwable in listener: ");
								e.printStackTrace();
							}
						}
					}
				}
				catch (Exception e) {
					if (HttpRequest.getOnError(request) != null) {
						try {
							HttpRequest.getOnError(request).run(new Object[] { e });
						}
						catch (Throwable e1) {
							System.err.println("Uncaught throwable in listener: ");
							e1.printStackTrace();
						}
					}
					e.printStackTrace();
				}
				finally {
					if (HttpRequest.getMonitor(request) != null) {
						HttpRequest.getMonitor(request).stopWaiting(false);
					}
					if (HttpRequest.getOnFinish(request) != null) {
						HttpRequest.getOnFinish(request).run(null);
					}
				}
			}
			catch (Throwable e) {
			}
		}
	}

}
