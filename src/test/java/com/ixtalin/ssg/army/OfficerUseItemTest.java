package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.officer.OfficerHeadView;
import com.ixtalin.ssg.view.officer.OfficerLevelUpView;

import org.junit.Test;

/**
 * On the items tab a user uses the field manual (50 experience) on Brannoc (grade 1, level 1,
 * 60/100) and confirms; the request names the manual's bag slot and the officer. The 110 exp fill
 * his level: he rises to level 2 (OfficerRank grade 1: cap 250, the next level at 200 exp) with the
 * 10 left, reads 10/200, and the level-up view shows him with his new cap.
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
		game.pumpUntil("10/200 experience", () -> "10/200".equals(ArmySteps.text(game.activity.findViewById(1200), 7892)));
		assertEquals(42, ((Number) game.server.lastRequest(1135).get("slot")).intValue());
		assertEquals(6301, ((Number) game.server.lastRequest(1135).get("oid")).intValue());
		assertEquals(2, GameContext.getInstance().getOfficerByID(6301).getLevel());
		game.pumpUntil("the level-up view", () -> game.find(OfficerLevelUpView.class) != null);
		OfficerHeadView head = (OfficerHeadView) game.find(OfficerLevelUpView.class).findViewById(0x10000);
		assertEquals("0/250", String.valueOf(head.getHeadView().populationLabel.getText()));
	}
}
