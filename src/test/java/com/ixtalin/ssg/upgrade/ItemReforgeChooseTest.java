package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.item.ItemPowerView;
import com.ixtalin.ssg.view.upgrade.ItemMultiSpecialView;
import com.ixtalin.ssg.view.upgrade.ItemUpgradeSpecialView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The Crested Helm is reforged five times with gems; the overlay shows
 * its current powers and the five rolls, and the third roll picked is kept.
 */
public class ItemReforgeChooseTest extends GameTest {

	@Override
	protected String dataCase() {
		return UpgradeSteps.PROGRESS;
	}

	@Test
	public void fiveRollsThenChooseOne() throws Exception {
		UpgradeSteps.openBar(game, UpgradeView.BAR_INDEX_UPGRADE_ITEM_SPECIALS);
		ItemUpgradeSpecialView tab = (ItemUpgradeSpecialView) UpgradeSteps.itemView(game).contentView;
		UpgradeSteps.pickItem(game, tab.getItemView(), 10952);

		game.clickMethod("doMultiXilian");
		game.pumpUntil("the five rolls", () -> game.find(ItemMultiSpecialView.class) != null);
		assertNotNull(game.findText("Refine x5"));
		Map<String, Object> sent = game.server.lastRequest(1170);
		assertEquals(5, GameServer.intOf(sent, "ixc", -1));
		assertEquals(1, GameServer.intOf(sent, "flag", -1));
		assertEquals(Collections.emptyList(), ItemReforgeTest.ints(sent.get("ixkl")));
		// five rolls of 10 gems
		assertEquals(50, GameContext.getInstance().getResourceValue(4));

		// the overlay's cells: the current powers, then the rolls 0-4; the third roll is [[1, 3], [2, 5]]
		ItemMultiSpecialView overlay = game.find(ItemMultiSpecialView.class);
		View third = overlay.findViewById(103);
		assertEquals(Arrays.asList("1:3", "2:5"), ItemReforgeTest.powersOf(((ItemPowerView) third).getPowers()));
		game.press(third);
		game.clickMethod("doKeepSpecial");
		game.pumpUntil("the chosen roll kept", () -> ItemReforgeTest.powers(GameContext.getInstance().getItemBySlot(17, 0))
				.equals(Arrays.asList("1:3", "2:5")));
		assertEquals(2, GameServer.intOf(game.server.lastRequest(1171), "idx", -1));
	}
}
