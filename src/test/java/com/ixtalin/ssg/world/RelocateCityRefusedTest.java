/*
 * Enters the storehouse (building 41) and uses the relocation order while an army is out. It
 * expects the refusal alert, then checks that no 1006 or 1135 request went out and the stage is
 * still the storehouse.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.StorehouseStage;

import org.junit.Test;

/** With an army out of the city the relocation order is refused (ALERT_WORLD_3) and nothing is sent. */
public class RelocateCityRefusedTest extends GameTest {

	/**
	 * Matched against the alert's text exactly.
	 */
	static final String REFUSAL = "Call your armies home before you move your city.";

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-relocate-out.json";
	}

	@Test
	public void theOrderIsRefusedWhileAnArmyIsOut() throws Exception {
		game.enterCityReady();
		game.tapBuilding(41);
		game.clickMethod("doEnter");
		game.waitStage(StorehouseStage.class);
		game.click("Use");
		game.pumpUntil("the refusal", () -> game.alerted(REFUSAL));
		// The extra 500 ms gives any late request time to show up before the counts are checked.
		game.pumpFor(500);
		assertEquals(0, game.server.count(1006));
		assertEquals(0, game.server.count(1135));
		assertTrue(game.stage() instanceof StorehouseStage);
	}
}
