package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/**
 * O4: on the items tab a user sells two of the three field manuals (50 gold each); the request
 * names the bag slot and the count, the gold grows to 5100 and one manual stays.
 */
public class OfficerSellItemTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-own.json";
	}

	@Test
	public void sellingTwoManualsGivesTheirPrice() throws Exception {
		game.enterCityReady();
		ArmySteps.officerTab(game, "Items");
		game.clickMethod("doSell");
		game.clickMethod("plusValue");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the gold of the sale", () -> GameContext.getInstance().city.cityResource.gold == 5100);
		assertEquals(42, ((Number) game.server.lastRequest(1130).get("slot")).intValue());
		assertEquals(2, ((Number) game.server.lastRequest(1130).get("count")).intValue());
		assertEquals(1, GameContext.getInstance().city.getPlayerItem().get(42).itemCount);
	}
}
