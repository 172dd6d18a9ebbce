package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.CountryStage;

import org.junit.Test;

/** The mistake the code checks for: buying side battles below the VIP level that allows it says so and sends nothing. */
public class SideBattleVipTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-seize.json";
	}

	@Test
	public void buyingBattlesBelowTheVipLevelShowsTheVipMessageAndSendsNothing() throws Exception {
		WorldSteps.openWorld(game);
		game.click("Side Battle");
		game.waitStage(CountryStage.class);
		game.pumpUntil("the side chooser", () -> game.findText("Blue Side") != null);
		game.clickMethod("doRefreshSideBattleCount");
		game.pumpUntil("the VIP message", () -> game.findText("Your VIP level is too low. View VIP benefits?") != null);
		game.pumpFor(500);
		assertEquals(0, game.server.count(2002));
	}
}
