package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.RechargeStage;

import org.junit.Test;

/**
 * A harmless mistake: a draw with fewer gems than it costs shows the code's own
 * message, sends nothing, and its button leads to the recharge.
 */
public class LotteryGemShortTest extends GameTest {

	@Override
	protected String dataCase() {
		return ShopSteps.LOTTERY_POOR_CASE;
	}

	@Test
	public void aDrawWithTooFewGemsOffersTheRecharge() throws Exception {
		ShopSteps.openResourceShop(game);
		game.click("Draw x1");
		assertNotNull(game.findText("Not enough gems. Recharge now?"));
		game.pumpFor(500);
		assertEquals(0, game.server.count(1900));

		ShopSteps.confirm(game);
		game.waitStage(RechargeStage.class);
		assertEquals(0, game.server.count(1900));
	}
}
