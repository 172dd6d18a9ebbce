package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.chance.LotteryAnimationView;
import com.ixtalin.ssg.view.resource.StoreView;

import org.junit.Test;

/**
 * The resource shop's lottery shows its prize pool, and one draw shows the prize it gave; a
 * draw of 10 then lists one row per bag slot it filled (each helmet and sword on a slot of its
 * own, the pouches and keys on one each: 7 rows).
 */
public class LotteryDrawTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.LOTTERY_CASE;
	}

	@Test
	public void oneDrawShowsItsPrizeAndTenDrawsListEachBagSlotOnce() throws Exception {
		StoreView store = ShopSteps.openResourceShop(game);
		// the lottery tab opens first: the item pool (rstype 2) of the stand-in, four items
		game.pumpUntil("the prize pool", () -> ShopSteps.icon(store, ShopSteps.CHEST_KEY) != null);
		assertEquals(2, ((Number) game.server.lastRequest(1905).get("rstype")).intValue());
		assertNotNull(ShopSteps.icon(store, ShopSteps.IRON_HELMET));
		assertNotNull(ShopSteps.icon(store, ShopSteps.GOLD_POUCH));
		// the prices of 1, 10 and 50 draws, from the design's item lottery costs
		assertNotNull(game.findText("40"));
		assertNotNull(game.findText("60"));
		assertNotNull(game.findText("80"));

		game.click("Draw x1");
		game.pumpUntil("the prize", () -> game.find(LotteryAnimationView.class) != null);
		assertEquals(4, ((Number) game.server.lastRequest(1900).get("rtype")).intValue());
		LotteryAnimationView prize = game.find(LotteryAnimationView.class);
		assertNotNull(GameHarness.findText(prize, "Iron Helmet"));
		game.pumpUntil("the gems left", () -> "60".equals(ShopSteps.gemsShown(game)));
		assertEquals(1, ShopSteps.context().getItemCount(ShopSteps.IRON_HELMET));

		game.click("OK");
		game.click("Draw x10");
		game.pumpUntil("the ten prizes", () -> game.find(LotteryAnimationView.class) != null && ShopSteps.loadingGone(game));
		assertEquals(6, ((Number) game.server.lastRequest(1900).get("rtype")).intValue());
		game.click("OK");
		ShopSteps.openPrizeList(game, 7);
		assertEquals(3, ShopSteps.context().getItemCount(ShopSteps.IRON_HELMET));
	}
}
