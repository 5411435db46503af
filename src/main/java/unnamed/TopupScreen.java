/*
 * Top-up page that loads the user's id and balance when built, then lets the user add balance by
 * SMS or by entering a prepaid card. handleEvent receives menu commands and opens popups, sends
 * the SMS or posts the card form. The callback classes handle the replies and reach the page,
 * popup and user id through the static accessors. After an SMS, scheduleGoldPoll and the poll
 * callbacks keep fetching user info until the balance changes. requestTopup and fetchUserInfo are
 * static and need no page.
 */
package unnamed;

import java.security.MessageDigest;

import javax.microedition.midlet.MIDlet;

import app.ui.core.PageController;
import app.ui.core.RecordStorage;
import app.ui.core.Task;
import app.ui.core.TuiMIDlet;
import app.ui.core.Core;

public final class TopupScreen extends PageController
{
	/**
	 * Flat pairs of menu label and destination number: option n uses indices 2n and 2n+1, so sms1
	 * sends to 8633.
	 */
	private static final String[] smsOptions = {
		"Nhận 2000 MON", "8533",
		"Nhận 4500 MON", "8633",
		"Nhận 8000 MON", "8733"};
	/**
	 * Flat pairs of label and card type code; the code becomes both the radio button id and its
	 * value.
	 */
	private static final String[] cardOptions = {
		"Thẻ VIETTEL", "2",
		"Thẻ MOBIPHONE", "4",
		"Thẻ GATE", "5"};
	/**
	 * Card types that require a serial number; the list includes every code offered in cardOptions
	 * (2, 4 and 5).
	 */
	private static final String[] cardTypeCodes = {"2", "3", "4", "5", "6"};
	private ButtonWidget cardButton;
	private PopupBox popupDialog;
	private String userId;

	public TopupScreen()
	{
		super("/account_info.xml", true);
		userId = null;
		RecordStorage.INSTANCE.run();
		String userIdFromStorage = RecordStorage.INSTANCE.getString("game-user-id");
		String registerUrl = "/mUser";
		// With a stored id, the lookup asks for that user; without one, the bare path is requested
		// and UserInfoCallback stores the id the reply returns.
		if (userIdFromStorage != null)
		{
			userId = userIdFromStorage;
			registerUrl += "?userId=" + userIdFromStorage;
		}
		cardButton = (ButtonWidget)page.findChild("cardButton");
		if (cardButton != null)
			cardButton.setVisible(false);
		// Waiting starts before the request; UserInfoCallback on success and HideLoadingCallback
		// on error both stop it.
		page.startWaiting();
		HttpRequest.enqueue("http://topup.example/Game-Gate-2" + registerUrl,
						"GET", "http://topup.example/Game-Gate-2" + registerUrl,
						"none", null, null, new UserInfoCallback(this),
						new HideLoadingCallback(this), null, this, null, null);
	}

	public static void requestTopup(String userId, int amount, String reason,
									Task onSuccess, Task onFailure)
	{
		// Without a user id, no request is made and onFailure runs at once.
		if (userId == null)
		{
			if (onFailure != null)
				onFailure.run(null);
			return;
		}
		String hashValue = null;
		// amount is forced to zero or below: 500 becomes -500 and -500 stays as it is. The
		// negative value goes into both the hash and the request body.
		if (amount > 0)
			amount = -amount;
		try
		{
			MessageDigest digest = MessageDigest.getInstance("md5");
			// The digest input joins userId, the signed amount, reason and a fixed suffix with no
			// separators; for example, u1, -500 and bonus give u1-500bonus followed by the suffix.
			String hashInput = userId + amount + reason + "<HASH_SALT>";
			byte digestBytes[] = hashInput.getBytes();
			digest.update(digestBytes, 0, digestBytes.length);
			byte hashBytes[] = new byte[16];
			digest.digest(hashBytes, 0, hashBytes.length);
			StringBuffer hashBuffer = new StringBuffer();
			// Each byte becomes two lowercase hex digits. The OR with 0x100 forces three digits,
			// and substring(1,3) drops the leading 1, so 0x0A gives 10a and then 0a, and -1 gives
			// 1ff and then ff.
			for (int i = 0; i < hashBytes.length; i++)
				hashBuffer.append(Integer.toHexString(0x100 | hashBytes[i] & 0xff).substring(1, 3));

			hashValue = hashBuffer.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Any failure while hashing leaves hashValue null, and the call ends in onFailure.
		if (hashValue == null)
		{
			if (onFailure != null)
				onFailure.run(null);
			return;
		}
		HttpRequest.enqueue("http://topup.example/Game-Gate-2/mUser", "POST",
						"http://topup.example/Game-Gate-2/mUser", "none",
						"userId=" + UrlEncoder.encode(userId) +
						"&amount=" + UrlEncoder.encode(String.valueOf(amount)) +
						"&partnerId=ACMEPLAY" +
						"&gameId=103" +
						"&reason=" + UrlEncoder.encode(reason) +
						"&hash=" + UrlEncoder.encode(hashValue), null,
						new GoldUpdateCallback(onSuccess, amount, onFailure),
						new RelayCallback(onFailure), null, null, "application/x-www-form-urlencoded", null);
	}

	public static void fetchUserInfo(Task onSuccess, Task onFailure)
	{
		String userIdFromStorage = RecordStorage.INSTANCE.getString("game-user-id");
		String registerUrl = "/mUser";
		if (userIdFromStorage != null)
		{
			registerUrl += "?userId=" + userIdFromStorage;
			// When a user id is stored, the cached balance is set to -1 before the request; in
			// this flow, only a parsed reply in LoginCallback overwrites it.
			RecordStorage.INSTANCE.putLong("game-user-gold", -1L, 0x36ee80L);
		}
		HttpRequest.enqueue("http://topup.example/Game-Gate-2" + registerUrl, "GET",
						"http://topup.example/Game-Gate-2" + registerUrl, "none", null, null,
						new LoginCallback(onSuccess, onFailure),
						new RelayNullCallback(onFailure), null, null, null, null);
	}

	public final void onAdded()
	{
		super.onAdded();
	}

	public final boolean handleEvent(Object item, Object param[])
	{
// Every command that breaks out of label0 or matches no branch still reaches super.handleEvent.
// Only a too-short sms command and a missing serial return true early.
label0:
		{
			if (!(item instanceof String))
				break label0;
			String command = (String)item;
			if (command.equals("openSMS"))
			{
				// The list is filled from smsOptions below, and each entry's action is sms plus
				// its option index, so the second entry fires sms1.
				String popupXml = "<scrollpane><textarea style=\"align:left\">Chọn số tiền bạn muốn nhận:</textarea><list id=\"listMenu\" style=\"layout:inlinelayout(false,fill); padding: 2 0 0 0\"></list></scrollpane>";
				Component popup = Core.buildPopup(popupXml, page);
				if (popup != null)
				{
					ItemList list = (ItemList)popup.findChild("listMenu");
					Component firstItem = null;
					for (int i = 0; i < smsOptions.length; i += 2)
					{
						ListItem listItem = new ListItem();
						TextArea optionText = new TextArea();
						optionText.setText(smsOptions[i]);
						listItem.addChild(optionText);
						listItem.setStyle("border: 0");
						listItem.setOnAction("sms" + (i / 2));
						list.addChild(listItem);
						if (i == 0)
							firstItem = listItem;
					}

					popupDialog = Core.openPopup(page, null, Integer.MAX_VALUE, popup, "Close", "closePopup", "", "", "closePopup");
					popupDialog.setTitle("Nạp tiền");
					popupDialog.setStyle("layout-data:sld(center, .9, -1);");
					if (firstItem != null)
						firstItem.requestFocus();
				}
			} else
			if (command.equals("openCard"))
				showCardForm(null, "", "");
			else
			if (command.equals("closePopup"))
			{
				if (popupDialog != null)
					popupDialog.detach();
			} else
			if (command.startsWith("sms"))
			{
				if (popupDialog != null)
					popupDialog.detach();
				// A bare sms command has no index and stops here without sending, after the popup
				// has already closed.
				if (command.length() < 4)
					return true;
				// Only one digit is read, so the index can be 0 to 9; the three options map sms0,
				// sms1 and sms2 to 8533, 8633 and 8733.
				String optionIndexStr = command.substring(3, 4);
				int optionIndex = Integer.parseInt(optionIndexStr);
				String smsContent = "MDDV 103 " + Core.getDeviceId();
				smsContent += " " + ((MIDlet)TuiMIDlet.getInstance()).getAppProperty("RefCode");
				// SmsSentCallback starts balance polling on success; SmsErrorCallback only shows a
				// message.
				Core.smsService.sendSms(smsContent, smsOptions[optionIndex * 2 + 1],
										   new SmsSentCallback(this),
										   new SmsErrorCallback(this), this);
			} else
			if (command.equals("onCardChange"))
			{
				if (popupDialog != null)
				{
					// Changing the card type rebuilds the form and carries over the typed code and
					// serial, so the new popup keeps them; missing fields fall back to empty
					// strings.
					RadioGroup typeChoice = (RadioGroup)popupDialog.findChild("typeChoice");
					String cardTypeValue = typeChoice.getSelectedValue();
					EditableItem cardCode = (EditableItem)popupDialog.findChild("cardCode");
					EditableItem cardSerial = (EditableItem)popupDialog.findChild("cardSerial");
					String cardCodeText = "";
					String cardSerialText = "";
					if (cardCode != null && cardSerial != null)
					{
						cardCodeText = cardCode.getRawText();
						cardSerialText = cardSerial.getRawText();
					}
					showCardForm(cardTypeValue, cardCodeText, cardSerialText);
				}
			} else
			if (command.equals("okCardClick"))
			{
				if (popupDialog != null)
				{
					RadioGroup typeChoice = (RadioGroup)popupDialog.findChild("typeChoice");
					EditableItem cardCode = (EditableItem)popupDialog.findChild("cardCode");
					EditableItem cardSerial = (EditableItem)popupDialog.findChild("cardSerial");
					// If any of the form's widgets is missing, the popup closes and nothing is
					// sent.
					if (typeChoice == null || cardCode == null || cardSerial == null)
					{
						popupDialog.detach();
						break label0;
					}
					String cardTypeValue = typeChoice.getSelectedValue();
					String cardCodeText = cardCode.getRawText();
					String cardSerialText = cardSerial.getRawText();
					// A null type or code reopens the form with an error, but an empty non-null
					// code passes this check.
					if (cardTypeValue != null && cardCodeText != null)
					{
						// isValidCardType is true for every offered type, so a blank or
						// whitespace-only serial always blocks submission and shows a message.
						if (isValidCardType(cardTypeValue) && (cardSerialText == null || cardSerialText.trim().equals("")))
						{
							showCardForm(cardTypeValue, cardCodeText, cardSerialText);
							Core.showMessage(page, "Bạn phải nhập số se-ri của thẻ.");
							return true;
						}
						String requestBody = "cardType=" + UrlEncoder.encode(cardTypeValue) +
											 "&cardCode=" + UrlEncoder.encode(cardCodeText) +
											 "&cardSerial=" + UrlEncoder.encode(cardSerialText);
						String userIdValue = "";
						if (userId != null)
							userIdValue = userId;
						// userId is appended without UrlEncoder and is an empty string while no id
						// is known.
						requestBody += "&userId=" + userIdValue + 
									   "&partnerId=" + UrlEncoder.encode("ACMEPLAY") +
									   "&gameId=103";
						requestBody = requestBody + "&refCode=" + ((MIDlet)TuiMIDlet.getInstance()).getAppProperty("RefCode");
						// Waiting starts before the POST and is cleared by CardResponseCallback or
						// CardErrorCallback; the form popup closes right after the request is
						// queued.
						page.startWaiting();
						HttpRequest.enqueue("http://topup.example/Game-Gate-2/mdHandler",
										"POST", "http://topup.example/Game-Gate-2/mdHandler",
										"none", requestBody, null, new CardResponseCallback(this),
										new CardErrorCallback(this), null, null, "application/x-www-form-urlencoded", null);
						popupDialog.detach();
						break label0;
					} else
					{
						showCardForm(cardTypeValue, cardCodeText, cardSerialText);
						Core.showMessage(page, "Xin vui lòng nhập thông tin thẻ.");
					}
				}
			} else
			if (command.equals("backToGame"))
			{
				Core.smsService.returnToGame(getPageName());
				page.navigateBack(true);
			}
		}
		return super.handleEvent(item, param);
	}

	private static boolean isValidCardType(String cardType)
	{
		// Matching trims the input and ignores case, so " 4 " counts as 4.
		for (int i = 0; i < cardTypeCodes.length; i++)
		{
			if (cardType.trim().equalsIgnoreCase(cardTypeCodes[i]))
				return true;
		}

		return false;
	}

	private static String buildCardOptionsXml()
	{
		String xml = "<choice id=\"choiceParent\"><choiceRadiogroup id=\"typeChoice\">";
		// Each option becomes a radio button whose id and value are both the type code, so
		// showCardForm can find the button by that code.
		for (int i = 0; i < cardOptions.length; i += 2)
			xml += "<radiobutton id=\"" + cardOptions[i + 1] + "\" value=\"" + cardOptions[i + 1] + "\" >" + cardOptions[i] + "</radiobutton>";

		xml += "</choiceRadiogroup></choice>";
		return xml;
	}

	private void showCardForm(String cardType, String cardCode, String cardSerial)
	{
		// Null texts become empty strings so that the word null is not written into the XML.
		if (cardCode == null)
			cardCode = "";
		if (cardSerial == null)
			cardSerial = "";
		String popupXml = "<scrollpane><textarea style=\"align:left;\">Nhập thông tin thẻ cào:</textarea>";
		popupXml += buildCardOptionsXml();
		popupXml += "<textarea style=\"align:left\">Mã số thẻ: </textarea><textfield id=\"cardCode\">" + cardCode + "</textfield >" +
					"<textarea style=\"align:left\">Số se-ri: </textarea><textfield id=\"cardSerial\">" + cardSerial + "</textfield>" +
					"</scrollpane>";
		Component popup = Core.buildPopup(popupXml, page);
		ChoiceWidget choiceWidget = (ChoiceWidget)popup.findChild("choiceParent");
		RadioGroup typeChoice = (RadioGroup)popup.findChild("typeChoice");
		// A button is selected only when cardType matches an offered code; otherwise no selection
		// is made here.
		if (cardType != null)
		{
			for (int i = 0; i < cardOptions.length; i += 2)
			{
				if (cardType.equals(cardOptions[i + 1]))
				{
					typeChoice.selectButton((RadioButton)popup.findChild(cardType), false);
					break;
				}
			}

		}
		// The choice widget's action closes the popup, a change of radio selection fires
		// onCardChange, and Ok fires okCardClick; popupDialog then points at this new popup.
		choiceWidget.setOnAction("closePopup");
		typeChoice.setChangeHandler("onCardChange");
		popupDialog = Core.openPopup(page, null, Integer.MAX_VALUE, popup, "Ok", "okCardClick", "Close", "", "");
		popupDialog.setTitle("Nạp tiền");
		popupDialog.setStyle("layout-data:sld(center, .9, -1);");
	}

	/**
	 * The static accessors let the callback classes read the page and popup and set the user id
	 * and popup, since those fields are private.
	 */
	static Screen getForm(TopupScreen screen)
	{
		return screen.page;
	}

	static void setUserId(TopupScreen screen, String userId)
	{
		screen.userId = userId;
	}

	static void setPopup(TopupScreen screen, PopupBox popup)
	{
		screen.popupDialog = popup;
	}

	// Polls the server for a changed gold balance; gives up after five attempts
	static void scheduleGoldPoll(TopupScreen screen, long goldRef, int attempt)
	{
		// Attempts 0 to 4 each start a user-info fetch, and its success and failure tasks carry
		// the same reference balance and attempt number.
		if (attempt < 5)
		{
			fetchUserInfo(new GoldPollCallback(screen, goldRef, attempt), new GoldPollScheduler(screen, goldRef, attempt));
			return;
		}
		// When the attempts run out, the page finishes as it does on a detected change: waiting
		// stops, the notice popup closes and the balance text is refreshed.
		screen.page.stopWaiting(false);
		if (screen.popupDialog != null)
			screen.popupDialog.detach();
		TextArea goldText = (TextArea)screen.page.getChild("announce-text");
		if (goldText != null)
			goldText.setText("Hiện tại bạn đang có " + Core.getMonBalance() + " MON");
	}

	static PopupBox getPopup(TopupScreen screen)
	{
		return screen.popupDialog;
	}
}
