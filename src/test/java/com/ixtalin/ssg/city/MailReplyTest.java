/*
 * Opens Bryce's mail from the inbox and presses Reply. It fills in the reply text, sends and
 * confirms, then checks the receiver and decoded text of 1601.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import android.util.Base64;
import android.widget.EditText;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.mail.MailDetailView;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/** A player's mail is answered from the mail itself (1601 to its sender). */
public class MailReplyTest extends GameTest {

	@Test
	public void replyingToBryceSendsTheTextToBryce() throws Exception {
		game.enterCityReady();
		CitySteps.openMail(game);
		CitySteps.tapRow(game, "Bryce");
		game.click("Reply");
		game.pumpUntil("the reply form", () -> game.find(MailDetailView.class) != null && game.findText("To:") != null);
		// This takes the second shown field in view-tree order as the reply's text.
		EditText text = CitySteps.field(game.find(MailDetailView.class), 1);
		text.setText("Wood for gold, gladly.");
		game.click("Send");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the mail sent", () -> CitySteps.wasShown(game, "Mail sent."));
		Map<String, Object> sent = game.server.lastRequest(1601);
		assertEquals("Bryce", sent.get("rcv"));
		// msg travels Base64 encoded, so it is decoded as UTF-8 before it is compared.
		assertEquals("Wood for gold, gladly.",
				new String(Base64.decode((String) sent.get("msg"), Base64.DEFAULT), StandardCharsets.UTF_8));
	}
}
