/*
 * Draws once on the chance lottery's second card and opens the prize list with one entry. It then
 * sells everything listed and checks that one slot was sent (1139), that gold rose by 150 and that
 * the helmet left the bag.
 */
package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.chance.LotteryPopView;

import java.util.List;

import org.junit.Test;

/** The items drawn in the chance lottery are sold from its list of prizes. */
public class ChanceSellTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.CHANCE_CASE;
	}

	@Test
	public void theDrawnItemIsSold() throws Exception {
		ShopSteps.openChance(game);
		ShopSteps.pickChanceCard(game, 1);
		game.click("Draw x1");
		game.click("OK");
		LotteryPopView prizes = ShopSteps.openPrizeList(game, 1);
		// Gold is read after the draw and before the sale, so the later check measures only what
		// the sale added.
		int gold = ShopSteps.context().city.cityResource.gold;

		game.click("Sell All");
		ShopSteps.confirm(game);
		game.pumpUntil("the prize sold", () -> game.server.count(1139) == 1 && ShopSteps.listed(prizes) == 0
				&& ShopSteps.loadingGone(game));

		List<?> slots = (List<?>) game.server.lastRequest(1139).get("slot");
		// One prize was listed, so Sell All sends exactly one slot.
		assertEquals(1, slots.size());
		assertEquals(gold + 150, ShopSteps.context().city.cityResource.gold);
		assertEquals(0, ShopSteps.context().getItemCount(ShopSteps.IRON_HELMET));
	}
}
