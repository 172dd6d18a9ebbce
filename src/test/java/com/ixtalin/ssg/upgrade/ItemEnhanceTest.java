package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.upgrade.ItemEnhanceView;
import com.ixtalin.ssg.view.upgrade.UpgradeEffectView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import gameserver.GameServer;

import java.util.Map;

import org.junit.Test;

/**
 * U5: the Legion Blade (grade 2, level 1, in bag slot 16) is enhanced with tiger, then with gems;
 * the tab then asks each next level's price, and each enhance takes the price the tab showed.
 */
public class ItemEnhanceTest extends GameTest {

	@Override
	protected String dataCase() {
		return UpgradeSteps.PROGRESS;
	}

	@Test
	public void tigerAndGemsEnhanceTheItem() throws Exception {
		UpgradeSteps.openBar(game, UpgradeView.BAR_INDEX_ENHANCE_ITEM_LEVEL);
		ItemEnhanceView tab = (ItemEnhanceView) UpgradeSteps.itemView(game).contentView;
		UpgradeSteps.pickItem(game, tab.getItemSelectButton(), 10951);
		// level 1 of grade 2: 40 tiger or 5 gems
		game.pumpUntil("level 1's prices", () -> game.findText("40") != null && game.findText("5") != null);

		game.clickMethod("doEnchangeWithTiger");
		game.pumpUntil("level 2", () -> GameContext.getInstance().getItemBySlot(16, 0).level == 2);
		Map<String, Object> sent = game.server.lastRequest(1138);
		assertEquals(16, GameServer.intOf(sent, "slot", -1));
		assertEquals(0, GameServer.intOf(sent, "oid", -1));
		assertEquals(0, GameServer.intOf(sent, "flag", -1));
		assertEquals(0, GameServer.intOf(sent, "ok", -1));
		// level 2: 70 tiger or 6 gems; 100 - 40 tiger left
		game.pumpUntil("level 2's prices and the tiger left", () -> game.findText("70") != null && game.findText("6") != null
				&& game.findText("60") != null);
		game.pumpUntil("the level's effect gone", () -> game.added(UpgradeEffectView.class) != null
				&& game.find(UpgradeEffectView.class) == null);

		game.clickMethod("doEnchangeWithGem");
		game.pumpUntil("level 3", () -> GameContext.getInstance().getItemBySlot(16, 0).level == 3);
		assertEquals(1, GameServer.intOf(game.server.lastRequest(1138), "flag", -1));
		// level 2's 6 gems of 100
		assertEquals(94, GameContext.getInstance().getResourceValue(4));
	}
}
