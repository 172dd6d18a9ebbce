/*
 * Draws an officer from the chance lottery's first card, then confirms Exchange All in the prize
 * list. The test checks the exchange request (1110) holding that officer's id, the officer gone
 * from the roster, and resource 201 at 10.
 */
package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixtalin.ssg.GameTest;

import java.util.List;

import org.junit.Test;

/** The officers drawn in the chance lottery are turned into officer soul from its list. */
public class ChanceSoulTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.CHANCE_CASE;
	}

	@Test
	public void theDrawnOfficerBecomesSoul() throws Exception {
		ShopSteps.openChance(game);
		ShopSteps.pickChanceCard(game, 0);
		game.click("Draw x1");
		game.click("OK");
		ShopSteps.openPrizeList(game, 1);

		game.click("Exchange All");
		ShopSteps.confirm(game);
		// The wait covers the single exchange, three 1155 requests, the emptied prize list and the
		// loading overlay, so every reply has landed before the asserts.
		game.pumpUntil("the officer gone from the list", () -> game.server.count(1110) == 1 && game.server.count(1155) == 3
				&& ShopSteps.listed(game.find(com.ixtalin.ssg.view.chance.LotteryPopView.class)) == 0 && ShopSteps.loadingGone(game));

		List<?> ids = (List<?>) game.server.lastRequest(1110).get("oidList");
		assertEquals(1, ids.size());
		assertEquals(6601, ((Number) ids.get(0)).intValue());
		assertFalse(ShopSteps.context().stockOfficerIDSet.contains(6601));
		assertEquals(10, ShopSteps.context().getResourceValue(201));
	}
}
