package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.resource.StoreView;

import org.junit.Test;

/** The resource shop (building 39) lists its store by tab, each item with its price. */
public class ResourceShopBrowseTest extends GameTest {

	@Test
	public void theShopListsEachTabsItemsWithTheirPrices() throws Exception {
		StoreView store = ShopSteps.openResourceShop(game);
		assertEquals(1, game.server.count(1133));
		// the items tab: the stand-in's tab 1, in its order, with the gem prices sent
		assertNotNull(ShopSteps.icon(store, ShopSteps.GOLD_POUCH));
		assertNotNull(ShopSteps.icon(store, ShopSteps.CHEST_KEY));
		assertNotNull(game.findText("20"));
		assertNull(ShopSteps.icon(store, ShopSteps.BRONZE_SWORD));
		// the first item is chosen: its name and description in the panel beside the grid
		assertNotNull(game.findText("A pouch of gold coins."));

		game.click("Gear");
		game.pumpUntil("the equipment tab", () -> game.findText("Iron Helmet") != null && game.findText("Chest Key") == null);
		assertNotNull(game.findText("800"));
		assertNotNull(game.findText("1500"));
		assertNotNull(game.findText("A plain bronze sword."));
	}
}
