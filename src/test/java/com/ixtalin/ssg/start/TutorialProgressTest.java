package com.ixtalin.ssg.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The player's tutorial progress (1003 "pti") as TutorialsManager reads it with the asset
 * tutorials-2.0.json: below 99 the main line starts over, so the first part is not finished and
 * StageUtil sends the entered game to ClearanceStage; from 99 on it is kept, and the game goes to
 * CityStage.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialProgressTest {

	@Test
	public void progressBelow99RestartsTheMainLineWhile99KeepsItFinished() {
		MainController.mainContext = RuntimeEnvironment.getApplication();	// the asset is read through it
		TutorialsManager tutorials = TutorialsManager.getInstance();

		tutorials.setupTutorialsLog(98, 0);
		assertTrue(tutorials.isMainlineTutorials());
		assertFalse(tutorials.isFinishTutorial(1, true));

		tutorials.setupTutorialsLog(99, 0);
		assertFalse(tutorials.isMainlineTutorials());
		assertTrue(tutorials.isFinishTutorial(1, true));
	}
}
