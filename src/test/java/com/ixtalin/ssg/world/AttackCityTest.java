package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** A city's card, Battle, the formation, Attack: the officer's troops fight the city and the battle plays. */
public class AttackCityTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-troops.json";
	}

	@Test
	public void attackingACitySendsTheOfficersFormationAndPlaysTheBattle() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		WorldSteps.attack(game, world, 53, 21);

		Map<String, Object> fight = game.server.lastRequest(2200);
		assertEquals(20002, GameServerFields.i(fight, "touid"));
		assertEquals(6301, GameServerFields.i(fight, "oid"));
		Map<?, ?> unit = (Map<?, ?>) ((List<?>) fight.get("tf")).get(0);
		assertEquals(51, ((Number) unit.get("at")).intValue());
		assertEquals(10, ((Number) unit.get("ac")).intValue());
		// the battle played is Cassia's defence (its officer 6311 at 53,21) against this officer
		assertEquals(5300216311L, GameContext.getInstance().battleEvent.defenderID);
		assertEquals(5000206301L, GameContext.getInstance().battleEvent.attackerID);
		assertEquals("Cassia", GameContext.getInstance().battleEvent.defenderCityName);	// the result screen's name
		// the officers' heads read their levels: mine 1, Cassia's officer 2
		WorldSteps.assertOfficerLevels(game, "1", "2");
	}
}
