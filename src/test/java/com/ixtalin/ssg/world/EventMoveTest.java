package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.view.miniMap.MiniMapView;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * My marker selected, its route dragged two cells east: the new route goes out from my cell;
 * while the marker walks it, its end dragged a cell south: the marker goes on from where it is.
 */
public class EventMoveTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-event.json";
	}

	@Test
	public void draggingMyRouteSendsIt() throws Exception {
		MiniMapView map = WorldSteps.enterEventMap(game);
		game.clickMethod("doSelectMyPlayerInfo");
		game.pumpUntil("route editing", () -> map.mapStatus == WorldView.WorldMapStatus.WorldMapStatusModify);
		WorldSteps.dragCells(game, map, new int[] {1, 1}, new int[] {2, 1}, new int[] {3, 1});
		game.pumpUntil("the new route", () -> game.server.count(3101) > 0);
		Map<String, Object> move = game.server.lastRequest(3101);
		assertEquals(1, GameServerFields.i(move, "x"));
		assertEquals(1, GameServerFields.i(move, "y"));
		assertEquals(2, ((List<?>) move.get("d")).size());

		game.pumpUntil("the marker on its way", () -> map.responseActor.source.targetPos.equals(3, 1));
		WorldSteps.dragCells(game, map, new int[] {3, 1}, new int[] {3, 2});
		game.pumpUntil("the route's new end", () -> map.responseActor.source.targetPos.equals(3, 2));
		move = game.server.lastRequest(3101);
		assertEquals(2, GameServerFields.i(move, "ri"));
		assertEquals(3, GameServerFields.i(move, "x"));
		Taskforce marker = map.responseActor.source;
		Point at = marker.getCurrentPoint();
		assertTrue("the marker at " + at, at.x < 3 && at.y == 1);
	}
}
