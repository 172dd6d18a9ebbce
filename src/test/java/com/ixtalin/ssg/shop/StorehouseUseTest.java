/*
 * Uses one of the bag case's three gold pouches: it picks the pouch, uses it and confirms. After
 * the count drops to two, it checks use request 1135 and the gold added.
 */
package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.shop.ItemBagView;

import java.util.Map;

import org.junit.Test;

/** Using a gold pouch from the storehouse, after its confirmation, spends one and adds its gold. */
public class StorehouseUseTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.BAG_CASE;
	}

	@Test
	public void usingAGoldPouchAddsItsGold() throws Exception {
		ItemBagView bag = ShopSteps.openStorehouse(game);
		int gold = ShopSteps.context().city.cityResource.gold;
		game.press(ShopSteps.icon(bag, ShopSteps.GOLD_POUCH));
		game.clickMethod("doUse");
		game.pumpUntil("the confirmation", () -> game.findText("Use Gold Pouch?") != null);
		ShopSteps.confirm(game);
		// The count alone can change before the spinner leaves, so both are needed to know the
		// reply was fully handled.
		game.pumpUntil("the pouch used", () -> ShopSteps.context().getItemCount(ShopSteps.GOLD_POUCH) == 2 && ShopSteps.loadingGone(game));

		Map<String, Object> use = game.server.lastRequest(1135);
		// The pouches' stack is on bag slot 1, the slot that StorehouseSellTest's sale also sends,
		// and one pouch gives 1000 gold.
		assertEquals(1, ((Number) use.get("slot")).intValue());
		assertEquals(gold + 1000, ShopSteps.context().city.cityResource.gold);
	}
}
