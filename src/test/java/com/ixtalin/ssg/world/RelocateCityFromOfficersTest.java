package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.LocationConfirmView;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.view.officer.CityOfficerView;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.Map;

import org.junit.Test;

/**
 * W9 from Officers → Items: the relocation order lists the regions (1006); the city's own region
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
		game.pumpUntil("the regions", () -> game.findText("Xu (Normal)") != null);
		assertEquals(1, game.server.count(1006));
		game.click("Xu (Normal)");
		game.waitStage(WorldStage.class);
		game.pumpUntil("the map", () -> game.find(WorldView.class) != null);
		WorldView world = game.find(WorldView.class);
		assertEquals(WorldView.WorldMapStatus.WorldMapStatusRelocate, world.mapStatus);
		WorldSteps.settle(game, world);
		WorldSteps.tapCell(game, world, 51, 23);
		game.pumpUntil("the settle panel", () -> game.find(LocationConfirmView.class) != null);
		game.clickMethod("doRelocationCity");
		game.pumpUntil("the move", () -> game.server.count(1220) == 1);
		Map<String, Object> move = game.server.lastRequest(1220);
		assertEquals(51, GameServerFields.i(move, "x"));
		assertEquals(23, GameServerFields.i(move, "y"));
		game.waitStage(OfficerStage.class);
		assertEquals(51, GameContext.getInstance().city.x);
		assertEquals(23, GameContext.getInstance().city.y);
		assertEquals(0, GameContext.getInstance().getItemCount(30003));
	}
}
