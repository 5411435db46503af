package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import app.ui.core.Task;

/**
 * Sends premium SMS through the phone's messaging API (WMA, "sms://<number>"). Each message is sent
 * on its own thread, since callers run on the UI thread, and then exactly one of its callbacks runs.
 */
public class SmsService implements Runnable {
	private String text;
	private String number;
	private Task onSent;
	private Task onError;

	public SmsService() {
	}

	private SmsService(String text, String number, Task onSent, Task onError) {
		this.text = text;
		this.number = number;
		this.onSent = onSent;
		this.onError = onError;
	}

	public void sendSms(String text, String number, Task onSent, Task onError, Object owner) {
		// Each send gets its own instance, so sends running at once share no fields.
		new Thread(new SmsService(text, number, onSent, onError)).start();
	}

	/**
	 * Called as the account page (pageName) is left for the game. Each send holds its connection
	 * only while it runs, so the service keeps nothing for the page and has nothing to release.
	 */
	public void returnToGame(String pageName) {
	}

	public void run() {
		MessageConnection connection = null;
		try {
			connection = (MessageConnection)Connector.open("sms://" + number);
			TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is passed as args[0]. Callbacks run on the sending thread, not on the
			// UI thread.
			if (onError != null)
				onError.run(new Object[] {e});
			return;
		} finally {
			// Close failures are ignored so they cannot replace the send's outcome.
			try {
				if (connection != null)
					connection.close();
			} catch (Exception e) {
			}
		}
		// Runs only after the connection is closed and the send threw nothing; args are null.
		if (onSent != null)
			onSent.run(null);
	}
}
