package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.NewArenaStage;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Challenging an arena player sends my first officer's taskforce and the player (1851); the
 * battle plays to the server's result and reward, and the arena then shows one challenge less.
 */
public class ArenaChallengeTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void anArenaChallengePlaysToTheServersResult() throws Exception {
		game.enterCityReady();
		BattleSteps.openArena(game);
		BattleSteps.challenge(game, 20002);
		BattleSteps.watchBattle(game);

		Map<String, Object> challenge = game.server.lastRequest(1851);
		assertEquals(1, ((Number) challenge.get("aid")).intValue());
		assertEquals(20002, ((Number) challenge.get("touid")).intValue());
		assertEquals(5000206101L, ((Number) ((List<?>) challenge.get("tList")).get(0)).longValue());
		assertNotNull(game.findText("Attack on Eudora: succeeded"));
		assertNotNull(game.findText("+80"));

		game.clickMethod("doBackAction");
		game.waitStage(NewArenaStage.class);
		game.pumpUntil("one challenge less", () -> game.findText("Left:2") != null);
	}
}
