/*
 * Opens the chance lottery, picks its first card and draws once. It then checks the draw request's
 * type (3), the officer added to the roster, and the gem count both in the game state and on
 * screen.
 */
package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.chance.LotteryAnimationView;

import org.junit.Test;

/** One draw of the chance lottery's officer card gives an officer, for its gem price. */
public class ChanceDrawTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.CHANCE_CASE;
	}

	@Test
	public void oneOfficerDrawRecruitsAnOfficer() throws Exception {
		ShopSteps.openChance(game);
		ShopSteps.pickChanceCard(game, 0);
		game.click("Draw x1");
		// The test also waits for the loading overlay to go, so the reply has been applied before
		// the asserts read the state.
		game.pumpUntil("the officer drawn", () -> game.find(LotteryAnimationView.class) != null && ShopSteps.loadingGone(game));

		assertEquals(3, ((Number) game.server.lastRequest(1900).get("rtype")).intValue());
		assertTrue(ShopSteps.context().stockOfficerIDSet.contains(6601));
		assertEquals(60, ShopSteps.context().city.cityResource.gem);
		// The gem count on screen is waited for rather than asserted, since it is checked
		// separately from the state.
		game.pumpUntil("the gems left", () -> "60".equals(ShopSteps.gemsShown(game)));
	}
}
