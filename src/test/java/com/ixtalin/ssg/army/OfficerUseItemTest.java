package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/**
 * O3: on the items tab a user uses the field manual (50 experience) on Brannoc and confirms; the
 * request names the manual's bag slot and the officer, and his experience shows 50/100.
 */
public class OfficerUseItemTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-own.json";
	}

	@Test
	public void theFieldManualGivesTheOfficerExperience() throws Exception {
		game.enterCityReady();
		ArmySteps.officerTab(game, "Items");
		game.clickMethod("doUseItem");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("50/100 experience", () -> "50/100".equals(ArmySteps.text(game.activity.findViewById(1200), 7892)));
		assertEquals(42, ((Number) game.server.lastRequest(1135).get("slot")).intValue());
		assertEquals(1, ((Number) game.server.lastRequest(1135).get("oid")).intValue());
	}
}
