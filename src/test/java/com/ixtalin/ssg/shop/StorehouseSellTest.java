package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.shop.ItemBagView;

import java.util.List;

import org.junit.Test;

/** In sell mode the ticked items' price is shown, and selling them takes them from the bag for it. */
public class StorehouseSellTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.BAG_CASE;
	}

	@Test
	public void sellingThePouchesGivesTheirPrice() throws Exception {
		ItemBagView bag = ShopSteps.openStorehouse(game);
		int gold = ShopSteps.context().city.cityResource.gold;
		game.clickMethod("doChangeMode");
		game.press(ShopSteps.icon(bag, ShopSteps.GOLD_POUCH));
		// three pouches at 50 gold each
		assertNotNull(game.findText("150"));

		game.clickMethod("doBatchSell");
		game.pumpUntil("the sale", () -> game.findText("Items: 3/20") != null && ShopSteps.loadingGone(game));
		List<?> slots = (List<?>) game.server.lastRequest(1139).get("slot");
		assertEquals(1, slots.size());
		assertEquals(1, ((Number) slots.get(0)).intValue());
		assertEquals(gold + 150, ShopSteps.context().city.cityResource.gold);
		assertEquals(0, ShopSteps.context().getItemCount(ShopSteps.GOLD_POUCH));
	}
}
