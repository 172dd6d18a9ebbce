package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.shop.ItemBagView;

import java.util.Map;

import org.junit.Test;

/**
 * Using a chest without its key offers the key at its store price; buying it (1133, then
 * 1134) goes on to use the chest.
 */
public class BuyMissingItemTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.BAG_CASE;
	}

	@Test
	public void theMissingKeyIsBoughtAndTheChestOpened() throws Exception {
		ItemBagView bag = ShopSteps.openStorehouse(game);
		game.press(ShopSteps.icon(bag, ShopSteps.TREASURE_CHEST));
		game.clickMethod("doUse");
		game.pumpUntil("the offer of the key", () -> game.findText("Not enough Chest Key. Buy and use now?") != null);
		assertEquals(1, game.server.count(1133));
		assertEquals(0, game.server.count(1134));

		ShopSteps.confirm(game);
		game.pumpUntil("the chest used", () -> game.server.count(1135) == 1 && ShopSteps.loadingGone(game)
				&& ShopSteps.context().getItemCount(ShopSteps.TREASURE_CHEST) == 0);
		Map<String, Object> buy = game.server.lastRequest(1134);
		assertEquals(ShopSteps.CHEST_KEY, ((Number) buy.get("buyid")).intValue());
		assertEquals(1, ((Number) buy.get("count")).intValue());
		// the tab of the store list that priced the key
		assertEquals(1, ((Number) buy.get("st")).intValue());
		assertEquals(2, ((Number) game.server.lastRequest(1135).get("slot")).intValue());
		assertEquals(95, ShopSteps.context().city.cityResource.gem);
		// the helmet the chest gave shows once the screen has drawn it
		game.pumpUntil("the helmet from the chest", () -> game.findText("Iron Helmet") != null);
	}
}
