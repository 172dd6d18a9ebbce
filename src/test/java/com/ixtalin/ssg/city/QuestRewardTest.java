package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/**
 * A city quest whose requirement is met gives its reward from the quest list (1120): its gold and
 * its commander exp; the Command Center quest (70000), met once the command center is raised to 2,
 * its gold, material and exp.
 */
public class QuestRewardTest extends GameTest {

	@Test
	public void collectingTheRewardOfAMetQuestGivesItsGoldAndExp() throws Exception {
		game.enterCityReady();
		CitySteps.openQuest(game, "First Steps");
		game.click("Collect");
		game.pumpUntil("the reward", () -> GameContext.getInstance().city.cityResource.gold == 5000 + 500);
		assertEquals(70010, ((Number) game.server.lastRequest(1120).get("qid")).intValue());
		assertEquals(7, GameContext.getInstance().cityQuest.getQuestStatus(70010));
		assertEquals(120 + 20, GameContext.getInstance().player.exp);
		game.pumpUntil("the quest gone from the list", () -> game.findText("First Steps") == null);

		game.tapBuilding(11);
		game.clickMethod("doUpgrade");
		game.clickMethod("doAction");
		game.pumpUntil("the building under way", () -> game.findText("1/2") != null);
		game.tapBuilding(11);
		game.clickMethod("doSpeedUp");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the command center at 2", () -> GameContext.getInstance().city.getBuilding(11).level == 2);
		CitySteps.openQuest(game, "Command Center");
		game.click("Collect");
		game.pumpUntil("the reward", () -> GameContext.getInstance().city.cityResource.gold == 5000 + 500 - 400 + 500);
		assertEquals(70000, ((Number) game.server.lastRequest(1120).get("qid")).intValue());
		assertEquals(5000 - 400 + 500, GameContext.getInstance().city.cityResource.material);
		assertEquals(120 + 20 + 20, GameContext.getInstance().player.exp);
	}
}
