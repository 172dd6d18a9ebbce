/*
 * Draws once in the resource shop's lottery and sells the prize from its list. The checks are that
 * sale request 1139 sends only the drawn item's bag slot, that gold rises by the prize's 150 and
 * that no iron helmet is left.
 */
package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.chance.LotteryPopView;

import java.util.List;

import org.junit.Test;

/** The lottery's winnings are sold at once from its prize list, for their price in gold. */
public class LotterySellTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.LOTTERY_CASE;
	}

	@Test
	public void sellingTheDrawnHelmetGivesItsPrice() throws Exception {
		ShopSteps.openResourceShop(game);
		game.click("Draw x1");
		game.click("OK");
		LotteryPopView prizes = ShopSteps.openPrizeList(game, 1);
		int gold = ShopSteps.context().city.cityResource.gold;
		// The last entry of the player's items is taken to be the drawn prize, and its bag slot is
		// what the sale must send.
		int slot = ShopSteps.context().city.getPlayerItem().valueAt(ShopSteps.context().city.getPlayerItem().size() - 1).bagPos;

		game.click("Sell All");
		ShopSteps.confirm(game);
		// The empty list and the gone spinner together show that the sale's reply was handled, so
		// the gold read after this is up to date.
		game.pumpUntil("the sale", () -> ShopSteps.listed(prizes) == 0 && ShopSteps.loadingGone(game));

		List<?> slots = (List<?>) game.server.lastRequest(1139).get("slot");
		assertEquals(1, slots.size());
		assertEquals(slot, ((Number) slots.get(0)).intValue());
		assertEquals(gold + 150, ShopSteps.context().city.cityResource.gold);
		assertEquals(0, ShopSteps.context().getItemCount(ShopSteps.IRON_HELMET));
	}
}
