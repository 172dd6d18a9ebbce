package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/**
 * Buying challenges (1852, the solo arena) restores the server's number of them and pays its gems; each
 * purchase leaves one less of the day's two, and with none left the VIP message shows and nothing is sent.
 */
public class ArenaBuyChallengesTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void buyingChallengesRestoresThemUntilNoneIsLeft() throws Exception {
		game.enterCityReady();
		BattleSteps.openArena(game);
		for (int left = 2; left > 0; left--) {
			String confirm = "Reset your challenges? Resets left today: " + left + ".";
			game.clickMethod("doAddChallengeCount");
			game.pumpUntil("the confirmation", () -> game.findText(confirm) != null);
			game.clickMethod("doConfirmAction");
			int gems = 70 + 10 * left;
			game.pumpUntil("the challenges bought", () -> GameContext.getInstance().city.cityResource.gem == gems && game.findText("Left:5") != null);
		}
		assertEquals(1, ((Number) game.server.lastRequest(1852).get("aid")).intValue());

		game.clickMethod("doAddChallengeCount");
		game.pumpUntil("the VIP message", () -> game.findText("Your VIP level is too low. View VIP benefits?") != null);
		game.pumpFor(500);
		assertEquals(2, game.server.count(1852));
	}
}
