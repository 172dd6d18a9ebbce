package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/**
 * On the officer screen's equipment tab a user equips the crested helmet (bag slot 41, new) on
 * Brannoc; the request names the slot and the officer, the helmet sits in his helmet slot, no longer
 * new, and his health shows the helmet's +96 (80 at grade 2).
 */
public class OfficerEquipTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-own.json";
	}

	@Test
	public void equippingTheHelmetArmsTheOfficer() throws Exception {
		game.enterCityReady();
		ArmySteps.officerTab(game, "Equip");
		game.clickMethod("doEquip");
		game.pumpUntil("the helmet in the helmet slot", () -> ArmySteps.officerSlot(game, 1).playerItem != null);
		assertEquals(10952, ArmySteps.officerSlot(game, 1).playerItem.itemID);
		// the bag's new mark stays in the bag: the worn helmet is not new
		assertFalse(ArmySteps.officerSlot(game, 1).playerItem.isNew);
		assertEquals(41, ((Number) game.server.lastRequest(1131).get("fs")).intValue());
		assertEquals(6301, ((Number) game.server.lastRequest(1131).get("oid")).intValue());
		game.pumpUntil("the helmet's bonus", () -> game.findText(" +96") != null);
	}
}
