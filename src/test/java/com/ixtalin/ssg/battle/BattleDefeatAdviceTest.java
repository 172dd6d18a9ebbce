/*
 * Plays a training battle that this data case makes a loss, then follows the result screen's
 * advice to the campaign stage.
 */
package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.ExperienceView;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.ExperienceStage;

import org.junit.Test;

/** A lost battle's result screen offers ways to get stronger; leveling up officers opens the campaign. */
public class BattleDefeatAdviceTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/battle-training-lost.json";
	}

	@Test
	public void aLostBattleLeadsToTheCampaign() throws Exception {
		game.enterCityReady();
		game.click("Training");
		game.waitStage(ExperienceStage.class);
		// The battle is tapped only once the training opponent id reads 20001, so the fight is
		// against the expected player.
		game.pumpUntil("the opponent", () -> GameContext.getInstance().ExperiencePlayerID == 20001);
		game.clickId(ExperienceView.BATTLE_VIEW_ID);
		BattleSteps.watchBattle(game);
		assertNotNull(game.findText("Attack on Darius: Failed"));

		game.clickMethod("doGotoClearance");
		game.waitStage(ClearanceStage.class);
		// Waiting for the campaign's "Capital" text, not only the stage, shows that the map has
		// been drawn.
		game.pumpUntil("the campaign", () -> game.findText("Capital") != null);
	}
}
