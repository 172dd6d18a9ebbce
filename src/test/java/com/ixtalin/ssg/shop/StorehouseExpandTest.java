/*
 * Presses the storehouse's "+" and checks the confirm dialog's offer and its new size. It then
 * confirms and checks that one 1137 request was sent, that the bag size is 25 and how many gems
 * are left.
 */
package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** The storehouse's "+" expands the bag by the design's slots for its gem cost. */
public class StorehouseExpandTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.BAG_CASE;
	}

	@Test
	public void expandingTheBagAddsFiveSlotsForTenGems() throws Exception {
		ShopSteps.openStorehouse(game);
		game.clickMethod("doAddBagSize");
		assertNotNull(game.findText("Spend 10 gems to add 5 slots?"));
		// 25 is the size the bag would reach: the current 20 plus the 5 slots offered.
		assertNotNull(game.findText("25"));
		ShopSteps.confirm(game);
		game.pumpUntil("the bigger bag", () -> game.findText("Items: 4/25") != null && ShopSteps.loadingGone(game));

		assertEquals(1, game.server.count(1137));
		assertEquals(25, ShopSteps.context().city.bagSize);
		// 90 is what remains of the case's gems after the 10 that the expansion cost.
		assertEquals(90, ShopSteps.context().city.cityResource.gem);
	}
}
