/*
 * Opens floor 2's shop and waits for its first item, then triggers doShopRefresh and waits for one
 * of the next items before checking the request and the list shown.
 */
package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** A floor shop's free refresh (3006, the floor) shows the items the server sends next. */
public class TowerShopRefreshTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void refreshingAFloorShopShowsItsNextItems() throws Exception {
		game.enterCityReady();
		BattleSteps.openTower(game);
		BattleSteps.tapFloor(game, 2);
		game.pumpUntil("the shop", () -> game.findText("War Banner") != null);
		game.clickMethod("doShopRefresh");
		game.pumpUntil("the next items", () -> game.findText("Bronze Horn") != null);

		assertEquals(2, ((Number) game.server.lastRequest(3006).get("id")).intValue());
		assertNotNull(game.findText("Amber Ring"));
		// The old item must be gone, so the refresh replaced the list rather than adding to it.
		assertNull(game.findText("War Banner"));
	}
}
