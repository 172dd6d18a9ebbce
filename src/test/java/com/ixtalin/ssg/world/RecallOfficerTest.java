package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.world.WorldView;

import org.junit.Test;

/** The card of a city my officer holds offers Recall; it calls the officer back and the card offers occupation again. */
public class RecallOfficerTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-held.json";
	}

	@Test
	public void recallingTheHoldingOfficerFreesTheCity() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		WorldSteps.tapCell(game, world, 48, 23);
		game.click("Recall");
		game.pumpUntil("the card offering occupation again", () -> game.findText("seized") != null && game.findText("Recall") == null);
		assertEquals(6301, GameServerFields.i(game.server.lastRequest(2401), "oid"));
		assertEquals(0, GameContext.getInstance().getOfficerByID(6301).seizeID);
	}
}
