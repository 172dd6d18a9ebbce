package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import org.junit.Test;

/**
 * The command center asks for my city's occupations (2404 with my own id) and shows, in
 * Brannoc's slot, the city he occupies (Corwin's) with the resources it holds for me. The start's
 * lineup is Brannoc alone, as its command center (level 1, maxo 1) allows: its other slots are
 * locked and hold no officer.
 */
public class CommandCenterOccupationTest extends GameTest {

	@Test
	public void theCommandCenterShowsTheOccupiedCity() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 11, OfficerWarehouseStage.class);
		game.pumpUntil("the occupied city", () -> game.findText("Corwin") != null);
		assertEquals(10001, ((Number) game.server.lastRequest(2404).get("touid")).intValue());
		assertEquals("300", ArmySteps.text(ArmySteps.lineupSlot(game, 0), 258));
		assertEquals(6301, ArmySteps.lineupOfficer(game, 0).avatarID);
		for (int slot = 1; slot < 3; slot++) {
			assertTrue(((OfficerHeadIconView) ArmySteps.lineupSlot(game, slot).getTag()).isLock());
			assertNull(ArmySteps.lineupOfficer(game, slot));
		}
	}
}
