package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.RechargeStage;

import org.junit.Test;

/**
 * The recharge screen, from the resource shop, lists the gem packages with their prices and a
 * first pay's gift, under the first pay's title picture.
 */
public class RechargeListTest extends GameTest {

	@Test
	public void theGemPackagesAreListed() throws Exception {
		ShopSteps.openResourceShop(game);
		game.clickMethod("doRecharge");
		game.waitStage(RechargeStage.class);
		game.pumpUntil("the packages", () -> game.findText("300Gems") != null && ShopSteps.loadingGone(game));
		assertNotNull(game.findText("60Gems"));
		assertNotNull(game.findText("Price:6"));
		assertNotNull(game.findText("Price:30"));
		// the first pay's gift of the larger package: its amount and the officer
		assertNotNull(game.findText("1 Decimus"));
		assertEquals(0, ((Number) game.server.lastRequest(4002).get("pf")).intValue());
		// the first pay's title shows the picture at the address that 4002 gave
		assertSame(ShopSteps.context().payTitle, game.activity.findViewById(10086).getBackground());
	}
}
