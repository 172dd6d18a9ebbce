package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/**
 * O1: on the officer screen's equipment tab a user equips the bronze sword (bag slot 41) on
 * Brannoc; the request names the slot and the officer, the sword sits in his weapon slot and his
 * land attack shows the sword's +20.
 */
public class OfficerEquipTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-own.json";
	}

	@Test
	public void equippingTheSwordArmsTheOfficer() throws Exception {
		game.enterCityReady();
		ArmySteps.officerTab(game, "Equipment");
		game.clickMethod("doEquip");
		game.pumpUntil("the sword in the weapon slot", () -> ArmySteps.officerSlot(game, 0).playerItem != null);
		assertEquals(10101, ArmySteps.officerSlot(game, 0).playerItem.itemID);
		assertEquals(41, ((Number) game.server.lastRequest(1131).get("fs")).intValue());
		assertEquals(1, ((Number) game.server.lastRequest(1131).get("oid")).intValue());
		game.pumpUntil("the sword's bonus", () -> game.findText(" +20") != null);
	}
}
