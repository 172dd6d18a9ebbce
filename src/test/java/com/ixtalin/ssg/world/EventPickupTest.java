package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.miniMap.MiniMapView;

import org.junit.Test;

/** A finger on a tiger's cell picks it up; the next sync adds its five tigers to my tally. */
public class EventPickupTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-event.json";
	}

	@Test
	public void pickingUpATigerAddsItToMyTally() throws Exception {
		MiniMapView map = WorldSteps.enterEventMap(game);
		WorldSteps.tapCell(game, map, 3, 2);
		game.pumpUntil("the pickup", () -> game.server.count(3103) > 0);
		assertEquals(3, GameServerFields.i(game.server.lastRequest(3103), "x"));
		assertEquals(2, GameServerFields.i(game.server.lastRequest(3103), "y"));
		TextView tigers = (TextView) map.findViewById(MiniMapView.TIGER_INFO_VIEW_ID);
		game.pumpUntil("five tigers", () -> "5".contentEquals(tigers.getText()));
	}
}
