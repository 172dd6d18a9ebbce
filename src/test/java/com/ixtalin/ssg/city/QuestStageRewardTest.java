package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.QuestStage;

import org.junit.Test;

/**
 * The quest lesson opens the quest stage on the Gold Mine quest, met by the gold mine at
 * level 2; Collect asks for its reward (1120), which adds its material and energy and leaves the
 * stage for the city.
 */
public class QuestStageRewardTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-quest-stage-met.json";
	}

	@Test
	public void collectingTheRewardOfTheMetQuestGivesItsMaterialAndEnergy() throws Exception {
		game.enterCity();
		game.waitStage(QuestStage.class);
		game.pumpUntil("the quest", () -> game.findText("Raise the gold mine to level 2.") != null);
		game.click("Collect");
		game.waitStage(CityStage.class);
		assertEquals(70002, ((Number) game.server.lastRequest(1120).get("qid")).intValue());
		game.pumpUntil("the reward", () -> GameContext.getInstance().city.cityResource.getResource(2) == 5000 + 300
				&& GameContext.getInstance().city.cityResource.getResource(3) == 5000 + 300);
		assertEquals(7, GameContext.getInstance().cityQuest.getQuestStatus(70002));
	}
}
