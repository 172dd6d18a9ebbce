/*
 * Has the leader dismiss the alliance from the first chamber tab and confirm. After the success
 * alert the game must return to the city stage, and the test checks the sent alliance id and the
 * city.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.CityStage;

import org.junit.Test;

/** The leader dismisses the alliance (1705) from the chamber, after confirming. */
public class DismissAllianceTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-leader.json";
	}

	@Test
	public void dismissingLeavesTheCityWithoutAnAlliance() throws Exception {
		AllianceSteps.tapTown(game, 14);
		game.pumpUntil("the chamber", () -> game.findText("Dara") != null);
		AllianceSteps.tab(game, 0);
		game.clickMethod("doDismiss");
		game.clickMethod("doDismissConfirm");
		AllianceSteps.waitAlert(game, "ALLIANCE_DISMISS_SUCCESS");
		game.waitStage(CityStage.class);
		assertEquals(77, ((Number) game.server.lastRequest(1705).get("aid")).intValue());
		// An alliance id of 0 means the city has no alliance.
		assertEquals(0, GameContext.getInstance().city.allianceID);
	}
}
