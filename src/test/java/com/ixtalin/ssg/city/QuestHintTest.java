package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;

import org.junit.Test;

/** C7/Q3: the hint of a quest not yet met points at the building it asks for (no request). */
public class QuestHintTest extends GameTest {

	@Test
	public void theHintOfTheCommandCenterQuestPointsAtTheCommandCenter() throws Exception {
		game.enterCityReady();
		CitySteps.openQuest(game, "Command Center");
		game.clickMethod("doAction");
		game.pumpUntil("the quest closed", () -> game.findText("Raise the command center to level 2.") == null);
		assertEquals(11, TutorialsManager.getInstance().getBuildingHint());
	}
}
