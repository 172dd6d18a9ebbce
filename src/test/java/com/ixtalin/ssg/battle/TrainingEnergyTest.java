/*
 * On the energy-short data case, enters training and waits for opponent 20001. It presses the
 * battle button and doViewGo, then waits for BattleStage before checking the recorded requests and
 * the city's energy.
 */
package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.ExperienceView;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.ExperienceStage;

import java.util.Map;

import org.junit.Test;

/**
 * When energy is short: the fight's energy (50) above the city's (20) offers to buy the 30
 * missing; buying them (3750) lets the fight go on (4361).
 */
public class TrainingEnergyTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/battle-training-energy.json";
	}

	@Test
	public void shortEnergyIsBoughtBeforeTheFight() throws Exception {
		game.enterCityReady();
		game.click("Training");
		game.waitStage(ExperienceStage.class);
		game.pumpUntil("the opponent", () -> GameContext.getInstance().ExperiencePlayerID == 20001);
		game.clickId(ExperienceView.BATTLE_VIEW_ID);
		game.clickMethod("doViewGo");
		game.waitStage(BattleStage.class);

		Map<String, Object> buy = game.server.lastRequest(3750);
		// r3 carries the missing energy, 50 needed less 20 held, which is 30.
		assertEquals(30, ((Number) buy.get("r3")).intValue());
		assertEquals(0, ((Number) buy.get("r1")).intValue());
		// The purchase must come before the fight request in the server's log. Energy then ends at
		// 50: the 20 held plus the 30 bought.
		assertTrue(game.server.requests().indexOf(buy) < game.server.requests().indexOf(game.server.lastRequest(4361)));
		assertEquals(50, GameContext.getInstance().city.cityResource.energy);
	}
}
