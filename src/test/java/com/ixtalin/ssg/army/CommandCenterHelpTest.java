package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;

import org.junit.Test;

/**
 * Bryce occupies my city and I am in an alliance; "Ask for Help" posts to the alliance chat
 * (1800, channel 2) a message naming Bryce as the occupier, with my help tag, and the game says it was sent.
 */
public class CommandCenterHelpTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-occupied.json";
	}

	@Test
	public void askingTheAllianceForHelp() throws Exception {
		game.enterCityReady();	// the 7-day reward's panel and the events screen come first
		// the city's notice of the occupation leads to the command center
		game.pumpUntil("the occupation notice", () -> game.findText("Your city was occupied by Bryce.") != null);
		game.click("OK");
		game.waitStage(OfficerWarehouseStage.class);
		game.clickMethod("doHelp");
		ArmySteps.waitAlert(game, "Help request sent.");
		String msg = String.valueOf(game.server.lastRequest(1800).get("msg"));
		assertTrue(msg, msg.endsWith("Bryce has occupied my city! Help! #0xE10001#"));
		assertEquals(2, ((Number) game.server.lastRequest(1800).get("ct")).intValue());
	}
}
