/*
 * Opens the inbox from the city, taps the Notice row and accepts its attachment. It then checks
 * the id sent with 1607 and the gold.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** The gold attached to a system mail is taken from the mail (1607). */
public class MailAttachmentTest extends GameTest {

	@Test
	public void acceptingTheAttachmentAddsItsGold() throws Exception {
		game.enterCityReady();
		CitySteps.openMail(game);
		CitySteps.tapRow(game, "Notice");
		game.click("Accept");
		game.pumpUntil("the attachment received", () -> CitySteps.wasShown(game, "Attachment received."));
		assertEquals(901, ((Number) game.server.lastRequest(1607).get("id")).intValue());
		// The gold is read after the alert and must be the starting 5000 plus the attached 1000.
		assertEquals(5000 + 1000, GameContext.getInstance().city.cityResource.gold);
	}
}
