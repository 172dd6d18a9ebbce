/*
 * Selects my officer's head on the world map and drags a route through three cells. It checks the
 * tfsl entry of the 1205 sync and the taskforce's new target. It then drags the route's end one
 * cell down while the army marches. The new end must arrive while the army's current point stays
 * at 53,20.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Pick my officer, drag his army's route two cells right: the new route goes out and the army takes
 * it; while it marches, the route's end dragged a cell down: the army goes on from where it is.
 */
public class MarchRouteTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-march.json";
	}

	@Test
	public void draggingTheRouteSendsItAndTheArmyTakesIt() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		game.press(game.find(OfficerHeadIconView.class));
		game.pumpUntil("route editing", () -> world.mapStatus == WorldView.WorldMapStatus.WorldMapStatusModify);
		// Three cells make two steps, so the sent d list has two entries.
		WorldSteps.dragCells(game, world, new int[] {53, 20}, new int[] {54, 20}, new int[] {55, 20});
		// Not every 1205 sync carries tfsl, so the wait is for one that does.
		game.pumpUntil("the new route", () -> game.server.lastRequest(1205) != null && game.server.lastRequest(1205).get("tfsl") != null);

		Map<?, ?> move = (Map<?, ?>) ((List<?>) game.server.lastRequest(1205).get("tfsl")).get(0);
		assertEquals(5000206301L, ((Number) move.get("tid")).longValue());
		assertEquals(53, ((Number) move.get("x")).intValue());
		assertEquals(20, ((Number) move.get("y")).intValue());
		assertEquals(Arrays.asList(1L, 1L), toLongs((List<?>) move.get("d")));
		game.pumpUntil("the army on its new route", () -> {
			Point end = GameContext.getInstance().getTaskforce(6301).targetPos;
			return end.x == 55 && end.y == 20;
		});

		// The second drag starts at the route's current end, 55,20.
		WorldSteps.dragCells(game, world, new int[] {55, 20}, new int[] {55, 21});
		game.pumpUntil("the route's new end", () -> GameContext.getInstance().getTaskforce(6301).targetPos.equals(55, 21));
		// Later syncs may lack tfsl, so the route comes from the newest request that has one.
		move = lastMove();
		assertEquals(2, ((Number) move.get("ri")).intValue());
		// The army is still at its starting cell, so the reroute goes on from where it is, not
		// from the old end.
		assertEquals(new Point(53, 20), GameContext.getInstance().getTaskforce(6301).getCurrentPoint());
	}

	/** The route of the newest sync that carries one. */
	private Map<?, ?> lastMove() {
		// Scans every request in order and keeps the last tfsl entry. It returns null if no
		// request carries one.
		Map<?, ?> move = null;
		for (Map<String, Object> request : game.server.requests()) {
			if (request.get("tfsl") != null) {
				move = (Map<?, ?>) ((List<?>) request.get("tfsl")).get(0);
			}
		}
		return move;
	}

	/**
	 * The parsed numbers may be Integer or Long, and Arrays.asList(1L, 1L) equals only a list of
	 * Long, so each is converted.
	 */
	private static List<Long> toLongs(List<?> list) {
		Long[] out = new Long[list.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ((Number) list.get(i)).longValue();
		}
		return Arrays.asList(out);
	}
}
