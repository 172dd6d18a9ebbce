package com.ixtalin.ssg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.RechargeStage;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Buying a gem package sends the prepayment (4009), then asks the billing SDK to pay its price;
 * the billing stand-in answers unpaid, the game shows nothing for it, and no gems are added.
 */
public class RechargePayTest extends GameTest {

	@Test
	public void anUnpaidOrderAddsNoGems() throws Exception {
		ShopSteps.openResourceShop(game);
		game.clickMethod("doRecharge");
		game.waitStage(RechargeStage.class);
		game.pumpUntil("the packages", () -> game.findText("60Gems") != null && ShopSteps.loadingGone(game));

		int alerts = game.added.size();
		game.press((View) game.findText("60Gems").getParent().getParent());
		game.pumpUntil("the SDK's answer", () -> payLog().contains("not paid"));
		game.pumpUntil("the SDK's spinner gone", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		Map<String, Object> prepay = game.server.lastRequest(4009);
		assertEquals("gem60", prepay.get("ppid"));
		assertEquals(10001, ((Number) prepay.get("uid")).intValue());
		// the package's price, 6, in the SDK's units
		assertTrue(payLog(), payLog().contains("amount=6.0"));
		assertTrue(ShopSteps.loadingGone(game));
		assertEquals(100, ShopSteps.context().city.cityResource.gem);
		assertEquals("100", ShopSteps.gemsShown(game));
		// the game's listener of the pay result is empty: no alert, the same screen
		assertEquals(alerts, game.added.size());
		assertTrue(game.stage() instanceof RechargeStage);
	}

	/** What the billing SDK was asked to pay, as it logs it. */
	private static String payLog() {
		StringBuilder out = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSDK")) {
			if (item.msg.startsWith("pay ")) {
				out.append(item.msg);
			}
		}
		return out.toString();
	}
}
