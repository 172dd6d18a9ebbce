package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.ExperienceView;
import com.ixtalin.ssg.stage.ExperienceStage;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A training fight sends the opponent and the officer's formation (4361) and plays the battle
 * the server built from them to its result, with the reward the server sent, which the gold gains.
 */
public class TrainingFightTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void aTrainingFightPlaysToTheServersResult() throws Exception {
		game.enterCityReady();
		int gold = GameContext.getInstance().city.cityResource.gold;
		game.click("Training");
		game.waitStage(ExperienceStage.class);
		game.pumpUntil("the opponent", () -> GameContext.getInstance().ExperiencePlayerID == 20001);
		game.clickId(ExperienceView.BATTLE_VIEW_ID);
		BattleSteps.watchBattle(game);

		Map<String, Object> request = game.server.lastRequest(4361);
		assertEquals(20001, ((Number) request.get("toid")).intValue());
		// Cassian's taskforce: 20 of type 51 at (1,0), 10 of type 52 at (3,1)
		List<?> formation = (List<?>) request.get("tf");
		assertEquals(2, formation.size());
		assertEquals(20, ((Number) ((Map<?, ?>) formation.get(0)).get("ac")).intValue());
		assertEquals(52, ((Number) ((Map<?, ?>) formation.get(1)).get("at")).intValue());
		assertNotNull(game.findText("Attack on Darius: succeeded"));
		assertNotNull(game.findText("+40"));
		assertEquals(gold + 40, GameContext.getInstance().city.cityResource.gold);
	}
}
