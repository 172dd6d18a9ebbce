package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** A building under way is finished at once for gems from its panel on the map (1113). */
public class SpeedUpBuildingTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-building-long-way.json";
	}

	@Test
	public void speedingUpTheMaterialYardFinishesIt() throws Exception {
		game.enterCityReady();
		game.tapBuilding(12);
		game.clickMethod("doSpeedUp");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the completion alert", () -> CitySteps.wasShown(game, "Material Yard is complete."));
		assertEquals("12", game.server.lastRequest(1113).get("bt"));
		assertEquals(2, GameContext.getInstance().city.getBuilding(12).level);
	}
}
