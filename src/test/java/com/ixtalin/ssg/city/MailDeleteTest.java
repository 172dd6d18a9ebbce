/*
 * Opens the inbox, presses delete in Bryce's row and confirms. It checks that the row leaves, that
 * 1605 named mail 902, and that the Notice row, and so the other mail, remains.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** A mail is deleted from its row of the inbox, after the confirmation (1605). */
public class MailDeleteTest extends GameTest {

	@Test
	public void deletingBrycesMailRemovesItsRow() throws Exception {
		game.enterCityReady();
		CitySteps.openMail(game);
		CitySteps.clickInRow(game, "Bryce", "doDelete");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the row gone", () -> game.findText("Bryce") == null);
		assertEquals(902, ((Number) game.server.lastRequest(1605).get("id")).intValue());
		assertNotNull(game.findText("Notice"));
	}
}
