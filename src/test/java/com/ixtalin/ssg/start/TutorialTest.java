package com.ixtalin.ssg.start;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsArrowView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsEmoView;
import com.ixtalin.ssg.stage.ActivityStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.view.LoginRegister.GameStoryView;
import com.ixtalin.ssg.view.city.CityAwardView;

import org.junit.Test;

/**
 * A new player (pti below 99) who has watched the story and its battle meets the tutorial in
 * the city: a message, then an arrow on the city's Events button; tapping the button opens the
 * events and claims the tutorial's reward (2501), and the finished part is saved (1108) as the
 * main line finished, 99, which the next login keeps (TutorialProgressTest).
 */
public class TutorialTest extends GameTest {

	@Override
	protected String dataCase() {
		return StartSteps.NEW_PLAYER;
	}

	@Test
	public void theNewPlayersTutorialPointsAtTheEventsButtonThenRewardsAndSavesTheFinishedPart() throws Exception {
		GameStoryView story = StartSteps.createPlayer(game, "Zenobia");
		game.pumpUntil("the story's end, page by page", () -> {
			if (GameContext.getInstance().battleID != 81) {
				game.press(story);
			}
			return GameContext.getInstance().battleID == 81;
		});
		game.pumpUntil("the city after the battle", () -> game.stage() instanceof CityStage);

		game.pumpUntil("the tutorial's message", () -> game.find(TutorialsEmoView.class) != null
				&& game.findText("Welcome to your new base, commander!") != null);
		game.press(game.find(TutorialsEmoView.class));
		game.pumpUntil("the tutorial's arrow on the Events button", () -> game.find(TutorialsArrowView.class) != null
				&& game.findText("Events") != null && game.findText("Events").getParent() == game.find(TutorialsArrowView.class));
		game.click("Events");

		game.waitStage(ActivityStage.class);
		game.pumpUntil("the tutorial's reward of 500 gold", () -> game.find(CityAwardView.class) != null
				&& GameHarness.findText(game.find(CityAwardView.class), "+500") != null);
		assertEquals(7001L, ((Number) game.server.lastRequest(2501).get("ti")).longValue());
		assertEquals(99L, ((Number) game.server.lastRequest(1108).get("pti")).longValue());
	}
}
