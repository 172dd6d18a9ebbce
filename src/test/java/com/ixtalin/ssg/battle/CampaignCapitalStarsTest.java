package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.PointsBattleGetStarRewardView;
import com.ixtalin.ssg.view.ArmyUnlockView;
import com.ixtalin.ssg.view.battle.PointsBattleAllDetailView;

import java.util.Map;

import org.junit.Test;

/**
 * From the start's own data, Capital's two levels won grade by grade. Outer Wall's
 * first win, at grade 1, leaves its higher grades to win: its detail then shows grade 1 Clear and
 * only it, offers grade 2 with its first-clear reward and no Quick Battle, and the chapter offers
 * its star reward at 1 of 6 stars. Both levels won at grades 1 to 3 (action force bought on the
 * resource bar when short) give 6 of 6 stars: back from the last result, the campaign collects the
 * chapter's reward (2105), shows its 800 gems and pays them.
 */
public class CampaignCapitalStarsTest extends GameTest {

	@Test
	public void capitalsStarsAreWonGradeByGradeToItsReward() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		BattleSteps.tapLevel(game, 100501);
		assertNull(game.findText("Clear"));	// no grade won yet
		BattleSteps.fightGrade(game, 1);
		game.clickMethod("doBackAction");
		game.press(game.find(ArmyUnlockView.class));	// the unit that Outer Wall's first win unlocks
		game.pumpUntil("the next level, which the campaign opens", () -> game.findText("Inner Gate") != null);
		BattleSteps.tapLevel(game, 100501);

		TextView clear = game.findText("Clear");
		assertEquals(PointsBattleAllDetailView.LEVEL_BUTTON_VIEW_START_ID,
				((RelativeLayout.LayoutParams) clear.getLayoutParams()).getRules()[RelativeLayout.ALIGN_LEFT]);	// on grade 1
		assertNull(BattleSteps.find(game.find(PointsBattleAllDetailView.class),
				v -> v != clear && v instanceof TextView && "Clear".contentEquals(((TextView) v).getText())));
		assertNotNull(game.findText("+450"));	// grade 2's reward
		assertNull(game.findText("Quick Battle"));
		assertNotNull(game.findText("Stars: 1/6"));
		assertNotNull(game.findText("Next reward"));	// the line under the stars, beside the reward

		BattleSteps.fightGrade(game, 2);
		game.clickMethod("doBackAction");
		game.pumpUntil("the next level, which the campaign opens", () -> game.findText("Inner Gate") != null);
		BattleSteps.tapLevel(game, 100501);
		BattleSteps.fightGrade(game, 3);
		game.clickMethod("doBackAction");
		game.pumpUntil("the next level, which the campaign opens", () -> game.findText("Inner Gate") != null);
		for (int i = 1; i <= 4; i++) {
			int actionForce = 2 + 5 * i;
			game.clickMethod("doAddActionValueByDelegate");
			game.clickMethod("doConfirmAction");
			game.pumpUntil("the action force bought", () -> game.findText(actionForce + "/20") != null);
		}
		for (int grade = 1; grade <= 3; grade++) {
			game.click("Capital");
			BattleSteps.tapLevel(game, 100502);
			BattleSteps.fightGrade(game, grade);
			if (grade < 3) {
				game.clickMethod("doBackAction");
				game.pumpUntil("the next chapter's level, which the campaign opens", () -> game.findText("Trial of Arms") != null);
			}
		}
		int gems = GameContext.getInstance().city.cityResource.gem;
		game.clickMethod("doBackAction");
		game.pumpUntil("the star reward", () -> game.find(PointsBattleGetStarRewardView.class) != null);

		Map<String, Object> collect = game.server.lastRequest(2105);
		assertEquals(5, ((Number) collect.get("cpcid")).intValue());
		assertEquals(6, ((Number) collect.get("cpcs")).intValue());
		assertNotNull(GameHarness.findText(game.find(PointsBattleGetStarRewardView.class), "Reward at 6"));
		assertNotNull(GameHarness.findText(game.find(PointsBattleGetStarRewardView.class), "800"));
		assertEquals(gems + 800, GameContext.getInstance().city.cityResource.gem);
		game.pumpFor(1000);
		assertEquals(1, game.server.count(2105));	// the last reward, once claimed, is not asked for again
	}
}
