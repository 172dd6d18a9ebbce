package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.mail.MailDetailView;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/** The settings' Contact GM opens a mail to the GM, which is sent as any mail (1601). */
public class WriteToGmTest extends GameTest {

	@Test
	public void aMailWrittenFromContactGmGoesToTheGm() throws Exception {
		game.enterCityReady();
		CitySteps.openSettings(game);
		game.clickMethod("showMailCompose");
		game.pumpUntil("the mail form", () -> game.find(MailDetailView.class) != null && game.findText("To:") != null);
		MailDetailView form = game.find(MailDetailView.class);
		assertEquals("GM", CitySteps.field(form, 0).getText().toString());
		// the form's own Write tab keeps the mail to the GM
		game.click("Write");
		assertEquals("GM", CitySteps.field(form, 0).getText().toString());
		CitySteps.field(form, 1).setText("My gold mine does not produce.");
		game.click("Send");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the mail sent", () -> CitySteps.wasShown(game, "Mail sent."));
		Map<String, Object> sent = game.server.lastRequest(1601);
		assertEquals("GM", sent.get("rcv"));
		assertEquals("My gold mine does not produce.",
				new String(Base64.decode((String) sent.get("msg"), Base64.DEFAULT), StandardCharsets.UTF_8));
	}
}
