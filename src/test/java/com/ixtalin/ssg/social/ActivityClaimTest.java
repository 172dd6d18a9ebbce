package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.ActivityStage;

import org.junit.Test;

/** AC2: the selected event's claim button asks for its reward (2706); the reward's gems arrive. */
public class ActivityClaimTest extends GameTest {

	@Test
	public void claimingTheDailySupplyAddsItsGems() throws Exception {
		game.enterCity();
		game.waitStage(ActivityStage.class);
		game.pumpUntil("the open events", () -> game.findText("Claim 20 gems once a day.") != null);
		game.click("Claim");
		game.pumpUntil("the claim's reply", () -> GameContext.getInstance().city.cityResource.gem == 120);
		assertEquals(501, ((Number) game.server.lastRequest(2706).get("oaid")).intValue());
	}
}
