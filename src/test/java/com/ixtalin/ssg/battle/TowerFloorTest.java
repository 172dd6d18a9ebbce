package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** A finished floor shows who holds its slots, their troops and capacity (3003, with my officers for the seize tab, 1155). */
public class TowerFloorTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void aFloorShowsItsHolders() throws Exception {
		game.enterCityReady();
		BattleSteps.openTower(game);
		BattleSteps.tapFloor(game, 1);
		game.pumpUntil("the floor's holders", () -> game.findText("Eudora") != null);

		assertEquals(1, ((Number) game.server.lastRequest(3003).get("id")).intValue());
		assertEquals(1, game.server.count(1155));
		assertNotNull(game.findText("Aurelian"));
		// Eudora's troops (9 of population 3) against her capacity at level 7 (OfficerRank grade 1)
		assertNotNull(game.findText("27/750"));
		assertNotNull(game.findText("Reward: 100 Gold"));
	}
}
