package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.CountryStage;

import org.junit.Test;

/** The map's Side Battle button opens the side battle on the first side not mine, with its four enemies. */
public class SideBattleTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-seize.json";
	}

	@Test
	public void theSideBattleShowsTheFirstOtherSidesEnemies() throws Exception {
		WorldSteps.openWorld(game);
		game.click("Side Battle");
		game.waitStage(CountryStage.class);
		game.pumpUntil("the side chooser", () -> game.findText("Blue Side") != null);
		WorldSteps.chooseSide(game, 0);
		game.pumpUntil("the enemies", () -> game.findText("Aldric") != null);
		assertEquals(0, GameServerFields.i(game.server.lastRequest(2000), "ctr"));
		assertEquals(0, GameServerFields.i(game.server.lastRequest(2000), "flag"));
		assertNotNull(game.findText("Delia"));
	}
}
