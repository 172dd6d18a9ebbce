/*
 * Opens the equipment shop's points tab, which shows 120 points, picks the jade ring and exchanges
 * it. The test then checks purchase request 1134 and the points left on the screen.
 */
package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.ixtalin.ssg.GameTest;

import java.util.Map;

import org.junit.Test;

/** The equipment shop's points tab exchanges points for the chosen item. */
public class PointsExchangeTest extends GameTest {

	@Test
	public void exchangingFiftyPointsForTheJadeRing() throws Exception {
		ShopSteps.openEquipShop(game);
		game.click("Points");
		game.pumpUntil("the points items", () -> game.findText("Jade Ringx1") != null);
		assertNotNull(game.findText("120"));

		// The ring's label sits inside its cell, so the label's parent is pressed to pick the
		// cell.
		game.press((View) game.findText("Jade Ringx1").getParent());
		game.clickMethod("doExchange");
		game.pumpUntil("the ring bought", () -> ShopSteps.context().getItemCount(ShopSteps.JADE_RING) == 1 && ShopSteps.loadingGone(game));

		Map<String, Object> buy = game.server.lastRequest(1134);
		assertEquals(ShopSteps.JADE_RING, ((Number) buy.get("buyid")).intValue());
		assertEquals(1, ((Number) buy.get("count")).intValue());
		// Both st and gtid are -1 for a points exchange, while the gem purchase in
		// ResourceShopBuyTest sends st 1.
		assertEquals(-1, ((Number) buy.get("st")).intValue());
		assertEquals(-1, ((Number) buy.get("gtid")).intValue());
		// 120 points less the ring's 50 leave 70. The context holds the new value before the label
		// may show it, which is why the label is waited for.
		assertEquals(70, ShopSteps.context().city.cityResource.bonusPoint);
		game.pumpUntil("the points left", () -> game.findText("70") != null);
	}
}
