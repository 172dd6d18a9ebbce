/*
 * On the short-of-gold data case, taps building 11 and steps through doUpgrade, doAction and
 * doViewAtOnce to the gem quote. It confirms the quote and waits until 1113 has been sent once. It
 * then checks the three recorded requests, the building's level and the gems left.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import java.util.Map;

import org.junit.Test;

/**
 * An upgrade short of gold buys the missing gold with gems and finishes at once, with just the
 * gems quoted: 3750, then 1104, then 1113.
 */
public class BuyResourcesTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-short-of-gold.json";
	}

	@Test
	public void theMissingGoldIsBoughtAndTheUpgradeFinishedAtOnce() throws Exception {
		game.enterCityReady();
		game.tapBuilding(11);
		game.clickMethod("doUpgrade");
		game.clickMethod("doAction");
		game.clickMethod("doViewAtOnce");
		game.pumpUntil("the price of 3 gems", () -> game.findText("Buy the missing resources and finish now for 3 gems?") != null);
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the speed-up", () -> game.server.count(1113) == 1);
		Map<String, Object> bought = game.server.lastRequest(3750);
		assertEquals(300, ((Number) bought.get("r1")).intValue());
		assertEquals(0, ((Number) bought.get("r2")).intValue());
		// The building is sent as the string "11" in bt, not as a number, in both 1104 and 1113.
		assertEquals("11", game.server.lastRequest(1104).get("bt"));
		assertEquals("11", game.server.lastRequest(1113).get("bt"));
		// The purchase records the quoted 3 gems in r4, and the city's gems are checked to be 0
		// once building 11 reaches level 2.
		assertEquals(3, ((Number) bought.get("r4")).intValue());
		game.pumpUntil("the command center done", () -> GameContext.getInstance().city.getBuilding(11).level == 2);
		assertEquals(0, GameContext.getInstance().city.cityResource.gem);
	}
}
