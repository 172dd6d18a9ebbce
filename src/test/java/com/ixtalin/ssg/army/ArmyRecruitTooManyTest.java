package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ArmyStage;

import org.junit.Test;

/**
 * The mistake the recruit checks for: two jeeps cost 200 gold and the city holds 150; the game
 * says there are not enough resources and sends nothing.
 */
public class ArmyRecruitTooManyTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-goldshort.json";
	}

	@Test
	public void recruitingMoreThanTheGoldAllowsIsRefused() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 22, ArmyStage.class);
		game.clickMethod("doRecruit");
		game.clickMethod("plusValue");
		game.clickMethod("doConfirmAction");
		ArmySteps.waitAlert(game, "Not enough resources.");
		game.pumpFor(500);
		assertEquals(0, game.server.count(1105));
	}
}
