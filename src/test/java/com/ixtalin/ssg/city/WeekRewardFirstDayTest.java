package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.city.WeekRewardSpecialView;
import com.ixtalin.ssg.view.shop.shopGetItemAnimationView;

import org.junit.Test;

/** On the start's data: the new player is on his first day, and the city offers the 7-day reward's day 1, which is claimed (3501). */
public class WeekRewardFirstDayTest extends GameTest {

	/** The cell of the first day (WeekRewardSpecialView's cells are 0x1000 + the day's index). */
	private static final int DAY_CELL_ID = 0x1000;

	@Test
	public void theNewPlayersFirstDayIsOfferedAndClaimed() throws Exception {
		game.enterCity();
		game.pumpUntil("the 7-day reward", () -> game.find(WeekRewardSpecialView.class) != null);
		assertNotNull(GameHarness.findText(game.find(WeekRewardSpecialView.class).findViewById(DAY_CELL_ID), "+500"));
		game.clickMethod("doGetReward");
		game.pumpUntil("day 1 claimed", () -> game.find(shopGetItemAnimationView.class) != null);
		assertEquals(1, ((Number) game.server.lastRequest(3501).get("day")).intValue());
		assertEquals(5000 + 500, GameContext.getInstance().city.cityResource.gold);
		assertEquals(0b1, GameContext.getInstance().player.weekRewardLog);
	}
}
