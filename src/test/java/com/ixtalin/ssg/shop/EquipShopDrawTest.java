/*
 * Runs the equipment shop's draw cycle in order. The count starts at 9/10, and a free refresh
 * (4302) draws a helmet and brings the count to 10/10. Claim (4301 with flag 0) takes the helmet,
 * and at ten refreshes the purple claim (flag 1) gives the violet armor and resets the count.
 */
package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/**
 * The equipment shop's draw: a free refresh shows an item, "Claim" takes it, and at ten
 * refreshes the purple item can be claimed.
 */
public class EquipShopDrawTest extends GameTest {

	@Test
	public void refreshClaimAndThePurpleItem() throws Exception {
		ShopSteps.openEquipShop(game);
		assertNotNull(game.findText("Next refresh9/10"));

		game.click("Free Refresh");
		game.pumpUntil("the item drawn", () -> game.findText("Iron Helmet") != null && game.findText("Claim") != null);
		assertEquals(1, game.server.count(4302));
		// The refresh count rises from 9 to 10, the number the purple claim below needs.
		assertNotNull(game.findText("Next refresh10/10"));

		game.click("Claim");
		game.pumpUntil("the helmet taken", () -> ShopSteps.context().getItemCount(ShopSteps.IRON_HELMET) == 1);
		assertEquals(0, ((Number) game.server.lastRequest(4301).get("flag")).intValue());
		// Once the drawn item is claimed, the Free Refresh button shows again.
		game.pumpUntil("a free refresh again", () -> game.findText("Free Refresh") != null);

		game.clickMethod("doGetPurpleEquip");
		game.pumpUntil("the purple armor", () -> ShopSteps.context().getItemCount(ShopSteps.VIOLET_ARMOR) == 1);
		assertEquals(1, ((Number) game.server.lastRequest(4301).get("flag")).intValue());
		// The purple claim spends the ten refreshes, so the count starts again at 0/10.
		game.pumpUntil("the count started again", () -> game.findText("Next refresh0/10") != null);
	}
}
