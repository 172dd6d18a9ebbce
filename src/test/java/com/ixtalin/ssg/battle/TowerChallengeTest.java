package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import java.util.Map;

import org.junit.Test;

/**
 * Challenging the tower names the three officers of the challenge strip (3001); the
 * battle chain goes on with the next battle the server names (3002) and ends on the last one's
 * result.
 */
public class TowerChallengeTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void aTowerChallengePlaysTheChainToItsEnd() throws Exception {
		game.enterCityReady();
		BattleSteps.openTower(game);
		game.click("Fight");
		BattleSteps.watchBattle(game);

		Map<String, Object> challenge = game.server.lastRequest(3001);
		assertEquals(6101, ((Number) challenge.get("oid")).intValue());
		assertEquals(6102, ((Number) challenge.get("oid1")).intValue());
		assertEquals(6103, ((Number) challenge.get("oid2")).intValue());
		// floor 3 won, so the chain went on to floor 4, the last
		assertEquals(4, ((Number) game.server.lastRequest(3002).get("id")).intValue());
		assertNotNull(game.findText("Battle with Warden IV: succeeded"));
		assertNotNull(game.findText("Floor 4"));
		assertNotNull(game.findText("+200"));
	}
}
