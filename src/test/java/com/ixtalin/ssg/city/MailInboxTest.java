package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;

/**
 * The inbox the city loaded (1602) shows its mails; one is read, and leaving marks it read
 * (1604); back in the city, its map and menu are ready again.
 */
public class MailInboxTest extends GameTest {

	@Test
	@SuppressWarnings("unchecked")
	public void aMailReadInTheInboxIsMarkedReadOnLeaving() throws Exception {
		// Bryce's mail was sent yesterday afternoon
		Calendar sent = Calendar.getInstance();
		sent.add(Calendar.DAY_OF_MONTH, -1);
		sent.set(Calendar.HOUR_OF_DAY, 15);
		sent.set(Calendar.MINUTE, 4);
		sent.set(Calendar.SECOND, 5);
		for (Object mail : game.server.list("mail")) {
			if (((Number) ((Map<?, ?>) mail).get("id")).intValue() == 902) {
				((Map<String, Object>) mail).put("ct", sent.getTimeInMillis());
			}
		}
		game.enterCityReady();
		CitySteps.openMail(game);
		CitySteps.tapRow(game, "Bryce");
		game.pumpUntil("the mail's text", () -> game.findText("Shall we trade wood for gold?") != null
				&& game.findText("From:") != null);
		assertNotNull(game.findText(String.format("%1$td/%1$tm/%1$tY 15:04:05", sent)));
		game.clickMethod("doClickBack");
		game.clickMethod("doClickBack");
		game.pumpUntil("the read mark", () -> game.server.count(1604) == 1);
		assertEquals("[902]", String.valueOf(game.server.lastRequest(1604).get("idList")));
		game.clickMethod("doBack");
		game.waitCityReady();
		CitySteps.openSettings(game);
	}
}
