/*
 * Opens the storehouse on the bag case and goes through its Items, Quest and Equip tabs. For each
 * tab it checks by item id which icons show and which stay hidden, and it checks the details shown
 * for a pressed pouch.
 */
package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.shop.ItemBagView;

import org.junit.Test;

/** The storehouse shows the bag by kind (items, quest items, equipment) and a chosen item's details. */
public class StorehouseBrowseTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.BAG_CASE;
	}

	@Test
	public void eachTabShowsItsKindOfItems() throws Exception {
		ItemBagView bag = ShopSteps.openStorehouse(game);
		// The label reads used slots over bag size: 4 of 20 here, and StorehouseExpandTest raises
		// the size to 25.
		assertNotNull(game.findText("Items: 4/20"));
		assertNotNull(ShopSteps.icon(bag, ShopSteps.TREASURE_CHEST));
		// Item 20602 only shows under Quest and the sword only under Equip, so neither is shown on
		// the items tab.
		assertNull(ShopSteps.icon(bag, 20602));
		assertNull(ShopSteps.icon(bag, ShopSteps.BRONZE_SWORD));

		game.press(ShopSteps.icon(bag, ShopSteps.GOLD_POUCH));
		game.pumpUntil("the pouch's details", () -> game.findText("A pouch of gold coins.") != null);
		assertNotNull(game.findText("Price: 50"));

		// The same bag view is searched after each tab change, so the tabs refill this grid in
		// place rather than replacing the view.
		game.click("Quest");
		game.pumpUntil("the quest items", () -> ShopSteps.icon(bag, 20602) != null);
		assertNull(ShopSteps.icon(bag, ShopSteps.GOLD_POUCH));

		game.click("Equip");
		game.pumpUntil("the equipment", () -> ShopSteps.icon(bag, ShopSteps.BRONZE_SWORD) != null);
		assertNull(ShopSteps.icon(bag, 20602));
	}
}
