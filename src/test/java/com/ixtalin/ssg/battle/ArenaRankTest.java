/*
 * Drives the client from the city into the arena, opens the ranking from there and checks both the
 * ranking request the client sent and the player names drawn from the server's answer.
 */
package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.arena.ArenaRankView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The arena's ranking asks for the solo arena's list (1216, type 6) and lists its players. */
public class ArenaRankTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theArenaRankingListsTheServersPlayers() throws Exception {
		game.enterCityReady();
		BattleSteps.openArena(game);
		game.clickMethod("doMoreRank");
		// The wait asks for a player's name inside the ranking view, not just the view, so the
		// rows filled from the server's reply are present before the checks below run.
		game.pumpUntil("the ranking", () -> game.find(ArenaRankView.class) != null
				&& BattleSteps.find(game.find(ArenaRankView.class), v -> v instanceof android.widget.TextView
						&& "Eudora".contentEquals(((android.widget.TextView) v).getText())) != null);

		Map<String, Object> ranking = game.server.lastRequest(1216);
		// The ranking type travels as the first element of the rtlist list, not as a field of its
		// own.
		assertEquals(6, ((Number) ((List<?>) ranking.get("rtlist")).get(0)).intValue());
		assertEquals(1, ((Number) ranking.get("ctr")).intValue());
		assertNotNull(BattleSteps.find(game.find(ArenaRankView.class), v -> v instanceof android.widget.TextView
				&& "Darius".contentEquals(((android.widget.TextView) v).getText())));
	}
}
