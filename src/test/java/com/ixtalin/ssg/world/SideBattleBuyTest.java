package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.CountryStage;

import org.junit.Test;

/**
 * Buying an extra side battle (2002), confirmed for its gems: one battle more is left and the gems are paid;
 * the day's only purchase is used up, so the next try shows the VIP message and sends nothing.
 */
public class SideBattleBuyTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-side-buy.json";
	}

	@Test
	public void buyingABattleAddsOneAndPaysItsGemsUntilNoneIsLeft() throws Exception {
		WorldSteps.openWorld(game);
		game.click("Side Battle");
		game.waitStage(CountryStage.class);
		game.pumpUntil("the side chooser", () -> game.findText("Blue Side") != null);
		game.clickMethod("doRefreshSideBattleCount");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the battle bought", () -> game.findText("Battles left: 3") != null);

		assertEquals(90, GameContext.getInstance().city.cityResource.gem);

		game.clickMethod("doRefreshSideBattleCount");
		game.pumpUntil("the VIP message", () -> game.findText("Your VIP level is too low. View VIP benefits?") != null);
		game.pumpFor(500);
		assertEquals(1, game.server.count(2002));
	}
}
