/*
 * Enters the event map, taps the player at 4,3 and chooses View. It then checks that the 3105
 * request targets uid 40001 and that the army card names Severa.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.miniMap.MiniMapView;

import org.junit.Test;

/** View from a player's round menu shows that player's army card (its officer 6311, Severa). */
public class EventPlayerViewTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-event.json";
	}

	@Test
	public void viewingAPlayerShowsItsArmy() throws Exception {
		MiniMapView map = WorldSteps.enterEventMap(game);
		WorldSteps.tapCell(game, map, 4, 3);
		game.click("View");
		// Both are needed: the request going out and the card showing the name from its reply.
		game.pumpUntil("the player's army", () -> game.server.count(3105) > 0 && game.findText("Severa") != null);
		assertEquals(40001, GameServerFields.i(game.server.lastRequest(3105), "touid"));
	}
}
