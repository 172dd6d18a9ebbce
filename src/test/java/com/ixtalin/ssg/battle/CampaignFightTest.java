package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import java.util.Map;

import org.junit.Test;

/**
 * CL2 (and B2's battle chain): fighting a level names the three officers of its formation, the
 * level and the difficulty (2106); its two waves play one after the other to the result and reward
 * the server sent, and the level's action force is spent.
 */
public class CampaignFightTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void fightingALevelPlaysItsWaves() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		BattleSteps.tapLevel(game, 100501);
		game.click("Fight");
		BattleSteps.watchBattle(game);

		Map<String, Object> fight = game.server.lastRequest(2106);
		assertEquals(6101, ((Number) fight.get("oid")).intValue());
		assertEquals(6102, ((Number) fight.get("oid1")).intValue());
		assertEquals(6103, ((Number) fight.get("oid2")).intValue());
		assertEquals(100501, ((Number) fight.get("cpid")).intValue());
		assertEquals(3, ((Number) fight.get("cpgid")).intValue());
		// the second wave's officer, Decima, ended the chain
		assertNotNull(game.findText("Decima"));
		assertNotNull(game.findText("Scouting Wall Captain: succeeded"));
		assertNotNull(game.findText("+300"));
		assertEquals(14, com.ixtalin.ssg.gameData.GameContext.getInstance().city.cityResource.actionForce);
	}
}
