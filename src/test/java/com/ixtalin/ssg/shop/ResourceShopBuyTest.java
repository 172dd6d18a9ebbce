package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.ItemIconView;

import java.util.Map;

import org.junit.Test;

/**
 * Buying two of an item in the resource shop pays its gem price twice and puts both in the bag,
 * two pieces of equipment each on a slot of its own; the storehouse shows the item new until a finger
 * touches it (3652 names its slot).
 */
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

		// two swords bought at once (gold): each on a slot of its own
		int swords = slotsOf(ShopSteps.BRONZE_SWORD);
		game.click("Gear");
		game.pumpUntil("the equipment tab", () -> game.findText("A plain bronze sword.") != null);
		game.clickMethod("doAddBuyCount");
		game.clickMethod("doBuy");
		game.pumpUntil("the confirmation", () -> game.findText("Buy this item?") != null);
		ShopSteps.confirm(game);
		game.pumpUntil("the swords bought", () -> game.server.count(1134) == 2 && ShopSteps.loadingGone(game)
				&& ShopSteps.context().getItemCount(ShopSteps.BRONZE_SWORD) == swords + 2);
		assertEquals(2, ((Number) game.server.lastRequest(1134).get("count")).intValue());
		assertEquals(swords + 2, slotsOf(ShopSteps.BRONZE_SWORD));

		game.clickMethod("doClickBack");
		ItemIconView pouch = ShopSteps.icon(ShopSteps.storehouse(game), ShopSteps.GOLD_POUCH);
		assertTrue(pouch.showNewFlag && pouch.playerItem.isNew);
		ShopSteps.touch(game, pouch);
		game.pumpUntil("the new mark cleared", () -> game.server.count(3652) == 1);
		assertEquals(pouch.playerItem.bagPos, ((Number) game.server.lastRequest(3652).get("slot")).intValue());
		assertFalse(pouch.playerItem.isNew);
	}

	/** The bag's slots that hold the item. */
	private static int slotsOf(int itemID) {
		SparseArray<PlayerItem> items = ShopSteps.context().city.items;
		int slots = 0;
		for (int i = 0; i < items.size(); i++) {
			slots += items.valueAt(i).itemID == itemID ? 1 : 0;
		}
		return slots;
	}
}
