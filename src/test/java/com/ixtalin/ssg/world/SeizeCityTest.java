/*
 * Taps the free city Elm Hollow at (56,17) on the world map and opens its occupation info. It then
 * occupies the city through doSeize and checks two things: the 2404 and 2400 requests name that
 * city's owner, and the card then offers Recall.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.city.BaseCitySeizeView;
import com.ixtalin.ssg.view.world.WorldView;

import org.junit.Test;

/** The card's occupation button, the city's occupation info, then occupying it with the first officer. */
public class SeizeCityTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-seize.json";
	}

	@Test
	public void occupyingAFreeCityTurnsItsButtonIntoRecall() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		WorldSteps.tapCell(game, world, 56, 17);
		game.click("seized");
		game.pumpUntil("the occupation info", () -> game.find(BaseCitySeizeView.class) != null
				&& game.findText("Occupy this city to collect tax.") != null);
		// The occupation info is fetched for the tapped city's owner, 20004.
		assertEquals(20004, GameServerFields.i(game.server.lastRequest(2404), "touid"));

		game.clickMethod("doSeize");
		// Both conditions are needed: the Recall text alone could show before the occupation view
		// has closed.
		game.pumpUntil("the card offering recall", () -> game.findText("Recall") != null && game.find(BaseCitySeizeView.class) == null);
		// The 2400 request names the same owner and the first officer, 6301.
		assertEquals(20004, GameServerFields.i(game.server.lastRequest(2400), "touid"));
		assertEquals(6301, GameServerFields.i(game.server.lastRequest(2400), "oid"));
		assertNotNull(game.findText("Elm Hollow"));
	}
}
