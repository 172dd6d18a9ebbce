package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.QuestStage;

import org.junit.Test;

/**
 * The quest lesson (sub tutorial -17) opens the quest stage on the Gold Mine quest, which is
 * not met; its Hints button goes back to the city with the hint on the gold mine (no request).
 */
public class QuestStageHintTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-quest-stage.json";
	}

	@Test
	public void theHintOfTheGoldMineQuestLeadsBackToTheCityOnTheGoldMine() throws Exception {
		game.enterCity();
		game.waitStage(QuestStage.class);
		game.pumpUntil("the quest", () -> game.findText("Raise the gold mine to level 2.") != null);
		game.click("Notice");
		game.waitStage(CityStage.class);
		assertEquals(31, TutorialsManager.getInstance().getBuildingHint());
		assertEquals(1 << 16, ((Number) game.server.lastRequest(1108).get("psti")).intValue());
	}
}
