package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.view.city.CityView;

import org.junit.Test;

/**
 * The city's recommended-event button opens its card (2701); a card with a reward claims it
 * (2703), and the next recommended event's card goes to its screen.
 */
public class RecommendedActivityTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/social-recommend.json";
	}

	@Test
	public void theRecommendedEventIsClaimedThenTheNextOneLeadsToItsScreen() throws Exception {
		game.enterCityReady();
		game.click("Recharge Rewards");
		game.pumpUntil("the event's card", () -> game.findText("First Top-up") != null);
		assertNotNull(game.find(CityView.class).selectedCommonData.image);	// the card's picture, from the address that 2701 gave
		game.click("Claim");
		game.pumpUntil("the claimed reward", () -> GameContext.getInstance().city.cityResource.gem == 140);
		assertEquals(303, ((Number) game.server.lastRequest(2703).get("oaid")).intValue());

		// the reply names the next recommended event, whose button replaces the first
		game.click("Loyalty Rewards");
		game.pumpUntil("the next event's card", () -> game.findText("Officer Loyalty") != null);
		game.click("Go");
		game.waitStage(OfficerStage.class);
		assertEquals(2, game.server.count(2701));
	}
}
