/*
 * Upgrades the command center (building 11) from its map panel and checks the upgrade request and
 * the gold it cost.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import java.util.Map;

import org.junit.Test;

/** A building tapped on the map is upgraded from its upgrade panel (1104). */
public class UpgradeBuildingTest extends GameTest {

	@Test
	public void upgradingTheCommandCenterStartsItTowardLevelTwo() throws Exception {
		game.enterCityReady();
		game.tapBuilding(11);
		game.clickMethod("doUpgrade");
		game.clickMethod("doAction");
		// The 1/2 text marks the build as started, and the upgrade request is read only after
		// that.
		game.pumpUntil("the building under way", () -> game.findText("1/2") != null);
		Map<String, Object> sent = game.server.lastRequest(1104);
		assertEquals("11", sent.get("bt"));
		// The building and the target level are sent as strings, so they compare with "11" and
		// "2".
		assertEquals("2", sent.get("blv"));
		// The 5000 starting gold less the 400 cost of level 2 leaves 4600.
		assertEquals(5000 - 400, GameContext.getInstance().city.cityResource.gold);
	}
}
