/*
 * Follows the research path when energy runs short. It enters the barracks, opens the commandos'
 * row and taps Upgrade. It accepts the offer to buy energy and then checks two requests: the buy
 * names the missing amount, and the research follows on its own.
 */
package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ArmyStage;
import com.ixtalin.ssg.view.army.ArmyLevelUpView;
import com.ixtalin.ssg.view.city.UpgradeBuildingBuyResourceView;

import org.junit.Test;

/**
 * With too little energy (300 of the 800 the commandos' research costs): the upgrade button
 * offers the missing 500 for gems; buying them (3750) sends the research (1106) by itself.
 */
public class ArmyResearchBuyEnergyTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-energyshort.json";
	}

	@Test
	public void buyingTheMissingEnergyResearches() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 21, ArmyStage.class);
		ArmySteps.tapRow(game, 555, 1);
		game.pumpUntil("the commandos' panel", () -> game.findText("Commando") != null);
		game.clickMethod("doUpgrade");
		game.pumpUntil("the offer to buy energy", () -> game.find(UpgradeBuildingBuyResourceView.class) != null);
		// Checked before the offer is accepted: the research that lacks energy must not reach the
		// server by itself.
		assertEquals(0, game.server.count(1106));
		game.clickMethod("doViewGo");
		game.pumpUntil("the level-up effect", () -> game.find(ArmyLevelUpView.class) != null);
		// r3 holds the missing energy: 800 - 300 = 500.
		assertEquals(500, ((Number) game.server.lastRequest(3750).get("r3")).intValue());
		// 95502 is 90000 + 55 * 100 + 2, which is army type 55 at level 2.
		assertEquals(95502, ((Number) game.server.lastRequest(1106).get("rt")).intValue());
	}
}
