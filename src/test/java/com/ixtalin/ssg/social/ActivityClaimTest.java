package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.LoadingView;
import com.ixtalin.ssg.view.city.CityAwardView;
import com.ixtalin.ssg.stage.ActivityStage;

import org.junit.Test;

/**
 * The selected event's claim button asks for its reward (2706); the reward's gems arrive; after the
 * list's refresh a second Claim on the shown event asks for that event again.
 */
public class ActivityClaimTest extends GameTest {

	@Test
	public void claimingTheDailySupplyAddsItsGems() throws Exception {
		game.enterCity();
		game.clickMethod("dobackTocheckNext");	// the 7-day reward's panel, which the new player sees first
		game.waitStage(ActivityStage.class);
		game.pumpUntil("the open events", () -> game.findText("Claim 20 gems once a day.") != null);
		game.click("Claim");
		game.pumpUntil("the claim's reply", () -> GameContext.getInstance().city.cityResource.gem == 120);
		assertEquals(501, ((Number) game.server.lastRequest(2706).get("oaid")).intValue());

		// the reward shown is closed; after a claim's refresh, the shown event stays the one a second Claim claims
		game.click("OK");
		game.pumpUntil("the refreshed list", () -> game.find(CityAwardView.class) == null && game.find(LoadingView.class) == null
				&& game.findText("Recruit Drive") != null);
		game.press((View) game.findText("Recruit Drive").getParent());
		game.click("Claim");
		game.pumpUntil("the second claim's reply", () -> game.server.count(2706) == 2 && game.find(LoadingView.class) == null);
		game.click("Claim");
		game.pumpUntil("the third claim", () -> game.server.count(2706) == 3);
		assertEquals(503, ((Number) game.server.lastRequest(2706).get("oaid")).intValue());
	}
}
