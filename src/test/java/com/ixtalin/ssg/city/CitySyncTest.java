/*
 * Loads a case with a building under way and enters the city. It then waits for the completion
 * alert and checks the building's level and the emptied queue.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** The city keeps itself current (1205): a building the stand-in reports done shows done. */
public class CitySyncTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-building-under-way.json";
	}

	@Test
	public void aBuildingThatFinishesIsShownCompleteAfterTheSync() throws Exception {
		game.enterCityReady();
		game.pumpUntil("the completion alert", () -> CitySteps.wasShown(game, "Material Yard is complete."));
		// The level is read only after the alert, and by then the city data must hold level 2 for
		// building 12.
		assertEquals(2, GameContext.getInstance().city.getBuilding(12).level);
		game.pumpUntil("the queue emptied", () -> game.findText("0/2") != null);
	}
}
