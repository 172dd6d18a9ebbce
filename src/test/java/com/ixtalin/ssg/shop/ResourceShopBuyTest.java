package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import java.util.Map;

import org.junit.Test;

/** R2: buying two of an item in the resource shop pays its gem price twice and puts both in the bag. */
public class ResourceShopBuyTest extends GameTest {

	@Test
	public void buyingTwoGoldPouchesSpendsFortyGems() throws Exception {
		ShopSteps.openResourceShop(game);
		int pouches = ShopSteps.context().getItemCount(ShopSteps.GOLD_POUCH);

		game.clickMethod("doAddBuyCount");
		game.clickMethod("doBuy");
		game.pumpUntil("the confirmation", () -> game.findText("Buy this item?") != null);
		ShopSteps.confirm(game);
		game.pumpUntil("the purchase", () -> "60".equals(ShopSteps.gemsShown(game)) && ShopSteps.loadingGone(game));

		Map<String, Object> buy = game.server.lastRequest(1134);
		assertEquals(ShopSteps.GOLD_POUCH, ((Number) buy.get("buyid")).intValue());
		assertEquals(2, ((Number) buy.get("count")).intValue());
		assertEquals(1, ((Number) buy.get("st")).intValue());
		assertEquals(pouches + 2, ShopSteps.context().getItemCount(ShopSteps.GOLD_POUCH));
	}
}
