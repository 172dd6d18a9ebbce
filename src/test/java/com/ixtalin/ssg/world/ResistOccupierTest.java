package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;

import org.junit.Test;

/**
 * My city is occupied; the city's notice leads to the command center, which shows the occupier;
 * Resist, the formation, Attack: the officer fights the occupier's officer in my city, and wins it free.
 */
public class ResistOccupierTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-occupied.json";
	}

	@Test
	public void resistingSendsTheOccupierAndMyOfficerAndPlaysTheBattle() throws Exception {
		game.enterCityReady();	// the 7-day reward's panel and the events screen come first
		game.pumpUntil("the occupation notice", () -> game.findText("Your city was occupied by Cassia.") != null);
		game.click("OK");
		game.waitStage(OfficerWarehouseStage.class);
		game.pumpUntil("the occupier", () -> game.findText("Your city was [Cassia]seized") != null);
		assertEquals(10001, GameServerFields.i(game.server.lastRequest(2404), "touid"));

		game.click("Resist");
		game.waitStage(FormationStage.class);
		game.click("Arrange your formation automatically?");	// the tip leaves at a touch
		game.clickMethod("doBattle");
		game.waitStage(BattleStage.class);
		assertEquals(20002, GameServerFields.i(game.server.lastRequest(2402), "touid"));
		assertEquals(6301, GameServerFields.i(game.server.lastRequest(2402), "oid"));
		// the battle played is against the occupying officer (6311)
		assertEquals(6311, GameContext.getInstance().battleEvent.defenderID % 10000);
		// the resist won, my city is free
		assertEquals(0, GameContext.getInstance().city.seizeID);
		assertEquals("Cassia", GameContext.getInstance().battleEvent.defenderCityName);	// the occupier, as the result screen names it
	}
}
