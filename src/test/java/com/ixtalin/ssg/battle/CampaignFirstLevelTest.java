package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.battle.PointsBattleAllDetailView;

import java.util.Map;

import org.junit.Test;

/**
 * CL2 on the first chapter, from the start's own data: Border Fort's Fight, then the notice's
 * Attack (the formation is not full), fights the level (2106) against its one wave, to the result
 * and the first difficulty's reward, which is paid; the level's action force is spent.
 */
public class CampaignFirstLevelTest extends GameTest {

	@Test
	public void theFirstChaptersLevelIsFoughtToItsResult() throws Exception {
		game.enterCityReady();
		int gold = GameContext.getInstance().city.cityResource.gold;
		int actionForce = GameContext.getInstance().city.cityResource.actionForce;
		BattleSteps.openCampaign(game);
		game.click("Border");
		BattleSteps.tapLevel(game, 100101);
		game.clickId(PointsBattleAllDetailView.ACTION_BUTTON_START_ID);	// Fight
		game.click("Attack");
		BattleSteps.watchBattle(game);

		Map<String, Object> fight = game.server.lastRequest(2106);
		assertEquals(100101, ((Number) fight.get("cpid")).intValue());
		assertEquals(1, ((Number) fight.get("cpgid")).intValue());
		assertNotNull(game.findText("Scouting Fort Guard: succeeded"));
		assertNotNull(game.findText("+100"));
		assertEquals(gold + 100, GameContext.getInstance().city.cityResource.gold);
		assertEquals(actionForce - 5, GameContext.getInstance().city.cityResource.actionForce);
	}
}
