/*
 * Drives the game through the harness from a ready city into the campaign, taps level 100501 and
 * its Quick Battle, and waits for BattleEndView. It then checks the request the fake server
 * recorded, the text shown and the city's gold.
 */
package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.view.battle.BattleEndView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A quick battle of a won level (2107) shows the reward of the difficulty swept (the third's)
 * in place, with no battle, and pays it.
 */
public class CampaignSweepTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void aQuickBattleShowsTheLevelsReward() throws Exception {
		game.enterCityReady();
		// Gold is read before the campaign opens, so the last check sees only the sweep's payment:
		// with g here, the city must hold g + 600.
		int gold = GameContext.getInstance().city.cityResource.gold;
		BattleSteps.openCampaign(game);
		BattleSteps.tapLevel(game, 100501);
		game.click("Quick Battle");
		game.pumpUntil("the sweep's result", () -> game.find(BattleEndView.class) != null);

		Map<String, Object> sweep = game.server.lastRequest(2107);
		assertEquals(100501, ((Number) sweep.get("cpid")).intValue());
		assertEquals(3, ((Number) sweep.get("cpgid")).intValue());
		assertEquals(3, ((List<?>) sweep.get("oidList")).size());
		assertNotNull(game.findText("+600"));
		assertEquals(gold + 600, GameContext.getInstance().city.cityResource.gold);
		// No 2106 request was recorded and the stage is still ClearanceStage, so the result showed
		// in place.
		assertEquals(0, game.server.count(2106));
		assertEquals(ClearanceStage.class, game.stage().getClass());
	}
}
