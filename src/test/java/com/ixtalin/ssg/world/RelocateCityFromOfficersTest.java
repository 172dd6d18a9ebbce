package com.ixtalin.ssg.world;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.view.officer.CityOfficerView;

import org.junit.Test;

/**
 * From Officers → Items: the relocation order lists the regions (1006); the city's own region
 * (Xu, region 0, which holds the city at 50,20) opens the map in relocate mode at the city, and a
 * settlement cell's Confirm moves the city there (1220), which spends the order.
 */
public class RelocateCityFromOfficersTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-relocate.json";
	}

	@Test
	public void theOrderFromTheOfficersScreenMovesTheCity() throws Exception {
		game.enterCityReady();
		game.click("Officers");
		game.waitStage(OfficerStage.class);
		game.pumpUntil("the officer screen", () -> game.find(CityOfficerView.class) != null);
		game.click("Items");
		game.clickMethod("doUseItem");
		WorldSteps.relocate(game, "Xu (Normal)", 51, 23, OfficerStage.class);
	}
}
