package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/**
 * Brannoc wears the iron helmet; a user taps his helmet slot and "Doff"; the request names
 * slot 1 and the officer, the slot is empty and the helmet is back in the bag.
 */
public class OfficerUnequipTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-helmet.json";
	}

	@Test
	public void unequippingTheHelmetPutsItInTheBag() throws Exception {
		game.enterCityReady();
		ArmySteps.officerTab(game, "Equip");
		game.pumpUntil("the helmet in its slot", () -> ArmySteps.officerSlot(game, 1).playerItem != null);
		game.press(ArmySteps.officerSlot(game, 1));
		game.clickMethod("doUnEquip");
		game.pumpUntil("the empty helmet slot", () -> ArmySteps.officerSlot(game, 1).playerItem == null);
		assertEquals(1, ((Number) game.server.lastRequest(1132).get("fs")).intValue());
		assertEquals(6301, ((Number) game.server.lastRequest(1132).get("oid")).intValue());
		assertNotNull(GameContext.getInstance().city.getPlayerItem().get(0));
		assertEquals(10102, GameContext.getInstance().city.getPlayerItem().get(0).itemID);
	}
}
