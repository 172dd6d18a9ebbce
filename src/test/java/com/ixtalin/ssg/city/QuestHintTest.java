package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;

import org.junit.Test;

/**
 * The hint of a quest not yet met points at the building it asks for (no request); the
 * quest list and the quest open too when a requirement's target lies in a code range.
 */
public class QuestHintTest extends GameTest {

	@Test
	public void theHintOfTheCommandCenterQuestPointsAtTheCommandCenter() throws Exception {
		game.enterCityReady();
		CitySteps.openQuest(game, "Command Center");
		game.clickMethod("doAction");
		game.pumpUntil("the quest closed", () -> game.findText("Raise the command center to level 2.") == null);
		assertEquals(11, TutorialsManager.getInstance().getBuildingHint());

		// its requirements as code/target pairs whose last target (3750) lies in a code range:
		// the list and the quest still open
		DesignData.getInstance().getQuestInfo(70000).requires = new int[] {11, 2, 0, 0, 3701, 3750};
		CitySteps.openQuest(game, "Command Center");
		game.pumpUntil("the quest open again", () -> game.findText("Raise the command center to level 2.") != null);
	}
}
