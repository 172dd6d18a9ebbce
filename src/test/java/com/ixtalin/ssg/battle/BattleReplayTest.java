package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/**
 * A report's replay asks the server for the battle's script (1401, the report's battle
 * id) and plays it to the result screen, which names the opponent and the result the server sent.
 */
public class BattleReplayTest extends GameTest {

	@Test
	public void replayingAReportPlaysTheServersScriptToItsResult() throws Exception {
		game.enterCityReady();
		BattleSteps.openReports(game);
		BattleSteps.clickRow(game, "VS Eudora");
		game.click("Replay");
		BattleSteps.watchBattle(game);

		// player 10001 against player 20002, the server's second fight
		assertEquals(1000102000202L, ((Number) game.server.lastRequest(1401).get("bid")).longValue());
		assertNotNull(game.findText("Battle with Eudora: Failed"));
	}
}
