package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.LocationConfirmView;
import com.ixtalin.ssg.stage.StorehouseStage;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.Map;

import org.junit.Test;

/**
 * W9: the storehouse's relocation order lists the regions (1006) with their status; a region opens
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
		game.pumpUntil("the regions", () -> game.findText("Xu (Normal)") != null);
		assertEquals(1, game.server.count(1006));
		// Ji (region 1) centres the map on cell 150,100
		game.click("Ji (Quiet)");
		game.waitStage(WorldStage.class);
		game.pumpUntil("the map", () -> game.find(WorldView.class) != null);
		WorldView world = game.find(WorldView.class);
		assertEquals(WorldView.WorldMapStatus.WorldMapStatusRelocate, world.mapStatus);
		WorldSteps.settle(game, world);
		WorldSteps.tapCell(game, world, 151, 99);
		game.pumpUntil("the settle panel", () -> game.find(LocationConfirmView.class) != null);
		assertNotNull(GameHarness.findText(game.find(LocationConfirmView.class), "Settle"));
		game.clickMethod("doRelocationCity");
		game.pumpUntil("the move", () -> game.server.count(1220) == 1);
		Map<String, Object> move = game.server.lastRequest(1220);
		assertEquals(151, GameServerFields.i(move, "x"));
		assertEquals(99, GameServerFields.i(move, "y"));
		// the map leaves for the screen it was opened from
		game.waitStage(StorehouseStage.class);
		assertEquals(151, GameContext.getInstance().city.x);
		assertEquals(99, GameContext.getInstance().city.y);
		// 1220's reply spent the order
		assertEquals(0, GameContext.getInstance().getItemCount(30003));
	}
}
