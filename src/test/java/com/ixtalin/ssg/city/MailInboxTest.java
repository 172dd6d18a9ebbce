package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/**
 * M1: the inbox the city loaded (1602) shows its mails; one is read, and leaving marks it read
 * (1604); back in the city, its map and menu are ready again.
 */
public class MailInboxTest extends GameTest {

	@Test
	public void aMailReadInTheInboxIsMarkedReadOnLeaving() throws Exception {
		game.enterCityReady();
		CitySteps.openMail(game);
		CitySteps.tapRow(game, "Bryce");
		game.pumpUntil("the mail's text", () -> game.findText("Shall we trade wood for gold?") != null
				&& game.findText("From:") != null);
		game.clickMethod("doClickBack");
		game.clickMethod("doClickBack");
		game.pumpUntil("the read mark", () -> game.server.count(1604) == 1);
		assertEquals("[902]", String.valueOf(game.server.lastRequest(1604).get("idList")));
		game.clickMethod("doBack");
		game.waitCityReady();
		CitySteps.openSettings(game);
	}
}
