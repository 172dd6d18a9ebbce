package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.stage.ActivityStage;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.view.city.WeekRewardSpecialView;
import com.ixtalin.ssg.view.shop.shopGetItemAnimationView;

import org.junit.Test;

/**
 * On the seventh day, with day 2 missed, the city offers the 7-day reward, its day 2 showing its own
 * piece and day 7 its officer's hp, attack and speed; the first claim (3501) takes day 2's gold, the
 * second day 7's officer, who is then held (1155) at the star the panel showed, with his troop capacity.
 * The panel then closes by itself and goes on to the events screen, as its return button does.
 */
public class WeekRewardTest extends GameTest {

	/** The cell of the first day (WeekRewardSpecialView's cells are 0x1000 + the day's index). */
	private static final int DAY_CELL_ID = 0x1000;

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-week-day7.json";
	}

	@Test
	public void theMissedDayThenTheSeventhDaysOfficerAreClaimed() throws Exception {
		game.enterCity();
		game.pumpUntil("the 7-day reward", () -> game.find(WeekRewardSpecialView.class) != null);
		WeekRewardSpecialView panel = game.find(WeekRewardSpecialView.class);
		assertNotNull(GameHarness.findText(panel.findViewById(DAY_CELL_ID + 1), "+1000"));
		for (String stat : new String[] {"+18", "+17", "+12"}) {
			assertNotNull(stat, GameHarness.findText(panel, stat));
		}
		game.clickMethod("doGetReward");
		game.pumpUntil("day 2 claimed", () -> game.find(shopGetItemAnimationView.class) != null);
		assertEquals(2, ((Number) game.server.lastRequest(3501).get("day")).intValue());
		assertEquals(5000 + 1000, GameContext.getInstance().city.cityResource.gold);
		game.clickMethod("doGetReward");
		game.pumpUntil("day 7 claimed", () -> GameContext.getInstance().player.weekRewardLog == 0b1111111);
		assertEquals(7, ((Number) game.server.lastRequest(3501).get("day")).intValue());
		game.pumpUntil("its officer", () -> GameContext.getInstance().stockOfficerIDSet.contains(6501));
		game.pumpUntil("the panel closed", () -> game.find(WeekRewardSpecialView.class) == null);
		// closed by itself, it goes on as its return button does: to the events screen of the login
		game.waitStage(ActivityStage.class);
		game.clickMethod("doBack");
		game.waitCityReady();
		// among the officers held (1155) he is as the panel showed him, at star 0, with his troop capacity
		game.tapBuilding(35);
		game.click("Enter");
		game.waitStage(OfficerRelativeStage.class);
		game.click("Souls");
		game.pumpUntil("Quintus in the grid", () -> GameHarness.officerHead(game.activity.findViewById(7700), 6501) != null);
		Officer quintus = GameHarness.officerHead(game.activity.findViewById(7700), 6501).officer;
		assertEquals(0, quintus.starLevel);
		assertEquals(250, quintus.populationCap);
		assertEquals(300, quintus.expMax);
	}
}
