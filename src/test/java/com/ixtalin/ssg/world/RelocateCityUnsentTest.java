/*
 * Drives the relocation flow from the city's building 41 through the storehouse's Use and a region
 * to the world map, then calls Confirm while the connection is stopped. It checks three things:
 * the connection alert appears, the moved map keeps sending 1205 syncs, and the relocation request
 * 1220 never reaches the server.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.LocationConfirmView;
import com.ixtalin.ssg.network.HTTPConnector;
import com.ixtalin.ssg.stage.StorehouseStage;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.view.world.WorldView;

import org.junit.Test;

/** A settlement's Confirm that cannot be sent says so, and the relocation map goes on syncing where it is moved. */
public class RelocateCityUnsentTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-relocate.json";
	}

	@Test
	public void anUnsentMoveLeavesTheMapSyncing() throws Exception {
		game.enterCityReady();
		game.tapBuilding(41);
		game.clickMethod("doEnter");
		game.waitStage(StorehouseStage.class);
		game.click("Use");
		game.pumpUntil("the regions", () -> game.findText("Ji (Quiet)") != null);
		game.click("Ji (Quiet)");
		game.waitStage(WorldStage.class);
		game.pumpUntil("the map", () -> game.find(WorldView.class) != null);
		WorldView world = game.find(WorldView.class);
		WorldSteps.settle(game, world);
		WorldSteps.tapCell(game, world, 151, 99);
		game.pumpUntil("the settle panel", () -> game.find(LocationConfirmView.class) != null);
		// The stop, the Confirm and the restart all run in one betweenFrames call, so no frame
		// runs while the connector is down. Confirm is called directly with a null argument.
		game.betweenFrames(() -> {	// the connection is down for the Confirm only
			HTTPConnector.getInstance().stopConnector();
			world.doRelocationCity(null);
			HTTPConnector.getInstance().startConnector();
		});
		game.pumpUntil("the alert", () -> game.alerted("Cannot connect to the server."));
		int syncs = game.server.count(1205);
		game.betweenFrames(() -> world.gotoPosition(60, 160));
		game.pumpUntil("a sync there", () -> game.server.count(1205) > syncs);
		assertEquals(0, game.server.count(1220));
	}
}
