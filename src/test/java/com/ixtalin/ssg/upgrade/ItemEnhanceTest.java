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
 * The Legion Blade (grade 2, level 1, in bag slot 16) is enhanced with tiger, then with gems;
 * the tab then asks each next level's price, and each enhance takes the price the tab showed. Then
 * the army's Bronze Sword (grade 1) is enhanced: it takes the tiger shown and its attack rises.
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

		// the army's Bronze Sword (grade 1, level 0, bag slot 41): 10 tiger or 3 gems; attack 20, 22 at level 1
		game.pumpUntil("the level's effect gone", () -> game.find(UpgradeEffectView.class) == null);
		UpgradeSteps.pickItem(game, tab.getItemSelectButton(), 10101);
		game.pumpUntil("the sword's prices and attack", () -> game.findText("10") != null && game.findText("3") != null
				&& game.findText("20") != null && game.findText("22") != null);
		game.clickMethod("doEnchangeWithTiger");
		game.pumpUntil("the sword at level 1", () -> GameContext.getInstance().getItemBySlot(41, 0).level == 1);
		assertEquals(41, GameServer.intOf(game.server.lastRequest(1138), "slot", -1));
		// 60 - 10 tiger; the sword's attack now 22, 24 at level 2
		game.pumpUntil("the tiger left and the attack raised", () -> GameContext.getInstance().getResourceValue(5) == 50
				&& game.findText("22") != null && game.findText("24") != null);
	}
}
