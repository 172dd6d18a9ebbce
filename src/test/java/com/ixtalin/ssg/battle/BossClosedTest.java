package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.CityStage;

import org.junit.Test;

/** After the boss's hours the boss button asks the server why it is closed (2302) and shows its answer. */
public class BossClosedTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/battle-boss-closed.json";
	}

	@Test
	public void theClosedBossShowsTheServersReason() throws Exception {
		game.enterCityReady();
		BattleSteps.tapBossButton(game);
		game.pumpUntil("the boss's state", () -> game.findText("The boss escaped.") != null);

		assertEquals(1, game.server.count(2302));
		assertEquals(0, game.server.count(2300));
		assertEquals(CityStage.class, game.stage().getClass());
	}
}
