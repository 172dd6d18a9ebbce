package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.miniMap.MiniMapView;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** M2: my marker selected, its route dragged two cells east: the new route goes out from my cell. */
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
	}
}
