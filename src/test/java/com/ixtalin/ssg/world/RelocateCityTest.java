package com.ixtalin.ssg.world;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.StorehouseStage;

import org.junit.Test;

/**
 * The storehouse's relocation order lists the regions (1006) with their status; a region opens
 * the world map in relocate mode at it, a settlement cell offers "Settle" and its Confirm moves the
 * city there (1220) and spends the order, after which the map leaves for the storehouse.
 */
public class RelocateCityTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-relocate.json";
	}

	@Test
	public void theOrderMovesTheCityToTheChosenSettlementCell() throws Exception {
		game.enterCityReady();
		game.tapBuilding(41);
		game.clickMethod("doEnter");
		game.waitStage(StorehouseStage.class);
		game.click("Use");
		// Ji (region 1) centres the map on cell 150,100
		WorldSteps.relocate(game, "Ji (Quiet)", 151, 99, StorehouseStage.class);
	}
}
