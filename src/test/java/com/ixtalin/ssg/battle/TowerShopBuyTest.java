package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.ItemIconView;

import java.util.Map;

import org.junit.Test;

/** Buying an item of a floor shop names the item and the floor (1134) and pays the server's price in gems. */
public class TowerShopBuyTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void buyingInAFloorShopPaysItsPrice() throws Exception {
		game.enterCityReady();
		BattleSteps.openTower(game);
		BattleSteps.tapFloor(game, 2);
		BattleSteps.clickWhere(game, "the War Banner", v -> v instanceof ItemIconView
				&& ((ItemIconView) v).playerItem != null && ((ItemIconView) v).playerItem.itemID == 29101);
		game.clickMethod("doShopBuy");
		game.pumpUntil("the purchase's alert", () -> BattleSteps.shown(game, "Purchase complete."));

		Map<String, Object> buy = game.server.lastRequest(1134);
		assertEquals(29101, ((Number) buy.get("buyid")).intValue());
		assertEquals(2, ((Number) buy.get("gtid")).intValue());
		// 100 gems less the banner's 10
		assertEquals(90, GameContext.getInstance().city.cityResource.gem);
	}
}
