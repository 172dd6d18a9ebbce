package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.city.WeekRewardSpecialView;

import org.junit.Test;

/** C8: on the second day, the city offers the 7-day reward, its day 2 showing its own piece, and today's is claimed (3501). */
public class WeekRewardTest extends GameTest {

	/** The cell of the first day (WeekRewardSpecialView's cells are 0x1000 + the day's index). */
	private static final int DAY_CELL_ID = 0x1000;

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-week-day2.json";
	}

	@Test
	public void theSecondDaysRewardIsClaimed() throws Exception {
		game.enterCity();
		game.pumpUntil("the 7-day reward", () -> game.find(WeekRewardSpecialView.class) != null);
		assertNotNull(GameHarness.findText(game.find(WeekRewardSpecialView.class).findViewById(DAY_CELL_ID + 1), "+1000"));
		game.clickMethod("doGetReward");
		game.pumpUntil("day 2 claimed", () -> GameContext.getInstance().player.weekRewardLog == 0b11);
		assertEquals(2, ((Number) game.server.lastRequest(3501).get("day")).intValue());
		game.pumpUntil("its gold", () -> GameContext.getInstance().city.cityResource.gold == 5000 + 1000);
	}
}
