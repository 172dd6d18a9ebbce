package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ArmyStage;

import org.junit.Test;

/**
 * In the factory a user recruits three jeeps (10 held); the request names type 61 and count
 * 3, and the factory's strip then counts 13.
 */
public class ArmyRecruitTest extends GameTest {

	@Test
	public void recruitingThreeJeepsCountsThirteen() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 22, ArmyStage.class);
		game.clickMethod("doRecruit");
		game.clickMethod("plusValue");
		game.clickMethod("plusValue");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("13 jeeps in the strip", () -> ArmySteps.factoryCount(game, 0) == 13);
		assertEquals("61", game.server.lastRequest(1105).get("at"));
		assertEquals("3", game.server.lastRequest(1105).get("ac"));
		game.pumpFor(300);
		assertEquals(ArmyStage.class, game.stage().getClass());
	}
}
