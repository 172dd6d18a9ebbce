package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** NA3: buying challenges (1852, the solo arena) restores the server's number of them and pays its gems. */
public class ArenaBuyChallengesTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void buyingChallengesRestoresThem() throws Exception {
		game.enterCityReady();
		BattleSteps.openArena(game);
		game.clickMethod("doAddChallengeCount");
		game.pumpUntil("the confirmation", () -> game.findText("Reset your challenges? Your VIP level allows 2 resets a day.") != null);
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the challenges bought", () -> game.findText("Left:5") != null);

		assertEquals(1, ((Number) game.server.lastRequest(1852).get("aid")).intValue());
		assertEquals(90, GameContext.getInstance().city.cityResource.gem);
	}
}
