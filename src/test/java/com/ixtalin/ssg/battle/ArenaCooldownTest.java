package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.NewArenaStage;

import org.junit.Test;

/**
 * After a challenge the city's event list counts down the arena's cooldown; paying to clear it
 * there (its dialog naming the VIP level that refreshes for free) sends 2704 for the solo arena, and
 * the cooldown the server clears ends.
 */
public class ArenaCooldownTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theArenaCooldownIsClearedFromTheCitysEvents() throws Exception {
		game.enterCityReady();
		BattleSteps.openArena(game);
		BattleSteps.challenge(game, 20002);
		BattleSteps.watchBattle(game);
		game.clickMethod("doBackAction");
		game.waitStage(NewArenaStage.class);
		game.clickMethod("closeView");
		game.waitStage(CityStage.class);
		game.clickMethod("doSwitchView");
		game.pumpUntil("the arena's event", () -> game.findText("Arena challenge") != null);
		View row = (View) game.findText("Arena challenge").getParent();
		game.press(row.findViewById(257));
		game.pumpUntil("the VIP level of free refreshes", () -> game.dump().contains("VIP2 refreshes for free."));
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the cooldown cleared", () -> GameContext.getInstance().arenaSoloChallengeEndTime == 0);

		assertEquals(1, ((Number) game.server.lastRequest(2704).get("aid")).intValue());
		// 100 gems less the cooldown's 5
		assertEquals(95, GameContext.getInstance().city.cityResource.gem);
	}
}
