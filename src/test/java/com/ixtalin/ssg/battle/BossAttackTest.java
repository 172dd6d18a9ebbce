package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.BossChallengeStage;

import java.util.Map;

import org.junit.Test;

/**
 * Attacking the boss names the boss and the picked officer (2301, free while no cooldown
 * runs), here the next one of the strip, who leads a single troop stack; the battle plays to its
 * result, and the boss then shows the health the server left it.
 */
public class BossAttackTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void attackingTheBossLowersItsHealth() throws Exception {
		game.enterCityReady();
		BattleSteps.tapBossButton(game);
		game.waitStage(BossChallengeStage.class);
		game.pumpUntil("the boss's health", () -> game.findText("HP 60000/100000") != null);
		game.clickMethod("doNext");
		game.clickMethod("doBattle");
		BattleSteps.watchBattle(game);

		Map<String, Object> attack = game.server.lastRequest(2301);
		assertEquals(1, ((Number) attack.get("bid")).intValue());
		assertEquals(6102, ((Number) attack.get("oid")).intValue());
		assertEquals(0, ((Number) attack.get("flag")).intValue());
		assertNotNull(game.findText("Attack on Iron Colossus: Failed"));

		game.clickMethod("doBackAction");
		game.waitStage(BossChallengeStage.class);
		// Decima's one stack strikes the first of the colossus's two units of 4000 for half its health: 2000
		game.pumpUntil("the boss's health", () -> game.findText("HP 58000/100000") != null);
	}
}
