package com.ixtalin.ssg.start;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.view.LoginRegister.GameStoryView;
import com.ixtalin.ssg.view.battle.BattleView;

import org.junit.Test;

/**
 * A created player's opening story turns a page at a tap; its skip button reports step 1
 * (1051) and plays the scripted battle 81 from the assets, whose commanders the battle shows; the
 * won battle leads into the player's city.
 */
public class OpeningStoryTest extends GameTest {

	@Override
	protected String dataCase() {
		return StartSteps.NEW_PLAYER;
	}

	@Test
	public void theStoryTurnsItsPagesAndItsSkipPlaysTheScriptedBattleThenTheCity() throws Exception {
		GameStoryView story = StartSteps.createPlayer(game, "Zenobia");
		game.pumpUntil("the story's first page", () -> game.findText("The world fell into war.") != null);
		game.press(story);
		game.pumpUntil("the story's next page", () -> game.findText("Commander, the enemy is at our gates!") != null);

		game.click("Skip");
		game.waitStage(BattleStage.class);
		assertEquals(1L, ((Number) game.server.lastRequest(1051).get("step")).longValue());
		game.pumpUntil("the battle's commanders", () -> game.find(BattleView.class) != null
				&& game.findText("Aldric") != null && game.findText("Morcant") != null);

		game.pumpUntil("the city after the battle", () -> game.stage() instanceof CityStage && game.findText("Zenobia") != null);
	}
}
