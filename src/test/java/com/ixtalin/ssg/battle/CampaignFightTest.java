package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.view.battle.PointsBattleView;

import java.util.Map;

import org.junit.Test;

/**
 * From the start's own data: the level's Set up, on the newest level (Outer Wall) at grade 1,
 * marks the campaign's last open part and opens Brannoc's formation, where a spearman is placed;
 * its Fight saves it (1414) and fights the level (2106),
 * naming the lineup's one officer and its two empty slots (0), the level and the difficulty. Both
 * waves play, Brannoc leading each, to the result and the reward the server sent, which is paid
 * (the gold rises by it); the level's action force is spent.
 */
public class CampaignFightTest extends GameTest {

	@Test
	public void fightingALevelPlaysItsWaves() throws Exception {
		game.enterCityReady();
		int gold = GameContext.getInstance().city.cityResource.gold;
		BattleSteps.openCampaign(game);
		BattleSteps.tapLevel(game, 100501);
		PointsBattleView campaign = game.find(PointsBattleView.class);
		game.click("Set up");
		assertTrue(campaign.isLastChapterPart);	// the newest level, at grade 1
		game.waitStage(FormationStage.class);
		game.click("Arrange your formation automatically?");	// the tip leaves at a touch
		PointF cell = BattleSteps.formationCell(game, 4, 2);	// the grid laid out first, the pool beside it
		BattleSteps.drag(game, BattleSteps.formationPool(game, 51), cell);
		game.clickId(FormationNewView.CONFIRM_BTN_ID);	// Fight
		BattleSteps.watchBattle(game);

		assertEquals(1, game.server.count(1414));
		Map<String, Object> fight = game.server.lastRequest(2106);
		assertEquals(6301, ((Number) fight.get("oid")).intValue());
		assertEquals(0, ((Number) fight.get("oid1")).intValue());
		assertEquals(0, ((Number) fight.get("oid2")).intValue());
		assertEquals(100501, ((Number) fight.get("cpid")).intValue());
		assertEquals(1, ((Number) fight.get("cpgid")).intValue());
		// the second wave, against Helka, ended the chain
		assertNotNull(game.findText("Helka"));
		assertNotNull(game.findText("Brannoc"));
		assertNotNull(game.findText("Scouting Wall Captain: succeeded"));
		assertNotNull(game.findText("+300"));
		assertEquals(gold + 300, GameContext.getInstance().city.cityResource.gold);
		assertEquals(14, GameContext.getInstance().city.cityResource.actionForce);
	}
}
