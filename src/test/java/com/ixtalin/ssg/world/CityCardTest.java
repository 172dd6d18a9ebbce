/*
 * Taps Cassia's city at 53,21 and checks her card's name, coordinates and two figures. It closes
 * the card with view 2304, then taps the army at 55,24, whose card shows 30/250 and its owner
 * Cassia.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.city.BaseCityDetailView;
import com.ixtalin.ssg.view.world.WorldView;

import org.junit.Test;

/** A finger on a city of the map shows its card; on another player's army, the army's card. */
public class CityCardTest extends GameTest {

	@Test
	public void tappingACityOrAnArmyShowsItsCard() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		WorldSteps.tapCell(game, world, 53, 21);
		// Waiting for the coordinates text too means the card's content is filled, not just its
		// view created.
		game.pumpUntil("Cassia's card", () -> game.find(BaseCityDetailView.class) != null && game.findText("X:53 Y:21") != null);
		assertNotNull(game.findText("Cassia"));
		assertNotNull(game.findText("12"));
		assertNotNull(game.findText("40"));

		game.clickId(2304);
		// The old card must be gone first, or the next wait could match it.
		game.pumpUntil("the card closed", () -> game.find(BaseCityDetailView.class) == null);
		WorldSteps.tapCell(game, world, 55, 24);
		game.pumpUntil("the army's card", () -> game.find(BaseCityDetailView.class) != null && game.findText("30/250") != null);
		assertNotNull(game.findText("Cassia"));
	}
}
