package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/**
 * The officer screen's "+" beside the bag count offers 5 more slots for 10 gems; confirming
 * sends 1137 and the count then reads 2/55.
 */
public class OfficerExpandBagTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-own.json";
	}

	@Test
	public void expandingTheBagAddsFiveSlots() throws Exception {
		game.enterCityReady();
		ArmySteps.officerTab(game, "Items");
		game.pumpUntil("the bag count", () -> game.findText("Items: 2/50") != null);
		game.clickMethod("doAddBagSize");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the bigger bag", () -> game.findText("Items: 2/55") != null);
		assertEquals(1, game.server.count(1137));
	}
}
