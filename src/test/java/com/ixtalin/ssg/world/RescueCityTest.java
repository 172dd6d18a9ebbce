package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.view.world.WorldView;

import org.junit.Test;

/**
 * Rescue: an ally's occupied city (Dorian, held by Cassia's officer), its card's Rescue button,
 * the occupier shown, then the fight against the occupying officer.
 */
public class RescueCityTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-ally.json";
	}

	@Test
	public void rescuingAnAllysCityShowsItsOccupierAndFightsIt() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		WorldSteps.tapCell(game, world, 47, 18);
		game.click("Rescue");
		game.pumpUntil("the occupier", () -> game.findText("Your city was Cassiaseized") != null);
		assertEquals(20003, GameServerFields.i(game.server.lastRequest(2404), "touid"));

		game.clickMethod("doSeize");
		game.waitStage(BattleStage.class);
		assertEquals(20003, GameServerFields.i(game.server.lastRequest(2402), "touid"));
		assertEquals(6301, GameServerFields.i(game.server.lastRequest(2402), "oid"));
		// the battle played is against the occupying officer (6311) in Dorian (47,18)
		assertEquals(4700186311L, GameContext.getInstance().battleEvent.defenderID);
		assertEquals("Cassia", GameContext.getInstance().battleEvent.defenderCityName);	// the occupier, as the result screen names it
	}
}
