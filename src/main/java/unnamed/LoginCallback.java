/*
 * Handles a user-info reply without a page. It stores the user id and balance, then gives
 * onSuccess the id and the balance as a Long, which GoldPollCallback reads from param[1].
 */
package unnamed;

import app.ui.core.RecordStorage;
import app.ui.core.Task;

final class LoginCallback extends Task
{
	private final Task onSuccess;
	private final Task onFailure;

	LoginCallback(Task onSuccess, Task onFailure)
	{
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	public final Object run(Object param[])
	{
		// The outer catch also sends any other failure to onFailure, such as a null or non-HTTP
		// param[0].
		try
		{
			HttpResponse res = (HttpResponse)param[0];
			ContentDecoder body = res.getBody();
			if (body != null && body.getContent() != null)
			{
				try
				{
					JsonReader reader = new JsonReader((String)body.getContent());
					String userId = reader.getString("userId");
					int gold = reader.getInt("userGold");
					RecordStorage.INSTANCE.putString("game-user-id", userId, 0L);
					RecordStorage.INSTANCE.putLong("game-user-gold", gold, 3600000L);
					if (onSuccess != null)
						onSuccess.run(new Object[] {
							userId, new Long(gold)
						});
				}
				catch (Exception e)
				{
					// Unlike GoldUpdateCallback, a parse error here also runs onFailure.
					e.printStackTrace();
					if (onFailure != null)
						onFailure.run(null);
				}
			} else
			if (onFailure != null)
				onFailure.run(null);
		}
		catch (Exception e)
		{
			if (onFailure != null)
				onFailure.run(null);
		}
		return null;
	}
}
