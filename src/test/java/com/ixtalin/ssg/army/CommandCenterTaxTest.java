package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;

import org.junit.Test;

/**
 * A user collects the tax of Corwin's city (300 gold, 200 material, 100 energy); the request
 * names Corwin's id and the resource bar then shows 5300 gold.
 */
public class CommandCenterTaxTest extends GameTest {

	@Test
	public void collectingTaxAddsTheCitysResources() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 11, OfficerWarehouseStage.class);
		game.pumpUntil("the occupied city", () -> game.findText("Corwin") != null);
		game.clickMethod("doTax");
		game.pumpUntil("5300 gold", () -> "5300".equals(ArmySteps.text(game.activity.findViewById(3844), 801)));
		assertEquals(20345, ((Number) game.server.lastRequest(2403).get("touid")).intValue());
	}
}
