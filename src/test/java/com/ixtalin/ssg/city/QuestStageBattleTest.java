package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.QuestStage;

import org.junit.Test;

/**
 * In the quest stage the battle quest Bandit Camp offers Go to Battle; its formation's Attack
 * sends the quest's mission with the formation's officer (1122), and the won battle plays back with
 * the quest's battle marked won.
 */
public class QuestStageBattleTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-quest-stage-battle.json";
	}

	@Test
	public void attackingFromTheBattleQuestsFormationFightsItsMission() throws Exception {
		game.enterCity();
		game.waitStage(QuestStage.class);
		CitySteps.tapRow(game, "Bandit Camp");
		game.click("Go to Battle");
		game.clickMethod("doBattle");
		game.waitStage(BattleStage.class);
		assertEquals(70003, ((Number) game.server.lastRequest(1122).get("qid")).intValue());
		assertEquals(GameContext.getInstance().getSortedOfficerArray().get(0).avatarID,
				((Number) game.server.lastRequest(1122).get("oid")).intValue());
		assertEquals(4, GameContext.getInstance().cityQuest.getQuestStatus(70003) & 4);
	}
}
