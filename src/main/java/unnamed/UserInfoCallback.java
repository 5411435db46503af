/*
 * Handles the page's first account lookup. It shows the returned balance, gives the page its user
 * id and caches both the id and the balance. Waiting is cleared whether or not parsing succeeded.
 */
package unnamed;

import app.ui.core.RecordStorage;
import app.ui.core.Task;

final class UserInfoCallback extends Task
{
	private TopupScreen screen;

	UserInfoCallback(TopupScreen screen)
	{
		this.screen = screen;
	}

	public final Object run(Object param[])
	{
		HttpResponse res = (HttpResponse)param[0];
		int gold = 0;
		String userIdFromResponse = null;
		ContentDecoder body = res.getBody();
		// On an empty body or a parse failure, nothing is displayed or stored, and the local
		// defaults go unused.
		if (body != null && body.getContent() != null)
		{
			try
			{
				JsonReader reader = new JsonReader((String)body.getContent());
				userIdFromResponse = reader.getString("userId");
				gold = reader.getInt("userGold");
				TextArea goldText = (TextArea)TopupScreen.getForm(screen).getChild("announce-text");
				if (goldText != null)
					goldText.setText("Hiện tại bạn đang có " + gold + " MON");
				// The page field is set here so that later card requests include this id.
				TopupScreen.setUserId(screen, userIdFromResponse);
				RecordStorage.INSTANCE.putString("game-user-id", userIdFromResponse, 0L);
				RecordStorage.INSTANCE.putLong("game-user-gold", gold, 0x36ee80L);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		TopupScreen.getForm(screen).stopWaiting(false);
		return null;
	}
}
