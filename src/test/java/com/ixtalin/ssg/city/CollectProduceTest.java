/*
 * Enters a city whose mine has gold waiting and taps the gold bubble, then checks request 1140 and
 * the resources that follow.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** The gold produced by the mine is collected by tapping its bubble on the map (1140). */
public class CollectProduceTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-gold-produced.json";
	}

	@Test
	public void tappingTheGoldBubbleCollectsTheGold() throws Exception {
		game.enterCityReady();
		CitySteps.tapProduce(game, 1);
		game.pumpUntil("the collection", () -> game.server.count(1140) == 1);
		// rct must match resource type 1, the type that was tapped.
		assertEquals(1, ((Number) game.server.lastRequest(1140).get("rct")).intValue());
		// The wait ends once gold reaches 5300, and after that no gold may still be pending.
		game.pumpUntil("the gold collected", () -> GameContext.getInstance().city.cityResource.gold == 5300);
		assertEquals(0, GameContext.getInstance().city.cityResource.goldPdu);
	}
}
