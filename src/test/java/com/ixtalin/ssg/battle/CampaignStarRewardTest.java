package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import java.util.Map;

import org.junit.Test;

/**
 * A chapter whose stars reach its reward collects it (2105, the chapter and the stars it
 * asks), shows it, and then shows the chapter's next reward that the server sent.
 */
public class CampaignStarRewardTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/battle-star-reward.json";
	}

	@Test
	public void aChaptersStarRewardIsCollected() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		game.pumpUntil("the reward", () -> game.findText("Reward at 3") != null);

		Map<String, Object> collect = game.server.lastRequest(2105);
		assertEquals(5, ((Number) collect.get("cpcid")).intValue());
		assertEquals(3, ((Number) collect.get("cpcs")).intValue());
		assertNotNull(game.findText("500"));
		game.pumpUntil("the next reward", () -> game.findText("Stars: 3/6") != null);
		assertEquals(600, GameContext.getInstance().city.cityResource.gem);	// 100 and the reward's 500
	}
}
