package com.ixtalin.ssg.world;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.MiniMapStage;

import org.junit.Test;

/** The city's event button enters the event map, which shows its players and keeps in sync; Exit leaves it. */
public class EventMapTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-event.json";
	}

	@Test
	public void theEventMapShowsItsPlayersSyncsAndIsLeft() throws Exception {
		game.enterCityReady();
		WorldSteps.pressEventButton(game);
		game.waitStage(MiniMapStage.class);
		game.pumpUntil("the event's players", () -> game.findText("Players: 2") != null);
		game.pumpUntil("a sync", () -> game.server.count(3102) > 0);
		assertTrue(game.server.lastRequest(3102).get("ut") instanceof Number);
		game.clickMethod("doBack");
		game.waitStage(CityStage.class);
		assertNotNull(game.server.lastRequest(3106));
	}
}
