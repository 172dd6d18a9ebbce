package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.city.WeekRewardSpecialView;

import org.junit.Test;

/** C8: on the second day, the city offers the 7-day reward, and today's is claimed (3501). */
public class WeekRewardTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-week-day2.json";
	}

	@Test
	public void theSecondDaysRewardIsClaimed() throws Exception {
		game.enterCity();
		game.pumpUntil("the 7-day reward", () -> game.find(WeekRewardSpecialView.class) != null);
		game.clickMethod("doGetReward");
		game.pumpUntil("day 2 claimed", () -> GameContext.getInstance().player.weekRewardLog == 0b11);
		assertEquals(2, ((Number) game.server.lastRequest(3501).get("day")).intValue());
		game.pumpUntil("its gold", () -> GameContext.getInstance().city.cityResource.gold == 5000 + 1000);
	}
}
