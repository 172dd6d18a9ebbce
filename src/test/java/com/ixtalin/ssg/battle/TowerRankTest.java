/*
 * Opens the tower, calls doShowRank and waits for TowerRankView with a row's name drawn. It then
 * checks that exactly one 3007 request was sent and that names and round counts from both rows
 * appear.
 */
package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.tower.TowerRankView;

import org.junit.Test;

/** The tower's ranking lists the server's rows (3007) and my own row. */
public class TowerRankTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theRankingListsTheServersRows() throws Exception {
		game.enterCityReady();
		BattleSteps.openTower(game);
		game.clickMethod("doShowRank");
		// Waiting on a name as well as the view keeps the checks from running before the rows
		// arrive.
		game.pumpUntil("the ranking", () -> game.find(TowerRankView.class) != null && game.findText("Corwin") != null);

		assertEquals(1, game.server.count(3007));
		assertNotNull(game.findText("Darius"));
		assertNotNull(game.findText("30 rounds"));
		assertNotNull(game.findText("Aurelian"));
		assertNotNull(game.findText("6 rounds"));
	}
}
