package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** Buying action force on the campaign's resource bar (2102) adds the amount its dialog names (5) and pays its gems. */
public class CampaignActionForceTest extends GameTest {

	@Test
	public void buyingActionForceAddsIt() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		game.clickMethod("doAddActionValueByDelegate");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the action force bought", () -> game.findText((20 + 5) + "/20") != null);

		assertEquals(1, game.server.count(2102));
		assertEquals(90, GameContext.getInstance().city.cityResource.gem);
	}
}
