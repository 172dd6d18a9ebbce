/*
 * Opens the world map from the city and reads the rectangle the first 1203 update asked for. It
 * checks that the city at (50,20) lies inside it. It then works out which cities of the data case
 * fall in that rectangle and waits until the map shows exactly those names. Last, it checks that a
 * 1205 sync repeats the rectangle's bx and ey edges.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameActor.Actor;
import com.ixtalin.ssg.gameActor.WorldMapCityActor;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** The camp's map button opens the world map around the city, which shows the cities there and keeps in sync. */
public class WorldMapTest extends GameTest {

	@Test
	public void theMapOpensAroundTheCityWithItsCitiesAndSyncsWhatItHolds() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		Map<String, Object> update = game.server.lastRequest(1203);
		// Reads both corners of the rectangle inclusively: bx..ex across and by..ey down.
		int bx = GameServerFields.i(update, "bx"), ex = GameServerFields.i(update, "ex");
		int by = GameServerFields.i(update, "by"), ey = GameServerFields.i(update, "ey");
		assertTrue("the update's rect holds the city (50,20): " + update, bx <= 50 && 50 <= ex && by <= 20 && 20 <= ey);

		Set<String> inRect = new TreeSet<String>();	// the data's cities inside the update's rect
		for (Object o : (List<?>) game.server.map("worldMap").get("cities")) {
			int cid = ((Number) ((Map<?, ?>) o).get("cid")).intValue();
			// Each cid packs its cell as x = cid / 10000 and y = cid % 10000. For example, a cid
			// of 500020 gives x 50 and y 20.
			if (bx <= cid / 10000 && cid / 10000 <= ex && by <= cid % 10000 && cid % 10000 <= ey) {
				inRect.add((String) ((Map<?, ?>) o).get("n"));
			}
		}
		// Makes sure the data case puts these cities in the rectangle, so the equality check below
		// compares a set that is not empty.
		assertTrue(inRect.containsAll(java.util.Arrays.asList("Cassia", "Dorian", "Elm Hollow")));
		// Uses set equality, so the map must show exactly these names, with no extra city and none
		// left out.
		game.pumpUntil("the data's cities on the map", () -> cityNames(world).equals(inRect));

		game.pumpUntil("a sync", () -> game.server.count(1205) > 0);
		Map<String, Object> sync = game.server.lastRequest(1205);
		assertEquals(bx, GameServerFields.i(sync, "lbx"));
		assertEquals(ey, GameServerFields.i(sync, "ley"));
	}

	private static Set<String> cityNames(WorldView world) {
		Set<String> names = new TreeSet<String>();
		// Iterates over a toArray copy because the game loop adds and removes actors in allNpcs as
		// replies come.
		for (Actor actor : world.mainLayer.allNpcs.toArray(new Actor[0])) {
			if (actor instanceof WorldMapCityActor) {
				names.add(((WorldMapCityActor) actor).getSource().name);
			}
		}
		return names;
	}
}
