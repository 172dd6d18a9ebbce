/*
 * Has a member leave from the message view and confirm. The game must return to the city stage,
 * and then the test checks the sent id and the city's cleared alliance.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.CityStage;

import org.junit.Test;

/** A member leaves the alliance (1706) after confirming, and is back in the city with none. */
public class LeaveAllianceTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-member.json";
	}

	@Test
	public void leavingReturnsToTheCityWithoutAnAlliance() throws Exception {
		AllianceSteps.openMessages(game);
		game.clickMethod("doOutAlliance");
		game.clickMethod("doOutAllianceconfirm");
		game.waitStage(CityStage.class);
		// The member's alliance is 77, and leaving resets the city's id to 0.
		assertEquals(77, ((Number) game.server.lastRequest(1706).get("aid")).intValue());
		assertEquals(0, GameContext.getInstance().city.allianceID);
	}
}
