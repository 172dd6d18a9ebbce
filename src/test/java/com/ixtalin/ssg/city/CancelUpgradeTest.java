/*
 * Taps building 12, which the data case has under way, presses doCancel and waits for the alert.
 * It then checks the cancel request, the building's zeroed finish time and the queue count.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** A building under way is stopped from its panel on the map (1111). */
public class CancelUpgradeTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-building-long-way.json";
	}

	@Test
	public void cancellingTheMaterialYardStopsIt() throws Exception {
		game.enterCityReady();
		game.tapBuilding(12);
		game.clickMethod("doCancel");
		game.pumpUntil("the cancel alert", () -> CitySteps.wasShown(game, "Construction of Material Yard cancelled."));
		assertEquals("12", game.server.lastRequest(1111).get("bt"));
		assertEquals(0, GameContext.getInstance().city.getBuilding(12).finishTime);
		// The queue label falls to 0/2 once the cancelled building leaves it.
		game.pumpUntil("the queue emptied", () -> game.findText("0/2") != null);
	}
}
