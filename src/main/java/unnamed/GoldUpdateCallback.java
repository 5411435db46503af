/*
 * Handles the reply to a gold-change request. It reads the user id and the new balance, caches the
 * balance, and passes userId, gold and the signed amount to onSuccess as Integers.
 */
package unnamed;

import app.ui.core.RecordStorage;
import app.ui.core.Task;

final class GoldUpdateCallback extends Task
{
	private final Task onSuccess;
	private final int amount;
	private final Task onFailure;

	GoldUpdateCallback(Task onSuccess, int amount, Task onFailure)
	{
		this.onSuccess = onSuccess;
		this.amount = amount;
		this.onFailure = onFailure;
	}

	public final Object run(Object param[])
	{
		HttpResponse res = (HttpResponse)param[0];
		ContentDecoder body = res.getBody();
		// Only an empty body reaches onFailure; a JSON parse error is just printed, and neither
		// task runs.
		if (body != null && body.getContent() != null)
		{
			try
			{
				JsonReader reader = new JsonReader((String)body.getContent());
				String userId = reader.getString("userId");
				int gold = reader.getInt("userGold");
				RecordStorage.INSTANCE.putLong("game-user-gold", gold, 3600000L);
				if (onSuccess != null)
					onSuccess.run(new Object[] {
						userId, new Integer(gold), new Integer(amount)
					});
			}
			catch (UiException e)
			{
				e.printStackTrace();
			}
		} else
		if (onFailure != null)
			onFailure.run(null);
		return null;
	}
}
