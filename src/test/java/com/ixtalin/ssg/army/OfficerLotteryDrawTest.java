package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.view.chance.LotteryAnimationView;

import org.junit.Test;

/**
 * R2: a single draw (40 gems) sends 1900 with draw type 3; the result screen names the officer
 * drawn, Valeria, and the gems fall from 100 to 60.
 */
public class OfficerLotteryDrawTest extends GameTest {

	@Test
	public void aSingleDrawShowsTheOfficerWon() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 35, OfficerRelativeStage.class);
		game.click("Recruit x1");
		game.pumpUntil("the draw's result", () -> game.find(LotteryAnimationView.class) != null
				&& game.findText("Valeria") != null);
		assertEquals(3, ((Number) game.server.lastRequest(1900).get("rtype")).intValue());
		assertEquals(60, GameContext.getInstance().city.cityResource.gem);
	}
}
