/*
 * Handles the server reply to a card top-up by parsing its JSON body. A code of 0 shows the new
 * balance and caches it; any other code shows the server's msg text. The waiting state is cleared
 * in every case.
 */
package unnamed;

import app.ui.core.RecordStorage;
import app.ui.core.Task;
import app.ui.core.Core;

final class CardResponseCallback extends Task
{
	private TopupScreen screen;

	CardResponseCallback(TopupScreen screen)
	{
		this.screen = screen;
	}

	public final Object run(Object param[])
	{
		HttpResponse res = (HttpResponse)param[0];
		ContentDecoder body = res.getBody();
		// An empty body skips parsing but still reaches stopWaiting below.
		if (body != null && body.getContent() != null)
		{
			try
			{
				JsonReader reader = new JsonReader((String)body.getContent());
				int responseCode = reader.getInt("code");
				String message = reader.getString("msg");
				int gold = reader.getInt("gold");
				// Only code 0 counts as success; codes 1, 2 and any other value all show msg the
				// same way.
				if (responseCode == 0)
				{
					TextArea goldText = (TextArea)TopupScreen.getForm(screen).getChild("announce-text");
					if (goldText != null)
						goldText.setText("Hiện tại bạn đang có " + gold + " MON");
					RecordStorage.INSTANCE.putLong("game-user-gold", gold, 0x36ee80L);
				} else
				if (responseCode == 1)
					Core.showMessage(TopupScreen.getForm(screen), message);
				else
				if (responseCode == 2)
					Core.showMessage(TopupScreen.getForm(screen), message);
				else
					Core.showMessage(TopupScreen.getForm(screen), message);
			}
			catch (UiException e)
			{
				e.printStackTrace();
			}
		}
		TopupScreen.getForm(screen).stopWaiting(false);
		return null;
	}
}
