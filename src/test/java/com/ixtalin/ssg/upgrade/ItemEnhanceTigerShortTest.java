/*
 * Picks the item 10952, whose next enhance costs 150 tiger, and taps enhance with tiger. It
 * expects an alert with the shortage message and no enhance request (1138) at all. The same
 * request type carries the successful enhances elsewhere.
 */
package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.view.upgrade.ItemEnhanceView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import org.junit.Test;

/** Too little tiger: the Crested Helm's level 3 costs 150 tiger, the player holds 100; the tab says so and sends nothing. */
public class ItemEnhanceTigerShortTest extends GameTest {

	@Override
	protected String dataCase() {
		return UpgradeSteps.PROGRESS;
	}

	@Test
	public void tooLittleTigerIsRefusedWithTheCodesMessage() throws Exception {
		UpgradeSteps.openBar(game, UpgradeView.BAR_INDEX_ENHANCE_ITEM_LEVEL);
		ItemEnhanceView tab = (ItemEnhanceView) UpgradeSteps.itemView(game).contentView;
		UpgradeSteps.pickItem(game, tab.getItemSelectButton(), 10952);
		// The item must be loaded, with its price shown, before the click, or the tab has nothing
		// to refuse.
		game.pumpUntil("level 3's tiger price", () -> game.findText("150") != null);

		game.clickMethod("doEnchangeWithTiger");
		game.pumpUntil("the alert", () -> game.added(AlertView.class) != null);
		assertNotNull(GameHarness.findText(game.added(AlertView.class), "Not enough tiger tallies."));
		// Time is pumped so that any request the click might send reaches the server before the
		// count is read.
		game.pumpFor(300);
		assertEquals(0, game.server.count(1138));
	}
}
